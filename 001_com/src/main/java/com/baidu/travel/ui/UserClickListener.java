/*
 * Opens TravelMainActivity for the uid stored as the clicked view's tag, starting it from
 * SceneCommentDetailActivity.
 */
package com.baidu.travel.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.travel.activity.TravelMainActivity;

/**
 * Opens the page of the user whose uid the tapped view carries as its tag.
 */
class UserClickListener implements View.OnClickListener {
	final SceneCommentDetailActivity activity;

	UserClickListener(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object uid = v.getTag();
		// Tags that are not Strings, or are empty, are ignored, so an untagged view opens nothing.
		if (uid instanceof String && !TextUtils.isEmpty((String) uid)) {
			TravelMainActivity.startTravelMainActivity(activity, (String) uid);
		}
	}
}
