/*
 * Returning false leaves the touch unconsumed, so scrolling and item clicks still work after the
 * keyboard is hidden.
 */
package com.baidu.travel.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching a list hides the keyboard; the touch goes on to the list.
 */
class ListTouchListener implements View.OnTouchListener {
	final SceneSearchActivity activity;

	ListTouchListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.hideKeyboard();
		return false;
	}
}
