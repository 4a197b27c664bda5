/*
 * Creates the shortcut through ShortcutActivity.createShortcut first, then finishOk ends the
 * activity; the dialog and button arguments are not read.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;

/**
 * Confirm button of the shortcut dialog: puts the shortcut on the home screen and finishes with RESULT_OK.
 */
class ShortcutConfirmListener implements DialogInterface.OnClickListener {
	final ShortcutActivity activity;

	ShortcutConfirmListener(ShortcutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ShortcutActivity.createShortcut(activity);
		activity.finishOk();
	}
}
