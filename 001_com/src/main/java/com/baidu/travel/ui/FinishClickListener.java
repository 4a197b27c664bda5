/*
 * Handles PublicWeiboActivity's finish button: shows a progress dialog and hands the text, picture
 * path and the activity's requestListener to the adapter.
 */
package com.baidu.travel.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.baidu.travel.R;

/**
 * Posts the typed text with the picture. Without a Weibo sign-in there is nothing to post with.
 */
class FinishClickListener implements View.OnClickListener {
	final PublicWeiboActivity activity;

	FinishClickListener(PublicWeiboActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.adapter == null) {
			activity.showToastResource(R.string.auth_weibo_failed);
			return;
		}
		// The dialog is indeterminate and not cancelable, with no title or message.
		activity.progressDialog = ProgressDialog.show(activity, null, null, true, false);
		activity.adapter.upload(activity.weiboEdit.getText().toString(), activity.picPath, activity.requestListener);
	}
}
