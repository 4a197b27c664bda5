/*
 * Serves two screens. Built with a MessageActivity, it switches between the reply and notice tabs
 * by view id. Built with a UserNewActivity, it selects the tab number stored as the clicked view's
 * Integer tag.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;

/**
 * The message centre's two tabs: replies and notices; on the user page, the tab items (each
 * tagged with its tab number).
 */
class TabClickListener implements View.OnClickListener {
	final MessageActivity activity;
	final UserNewActivity userActivity;

	TabClickListener(MessageActivity activity) {
		this.activity = activity;
		this.userActivity = null;
	}

	TabClickListener(UserNewActivity userActivity) {
		this.activity = null;
		this.userActivity = userActivity;
	}

	@Override
	public void onClick(View v) {
		// The constructor that was used sets exactly one of the two activities, so a non-null
		// userActivity decides the mode.
		if (userActivity != null) {
			// Views whose tag is not an Integer, untagged ones included, are ignored.
			if (v.getTag() instanceof Integer) {
				userActivity.selectTab((Integer) v.getTag());
			}
		} else if (v.getId() == R.id.btnMessageTabReply) {
			activity.showReplyTab();
		} else if (v.getId() == R.id.btnMessageTabNotify) {
			activity.showNoticeTab();
		}
	}
}
