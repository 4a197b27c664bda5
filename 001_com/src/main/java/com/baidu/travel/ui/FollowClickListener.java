/*
 * Sends a follow-button click to whichever screen built this listener: each constructor sets one
 * activity field and leaves the other null, and onClick branches on which one is set.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.model.Fans;

/**
 * The follow button of a fan's row (its tag is the fan): follows a fan not followed yet, else
 * unfollows. On the user page, the follow button: follows, or asks before unfollowing.
 */
class FollowClickListener implements View.OnClickListener {
	final FansActivity activity;
	final UserNewActivity userActivity;

	FollowClickListener(FansActivity activity) {
		this.activity = activity;
		this.userActivity = null;
	}

	FollowClickListener(UserNewActivity userActivity) {
		this.activity = null;
		this.userActivity = userActivity;
	}

	@Override
	public void onClick(View v) {
		if (userActivity != null) {
			if (userActivity.user != null) {
				if (userActivity.user.relation) {
					userActivity.showUnfollowConfirm();
				} else {
					userActivity.toggleFollow();
				}
			}
		} else if (v.getTag() instanceof Fans) {
			// A view whose tag is not a fan is ignored, so rows must carry their fan as the tag
			// before clicks arrive.
			Fans fans = (Fans) v.getTag();
			activity.followUser(fans, v, !fans.relation);
		}
	}
}
