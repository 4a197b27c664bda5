package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.model.Fans;

/**
 * The follow button of a fan's row (its tag is the fan): follows a fan not followed yet, else
 * unfollows.
 */
class FollowClickListener implements View.OnClickListener {
	final FansActivity activity;

	FollowClickListener(FansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() instanceof Fans) {
			Fans fans = (Fans) v.getTag();
			activity.followUser(fans, v, !fans.relation);
		}
	}
}
