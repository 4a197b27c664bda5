/*
 * Calls refreshReplies only while replyLoading is false, so taps made during a reply load are
 * dropped.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The message centre's refresh button of the replies.
 */
class RefreshReplyListener implements View.OnClickListener {
	final MessageActivity activity;

	RefreshReplyListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.replyLoading) {
			activity.refreshReplies();
		}
	}
}
