/*
 * Handles one location fix for SceneSearchActivity. It detaches itself and stops LocationService
 * first, then, unless the page is finishing, stores the fix on the activity and starts
 * NearbySceneTask.
 */
package com.baidu.travel.ui;

import com.baidu.location.a;
import com.baidu.travel.service.LocationCallback;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.util.Logger;

/**
 * The first fix after locating started: locating stops and the scene at that place is looked up.
 */
class SearchLocateCallback implements LocationCallback {
	final SceneSearchActivity activity;

	SearchLocateCallback(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(a location) {
		LocationService service = LocationService.getInstance(activity.getApplicationContext());
		// The callback is detached before stopping, so the service is left with no callback.
		service.setLocationCallback(null);
		service.stop();
		if (activity.isFinishing()) {
			return;
		}
		activity.latitude = location.a();
		activity.longitude = location.b();
		Logger.debug("BaseActivity", "locate done");
		new NearbySceneTask(activity).start();
	}
}
