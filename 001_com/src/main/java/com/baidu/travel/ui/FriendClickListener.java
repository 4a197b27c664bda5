/*
 * Forwards any click on the view it is attached to, to the activity's hideKeyboard; the clicked
 * view itself is not used.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * Tapping the view above GalleryPictureDetailActivity's comment box closes the keyboard and the
 * emotion panel.
 */
class FriendClickListener implements View.OnClickListener {
	final GalleryPictureDetailActivity activity;

	FriendClickListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboard();
	}
}
