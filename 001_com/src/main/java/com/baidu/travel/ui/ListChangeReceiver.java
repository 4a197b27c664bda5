/*
 * Each known type either rebuilds its tab at once while the page is resumed, or sets that tab's
 * pending flag for the page to act on later; the page owns both the resumed state and the flags.
 */
package com.baidu.travel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * One of the user's lists changed ("key_type" is its tab: 1 achievements, 3 album, 5 recommend,
 * 6 favourites): it is rebuilt now, or on the page's next resume.
 */
class ListChangeReceiver extends BroadcastReceiver {
	final UserNewActivity activity;

	ListChangeReceiver(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent or a missing key gives 0, which matches no case and is ignored.
		int type = intent != null ? intent.getIntExtra("key_type", 0) : 0;
		switch (type) {
		case 1:
			if (activity.isResumed) {
				activity.refreshAchievementTab();
			} else {
				activity.pendingTab1Reload = true;
			}
			break;
		case 3:
			if (activity.isResumed) {
				activity.refreshAlbumTab();
			} else {
				activity.pendingAlbumReload = true;
			}
			break;
		case 5:
			if (activity.isResumed) {
				activity.refreshRecommendTab();
			} else {
				activity.pendingRecommendReload = true;
			}
			break;
		case 6:
			if (activity.isResumed) {
				activity.refreshFavoriteTab();
			} else {
				activity.pendingFavoriteReload = true;
			}
			break;
		default:
			break;
		}
	}
}
