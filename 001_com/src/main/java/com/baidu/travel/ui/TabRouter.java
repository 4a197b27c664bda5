/*
 * Static helpers that bring up TravelMainActivity from anywhere, using only the application
 * context.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.activity.TravelMainActivity;

/**
 * Opens the signed-in user's own page from screens that have no link to the main screen's tabs.
 */
final class TabRouter {

	private TabRouter() {
	}

	/** The user's own page. */
	static void showMyPage() {
		Context context = BaiduTravelApp.getContext();
		Intent intent = new Intent(context, TravelMainActivity.class);
		// NEW_TASK is required because an application context, unlike an activity, has no task to
		// start an activity into.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The user's own page, as the "mine" tab shows it. */
	static void showMyTab() {
		// Sends the same intent as showMyPage; nothing in it selects a tab.
		showMyPage();
	}
}
