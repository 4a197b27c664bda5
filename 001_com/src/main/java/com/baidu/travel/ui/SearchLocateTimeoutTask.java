/*
 * Does nothing if a current scene is already set; otherwise it detaches the callback and stops
 * LocationService, as SearchLocateCallback does.
 */
package com.baidu.travel.ui;

import com.baidu.travel.service.LocationService;

/**
 * Locating gave no scene in time: locating stops.
 */
class SearchLocateTimeoutTask implements Runnable {
	final SceneSearchActivity activity;

	SearchLocateTimeoutTask(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.currentScene != null) {
			return;
		}
		LocationService service = LocationService.getInstance(activity.getApplicationContext());
		service.setLocationCallback(null);
		service.stop();
	}
}
