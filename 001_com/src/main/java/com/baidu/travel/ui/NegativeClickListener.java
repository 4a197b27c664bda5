/*
 * The cancel button of the location error dialog closes the dialog and stops NearActivity's
 * refresh animation, so the page stops spinning.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;

/**
 * The location error dialog's cancel button closes it; the page keeps the scene it shows.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
	final NearActivity activity;

	NegativeClickListener(NearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.refreshController.stopAnimation();
	}
}
