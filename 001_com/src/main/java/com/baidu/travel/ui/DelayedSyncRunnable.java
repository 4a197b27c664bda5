/*
 * Calls syncAccount on the UserManager singleton, passing UserNewActivity's class, and keeps no
 * state between runs.
 */
package com.baidu.travel.ui;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserManager;

/**
 * Brings the session in line with the shared account.
 */
class DelayedSyncRunnable implements Runnable {

	@Override
	public void run() {
		UserManager.getInstance(BaiduTravelApp.getInstance()).syncAccount(UserNewActivity.class);
	}
}
