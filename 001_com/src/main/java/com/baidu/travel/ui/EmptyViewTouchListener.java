/*
 * Consumes every touch on the view it is set on.
 */
package com.baidu.travel.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The scene albums' empty view takes the touches on it, so the list under it does not get them.
 */
class EmptyViewTouchListener implements View.OnTouchListener {
	final ScenePictureAlbumActivity activity;

	EmptyViewTouchListener(ScenePictureAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true for every event, the first down included, keeps the whole gesture from
		// reaching anything else.
		return true;
	}
}
