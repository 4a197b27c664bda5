/*
 * Posted to run after layout, this registers itself as a global layout listener on the root. Each
 * layout compares the window's visible height with the saved height and calls the bottom-area
 * update only when the shown state flips.
 */
package com.baidu.travel.ui;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/**
 * Run once GalleryPictureDetailActivity is laid out: from then on the keyboard counts as shown
 * while the visible frame is a quarter or more shorter than at creation, and the bottom area
 * follows.
 */
class InitPagerRunnable implements Runnable, ViewTreeObserver.OnGlobalLayoutListener {
	final GalleryPictureDetailActivity activity;

	InitPagerRunnable(GalleryPictureDetailActivity activity) {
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
		// E.g. a saved height of 1600: frames of 1200 or less count as keyboard shown.
		boolean shown = activity.visibleHeight - frame.height() >= activity.visibleHeight / 4;
		if (shown != activity.inputShown) {
			activity.inputShown = shown;
			activity.updateBottomVisibility();
		}
	}
}
