/*
 * Shows a confirm and cancel prompt for the lottery flow. OK runs an optional caller listener and
 * then dismisses. Cancel goes through cancel(), so any cancel listener set on the dialog fires
 * before it closes.
 */
package com.baidu.travel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.baidu.travel.R;
import com.baidu.travel.util.SelectorUtils;

public class LotteryDialogCancel extends Dialog implements View.OnClickListener {

	private View.OnClickListener okListener;

	public LotteryDialogCancel(Context context) {
		super(context, R.style.LotteryDialogRemind);
		// Makes the window background transparent around the content view.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_lottery_cancel);

		Button okButton = (Button) findViewById(R.id.ok);
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

		// setBackground needs API 16; older versions fall back to setBackgroundDrawable with the
		// same selector colors.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			okButton.setBackground(SelectorUtils.getCommonSelector(
					0xffff5e0e, 0xfff25100));
		} else {
			okButton.setBackgroundDrawable(SelectorUtils.getCommonSelector(
					0xffff5e0e, 0xfff25100));
		}
	}

	/** The OK button's listener that goes on to the lottery tips. */
	public interface ChangeTipsInfoListener extends View.OnClickListener {
	}

	/**
	 * The listener may be set at any time before the click; if it is null, OK only dismisses.
	 */
	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			if (okListener != null) {
				okListener.onClick(v);
			}
			this.dismiss();
			break;
		case R.id.cancel:
			this.cancel();
			break;
		}
	}

}
