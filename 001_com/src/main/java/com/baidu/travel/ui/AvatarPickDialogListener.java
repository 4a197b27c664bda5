/*
 * Passes the index of the chosen dialog item to UserNewActivity.handleAvatarChoice, which decides
 * what to open.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;

/**
 * The avatar dialog's choice: 0 camera, 1 gallery.
 */
class AvatarPickDialogListener implements DialogInterface.OnClickListener {
	final UserNewActivity activity;

	AvatarPickDialogListener(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handleAvatarChoice(which);
	}
}
