/*
 * Asks the UserManager singleton, got with the application instance, to refresh the signed-in
 * user's info.
 */
package com.baidu.travel.ui;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserManager;

/**
 * Reloads the signed-in user's profile.
 */
class DelayedRefreshRunnable implements Runnable {

	@Override
	public void run() {
		UserManager.getInstance(BaiduTravelApp.getInstance()).refreshUserInfo();
	}
}
