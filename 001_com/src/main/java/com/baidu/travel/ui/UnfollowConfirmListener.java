/*
 * Positive button of the unfollow dialog: it sends a FollowLoader request with false for the shown
 * user and shows the loading view until followResultListener gets the result.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;

import com.baidu.travel.data.FollowLoader;

/**
 * The user confirmed unfollowing: the unfollow request is sent.
 */
class UnfollowConfirmListener implements DialogInterface.OnClickListener {
	final UserNewActivity activity;

	UnfollowConfirmListener(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a loaded user there is no id to unfollow, so nothing is sent.
		if (activity.user == null) {
			return;
		}
		// The loader is created once per activity and reused for later confirmations.
		if (activity.unfollowLoader == null) {
			activity.unfollowLoader = new FollowLoader(activity, activity.user.id, false);
		}
		activity.unfollowLoader.addListener(activity.followResultListener);
		activity.setLoadingVisible(true);
		activity.unfollowLoader.load();
	}
}
