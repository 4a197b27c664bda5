/*
 * Posted once, run adds itself as a global layout listener on the root layout; every later layout
 * pass then recomputes whether the keyboard is up.
 */
package com.baidu.travel.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * Run once the comment detail is laid out: from then on the keyboard counts as shown while the
 * visible frame is a quarter or more shorter than at creation, and the bottom area follows.
 */
class DelayedInitRunnable implements Runnable, ViewTreeObserver.OnGlobalLayoutListener {
	final SceneCommentDetailActivity activity;

	DelayedInitRunnable(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect frame = new Rect();
		activity.rootLayout.getWindowVisibleDisplayFrame(frame);
		// With screenHeight 1920 and a visible frame of 1200, the gap of 720 reaches 480, so the
		// keyboard counts as shown.
		boolean shown = activity.screenHeight - frame.height() >= activity.screenHeight / 4;
		// updateBottomVisibility runs only when the state flips, not on every layout pass.
		if (shown != activity.keyboardShown) {
			activity.keyboardShown = shown;
			activity.updateBottomVisibility();
		}
	}
}
