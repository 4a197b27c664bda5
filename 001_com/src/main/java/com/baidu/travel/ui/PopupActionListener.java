/*
 * Hands the reply id and user name picked in the popup straight to setReplyTarget. How a reply to
 * that comment is then set up is left to the activity.
 */
package com.baidu.travel.ui;

import com.baidu.travel.ui.widget.PopupActionCallback;

/**
 * A comment picked in GalleryPictureDetailActivity's comment popup becomes the reply target.
 */
class PopupActionListener implements PopupActionCallback {
	final GalleryPictureDetailActivity activity;

	PopupActionListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReply(String replyId, String userName) {
		activity.setReplyTarget(replyId, userName);
	}
}
