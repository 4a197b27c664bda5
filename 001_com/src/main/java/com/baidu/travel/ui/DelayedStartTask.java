/*
 * Posted to SplashActivity's handler and reposted by itself until it can navigate.
 */
package com.baidu.travel.ui;

import com.baidu.travel.util.DateUtils;

/**
 * Leaves the splash once it has shown for splashDuration and the launch ad has been fetched, or
 * after maxWaitCount more polls of pollInterval without it.
 */
class DelayedStartTask implements Runnable {
	final SplashActivity activity;

	DelayedStartTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		long shown = DateUtils.now() - activity.startTime;
		// E.g. splashDuration 2000 with 1500 ms shown: it runs again after 500 ms.
		if (shown < activity.splashDuration) {
			activity.handler.postDelayed(this, activity.splashDuration - shown);
			return;
		}
		// Each poll adds one to elapsedTicks; once it reaches maxWaitCount, navigateNext runs
		// whether or not the fetch is done.
		if (!activity.fetchDone.get() && activity.elapsedTicks < activity.maxWaitCount) {
			activity.elapsedTicks++;
			activity.handler.postDelayed(this, activity.pollInterval);
			return;
		}
		activity.navigateNext();
	}
}
