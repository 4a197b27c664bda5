/*
 * Trims the reply box's text and hands it to MessageActivity.sendReply.
 */
package com.baidu.travel.ui;

import android.text.TextUtils;
import android.view.View;

/**
 * The send button of the message centre's reply box: sends its text as the answer to the chosen
 * reply.
 */
class ReplyBoxListener implements View.OnClickListener {
	final MessageActivity activity;

	ReplyBoxListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.replyBox.getText().trim();
		// Empty or whitespace-only text is never sent, and the trimmed text is what goes out.
		if (!TextUtils.isEmpty(content)) {
			activity.sendReply(content);
		}
	}
}
