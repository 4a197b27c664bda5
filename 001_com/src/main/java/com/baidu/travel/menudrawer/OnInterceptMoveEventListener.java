/*
 * Both methods are asked when a swipe ends; a DoubleLayer acts only when both return true.
 */
package com.baidu.travel.menudrawer;

import android.view.MotionEvent;

/**
 * Asked by a DoubleLayer whether a drag may move its layers.
 */
public interface OnInterceptMoveEventListener {
	boolean isViewDraggable(android.view.View v, boolean horizontal, int x, int y, int layer);

	boolean onInterceptTouchEvent(MotionEvent ev);
}
