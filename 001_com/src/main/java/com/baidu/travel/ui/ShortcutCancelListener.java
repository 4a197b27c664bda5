/*
 * Sets RESULT_CANCELED before finish, so the caller sees the cancel; the pressed button (which) is
 * not checked.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel button of the shortcut dialog: finishes without a shortcut.
 */
class ShortcutCancelListener implements DialogInterface.OnClickListener {
	final ShortcutActivity activity;

	ShortcutCancelListener(ShortcutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
