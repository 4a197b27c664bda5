/*
 * Sets the photo-comment hint on GalleryPictureDetailActivity's comment box when no reply target
 * is chosen.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;

/**
 * Run two seconds after GalleryPictureDetailActivity opens: the empty box, when no reply is
 * chosen, shows the hint for a comment on the photo.
 */
class ShowHintRunnable implements Runnable {
	final GalleryPictureDetailActivity activity;

	ShowHintRunnable(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The constant-first equals also copes with a null replyTargetId; any value other than "0"
		// means a reply is chosen, so the current hint is kept.
		if ("0".equals(activity.replyTargetId) && activity.commentEdit != null) {
			activity.commentEdit.setHint(R.string.image_comment_edit_hint);
		}
	}
}
