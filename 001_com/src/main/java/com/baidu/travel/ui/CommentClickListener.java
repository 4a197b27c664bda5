/*
 * Forwards a tap on the photo detail's comment button to
 * GalleryPictureDetailActivity.loadComments, passing the tapped view on unchanged.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The bottom bar's comment button: shows the comments of the photo on show.
 */
class CommentClickListener implements View.OnClickListener {
	final GalleryPictureDetailActivity activity;

	CommentClickListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadComments(v);
	}
}
