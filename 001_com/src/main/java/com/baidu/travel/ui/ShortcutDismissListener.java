/*
 * Cancelling the dialog this listener is set on makes ShortcutActivity report RESULT_CANCELED and
 * then finish, so whatever started it gets no shortcut data back.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Back on the shortcut dialog: finishes without a shortcut.
 */
class ShortcutDismissListener implements DialogInterface.OnCancelListener {
	final ShortcutActivity activity;

	ShortcutDismissListener(ShortcutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The result code is set before finish() so that it is the one delivered to the caller.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
