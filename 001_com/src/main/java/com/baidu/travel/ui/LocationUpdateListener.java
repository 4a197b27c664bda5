/*
 * Copies each fix into SceneMapActivity's locationData, hands that data to the location overlay
 * and refreshes the map.
 */
package com.baidu.travel.ui;

import com.baidu.location.a;
import com.baidu.location.c;

/**
 * Puts each location fix on the scene map's my-location layer.
 */
class LocationUpdateListener implements c {
	final SceneMapActivity activity;

	LocationUpdateListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(a location) {
		// Fixes that arrive before the overlay and its data exist are dropped.
		if (location == null || activity.locationOverlay == null || activity.locationData == null) {
			return;
		}
		activity.locationData.latitude = location.a();
		activity.locationData.longitude = location.b();
		activity.locationData.accuracy = location.c();
		activity.locationData.direction = location.e();
		activity.locationOverlay.setData(activity.locationData);
		activity.mapView.refresh();
	}
}
