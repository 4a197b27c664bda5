/*
 * Takes the first fix for NearActivity. It detaches itself from the shared LocationService and
 * stops it, so only one fix is used. It then stores the coordinates on the activity and in
 * AppConfig, and reloads nearSceneModel with them.
 */
package com.baidu.travel.ui;

import com.baidu.location.a;
import com.baidu.travel.config.AppConfig;
import com.baidu.travel.service.LocationCallback;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.util.Logger;

/**
 * The fix the near page waited for: locating stops and the scene at that place is loaded.
 */
class LocateCallback implements LocationCallback {
	final NearActivity activity;

	LocateCallback(NearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(a location) {
		LocationService service = LocationService.getInstance(activity.getApplicationContext());
		// Cleared before stop() so that no further fix reaches this callback.
		service.setLocationCallback(null);
		service.stop();
		// Locating stops even when the page is closing; only the reload is skipped.
		if (activity.isFinishing()) {
			return;
		}
		activity.latitude = AppConfig.latitude = location.a();
		activity.longitude = AppConfig.longitude = location.b();
		Logger.d("BaseActivity", "locate done");
		activity.nearSceneModel.setLatitude(activity.latitude);
		activity.nearSceneModel.setLongitude(activity.longitude);
		activity.nearSceneModel.load();
	}
}
