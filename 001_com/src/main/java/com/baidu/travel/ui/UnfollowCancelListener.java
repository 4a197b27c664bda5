/*
 * Negative button of UserNewActivity's unfollow dialog: it only dismisses the dialog, leaving the
 * follow state and any loader untouched.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;

/**
 * The user kept following: the dialog closes.
 */
class UnfollowCancelListener implements DialogInterface.OnClickListener {
	final UserNewActivity activity;

	UnfollowCancelListener(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
