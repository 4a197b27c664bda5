/*
 * Shows a message-only dialog with two buttons and sets it up on construction. The button held as
 * confirmButton comes from the btn_cancel view and always dismisses. The button held as
 * cancelButton comes from btn_confirm, and the caller sets its text and click handler through
 * setCancelText and setCancelListener.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;

public class NoTitleDialog extends Dialog {

	private String title = null;
	private TextView titleView;
	private Button cancelButton, confirmButton;

	public NoTitleDialog(Context context) {
		super(context, R.style.CommonDialog);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_no_title);
		// The message view is held as titleView, so setTitleText changes the message text.
		titleView = (TextView) findViewById(R.id.msg);
		confirmButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		if (title != null) {
			titleView.setText(title);
		}
	}

	public void setTitleText(String msg){
		if (titleView!=null){
			titleView.setText(msg);
		}
	}
	public void setCancelText(String msg){
		if (cancelButton!=null){
			cancelButton.setText(msg);
		}
	}
	/**
	 * The given listener is not wrapped in a dismiss, so it must close the dialog itself if that
	 * is wanted.
	 */
	public void setCancelListener(View.OnClickListener listener){
		if (cancelButton!=null){
			cancelButton.setOnClickListener(listener);
		}
	}

}
