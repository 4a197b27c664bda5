/*
 * Consumes every touch on the comment area by returning true, so none passes through to the
 * swipeable photo pages beneath.
 */
package com.baidu.travel.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on GalleryPictureDetailActivity's comment box from the photo pages below.
 */
class BottomTouchListener implements View.OnTouchListener {
	final GalleryPictureDetailActivity activity;

	BottomTouchListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
