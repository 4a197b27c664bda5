/*
 * Touch listener for GalleryPictureDetailActivity's title bar that calls hideKeyboard on every
 * touch event it receives.
 */
package com.baidu.travel.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching GalleryPictureDetailActivity's title bar closes the keyboard and the emotion panel.
 */
class TitleBarTouchListener implements View.OnTouchListener {
	final GalleryPictureDetailActivity activity;

	TitleBarTouchListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		// Returning false leaves the event unconsumed, so the view still handles the touch itself,
		// clicks included.
		return false;
	}
}
