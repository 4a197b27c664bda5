/*
 * Touch listener that returns hideFilterPanel's result, so a touch is consumed only when that call
 * returns true.
 */
package com.baidu.travel.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the dark background of MoreScenesActivity's filter panel closes the panel.
 */
class TouchHandler implements View.OnTouchListener {
	final MoreScenesActivity activity;

	TouchHandler(MoreScenesActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.hideFilterPanel();
	}
}
