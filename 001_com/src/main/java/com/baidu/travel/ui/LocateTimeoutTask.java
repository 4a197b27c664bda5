/*
 * Runs when NearActivity's wait for a fix ends. It does nothing when a fix has already set a
 * nonzero coordinate or the page is closing.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.util.DialogUtils;

/**
 * No fix came in time: locating stops, the refresh ends and the user is told.
 */
class LocateTimeoutTask implements Runnable {
	final NearActivity activity;

	LocateTimeoutTask(NearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both coordinates still at 0 mean that LocateCallback never wrote a fix.
		if (activity.latitude != 0 || activity.longitude != 0 || activity.isFinishing()) {
			return;
		}
		LocationService service = LocationService.getInstance(activity.getApplicationContext());
		service.setLocationCallback(null);
		service.stop();
		activity.refreshController.stopAnimation();
		DialogUtils.showToast(R.string.near_gps_fail);
	}
}
