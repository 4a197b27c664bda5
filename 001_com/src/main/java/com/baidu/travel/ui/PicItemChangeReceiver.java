/*
 * Keeps UserNewActivity's album tab from being rebuilt while the page is in the background. While
 * paused, a broadcast only sets pendingAlbumReload, and the activity acts on it later.
 */
package com.baidu.travel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A picture of the user changed: the album list is rebuilt now, or on the page's next resume.
 */
class PicItemChangeReceiver extends BroadcastReceiver {
	final UserNewActivity activity;

	PicItemChangeReceiver(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.isResumed) {
			activity.refreshAlbumTab();
		} else {
			activity.pendingAlbumReload = true;
		}
	}
}
