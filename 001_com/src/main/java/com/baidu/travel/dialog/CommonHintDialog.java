/*
 * Shows a styled two-button hint dialog with a title and a message, and builds its views as soon
 * as it is constructed. The cancel button always just dismisses the dialog. Callers set the title
 * and message texts, and the confirm button's text and click handler, through the setters.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;

public class CommonHintDialog extends Dialog {

	private String title = null;
	private String message = null;
	private TextView titleView;
	private TextView messageView;
	private Button cancelButton, confirmButton;

	/**
	 * The CommonDialog style and the content view are applied here, so the setters work right
	 * after construction.
	 */
	public CommonHintDialog(Context context) {
		super(context, R.style.CommonDialog);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_common_hint);
		titleView = (TextView) findViewById(R.id.title);
		messageView = (TextView) findViewById(R.id.msg);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		if (title != null) {
			titleView.setText(title);
		}
		if (message != null) {
			messageView.setText(message);
		}
	}

	public void setTitleText(String msg){
		if (titleView!=null){
			titleView.setText(msg);
		}
	}
	public void setMessageText(String msg){
		if (messageView!=null){
			messageView.setText(msg);
		}
	}

	public void setConfirmText(String msg){
		if (confirmButton!=null){
			confirmButton.setText(msg);
		}
	}
	/**
	 * The confirm button has no click handler until this is called. The given listener is not
	 * wrapped in a dismiss, so it must close the dialog itself if that is wanted.
	 */
	public void setConfirmListener(View.OnClickListener listener){
		if (confirmButton!=null){
			confirmButton.setOnClickListener(listener);
		}
	}

}
