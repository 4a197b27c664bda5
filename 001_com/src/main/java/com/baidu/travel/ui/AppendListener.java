/*
 * Ignores taps while replies are loading; otherwise the button shows its loading state before
 * MessageActivity fetches more replies.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The message centre's "more" button: loads the next page of replies.
 */
class AppendListener implements View.OnClickListener {
	final MessageActivity activity;

	AppendListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.replyLoading) {
			activity.appendButton.setLoading(true);
			activity.loadMoreReplies();
		}
	}
}
