/*
 * Each time the route map stops moving, RouteDetailMapActivity's zoom buttons are updated.
 */
package com.baidu.travel.ui;

import com.baidu.mapapi.map.MKMapViewListener;

/**
 * Keeps the route map's zoom buttons in step with the map's zoom.
 */
class MapStateListener implements MKMapViewListener {
	final RouteDetailMapActivity activity;

	MapStateListener(RouteDetailMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapMoveFinish() {
		activity.updateZoomButtons();
	}
}
