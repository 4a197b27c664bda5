/*
 * Handles the answer to the user page's unfollow request. The loading view is always hidden first;
 * then either the cached relation and the button are reset, or a failure toast is shown.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import com.baidu.travel.data.CategoryListener;
import com.baidu.travel.data.LoadResult;

/**
 * The user page's unfollow request came back: on success the user is no longer followed.
 */
class FollowResultCallback implements CategoryListener {
	final UserNewActivity activity;

	FollowResultCallback(UserNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDataLoaded(LoadResult result, int dataIndex, int type) {
		activity.setLoadingVisible(false);
		// Only a dataIndex of 0 counts as success, and only while the page still holds a user.
		if (dataIndex == 0 && activity.user != null) {
			activity.user.relation = false;
			activity.bindFollowButton(false);
		} else {
			activity.showToast(activity.getString(R.string.user_cancel_follow_fail));
		}
	}
}
