/*
 * Handles one location update: it unhooks itself and stops the locator before anything else, so
 * later fixes never arrive, then passes the fix on only if the map page is still open.
 */
package com.baidu.travel.ui;

import com.baidu.location.a;
import com.baidu.travel.service.GpsLocator;
import com.baidu.travel.service.LocationCallback;

/**
 * Shows the first fix on the bubble map and stops locating.
 */
class GpsLocationCallback implements LocationCallback {
	final BubbleMapActivity activity;
	final GpsLocator gps;

	GpsLocationCallback(BubbleMapActivity activity, GpsLocator gps) {
		this.activity = activity;
		this.gps = gps;
	}

	@Override
	public void onLocationChanged(a location) {
		gps.setLocationCallback(null);
		gps.stop();
		if (!activity.isFinishing()) {
			activity.updateLocation(location);
		}
	}
}
