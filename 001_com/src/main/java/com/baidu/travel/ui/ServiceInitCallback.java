/*
 * Sets SplashActivity's two flags from the ad fetch: fetchDone on either outcome, and
 * advertiseReady only on success, true only when there is a picture URL.
 */
package com.baidu.travel.ui;

import com.baidu.travel.manager.AdManager;

/**
 * The launch ad's fetch has ended: with an ad picture the splash goes on to the ad screen.
 */
class ServiceInitCallback implements AdManager.LoadingAdListener {
	final SplashActivity activity;

	ServiceInitCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadSuccess(String adPicUrl) {
		activity.advertiseReady.set(adPicUrl != null);
		activity.fetchDone.set(true);
	}

	@Override
	public void loadFailed() {
		activity.fetchDone.set(true);
	}
}
