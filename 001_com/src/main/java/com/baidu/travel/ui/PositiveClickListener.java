/*
 * Sets NearActivity's pendingMode before it leaves for the system location settings screen. On its
 * return, the activity can then tell that it should reload instead of keeping what it showed.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The location error dialog's confirm button opens the location settings; back on the page, the
 * load runs again by location (see onResume).
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
	final NearActivity activity;

	PositiveClickListener(NearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.pendingMode = 1; // RELOAD_MODE_AUTO
		activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
