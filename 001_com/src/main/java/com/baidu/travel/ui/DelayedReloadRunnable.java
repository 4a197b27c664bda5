/*
 * Calls refreshLoginState on the UserManager singleton obtained with the application instance,
 * keeping no state of its own.
 */
package com.baidu.travel.ui;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserManager;

/**
 * Tells the sign-in listeners the current state again, so the own user page rebuilds.
 */
class DelayedReloadRunnable implements Runnable {

	@Override
	public void run() {
		UserManager.getInstance(BaiduTravelApp.getInstance()).refreshLoginState();
	}
}
