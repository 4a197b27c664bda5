/*
 * Hides SceneCommentDetailActivity's keyboard and panel on a touch or a click. The consume flag,
 * fixed at construction, switches the touch path between hiding and swallowing.
 */
package com.baidu.travel.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the comment detail's title bar, or tapping the view above the comment box, closes the
 * keyboard and the emotion panel. Made to consume, it keeps touches on the box's panel from the
 * pages below.
 */
class TitleBarTouchListener2 implements View.OnTouchListener, View.OnClickListener {
	final SceneCommentDetailActivity activity;
	final boolean consume;

	TitleBarTouchListener2(SceneCommentDetailActivity activity) {
		// The one-argument form builds the hiding listener.
		this(activity, false);
	}

	TitleBarTouchListener2(SceneCommentDetailActivity activity, boolean consume) {
		this.activity = activity;
		this.consume = consume;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A consuming listener hides nothing; it returns true so the touch stops at this view,
		// which also keeps the view's own click from firing through it.
		if (!consume) {
			activity.hideKeyboardAndPanel();
		}
		return consume;
	}

	@Override
	public void onClick(View v) {
		activity.hideKeyboardAndPanel();
	}
}
