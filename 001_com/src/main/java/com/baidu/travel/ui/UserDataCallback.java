/*
 * CategoryListener for UserNewActivity's follow request: it always hides the loading view, then
 * either marks the user as followed and rebinds the follow button, or shows a failure toast.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import com.baidu.travel.data.CategoryListener;
import com.baidu.travel.data.LoadResult;

/**
 * The user page's follow request came back: on success the user is followed.
 */
class UserDataCallback implements CategoryListener {
	final UserNewActivity activity;

	UserDataCallback(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(LoadResult result, int dataIndex, int type) {
		activity.setLoadingVisible(false);
		// dataIndex 0 counts as success; any other value, or a null user, is reported as a
		// failure.
		if (dataIndex == 0 && activity.user != null) {
			activity.user.relation = true;
			activity.bindFollowButton(true);
		} else {
			activity.showToast(activity.getString(R.string.user_follow_fail));
		}
	}
}
