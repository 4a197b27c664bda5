/*
 * Records which reply row's answer button was pressed and opens an empty, focused reply box;
 * ReplyBoxListener later sends that box's text.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The answer button of a reply row (its tag is the row's index): opens the reply box to answer
 * that reply.
 */
class ReplyActionListener implements View.OnClickListener {
	final MessageActivity activity;

	ReplyActionListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A view without an Integer tag is ignored, so selectedReplyIndex keeps its old value.
		if (v.getTag() instanceof Integer) {
			activity.selectedReplyIndex = (Integer) v.getTag();
			activity.replyBox.clearText();
			activity.replyBox.setVisibility(View.VISIBLE);
			activity.replyBox.setEditTextFocused(true);
		}
	}
}
