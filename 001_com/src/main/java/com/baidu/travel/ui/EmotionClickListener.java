/*
 * Toggles emotionShown on each tap and lets updateBottomVisibility lay out the bottom area.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * GalleryPictureDetailActivity's emotion button shows or hides the emotion panel; the keyboard
 * goes down for it.
 */
class EmotionClickListener implements View.OnClickListener {
	final GalleryPictureDetailActivity activity;

	EmotionClickListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean show = !activity.emotionShown;
		// The keyboard is hidden only when the panel opens; closing it leaves the keyboard alone,
		// and inputShown is cleared by hand.
		if (show && activity.inputShown) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.rootLayout.getWindowToken(), 0);
			activity.inputShown = false;
		}
		activity.emotionShown = show;
		activity.updateBottomVisibility();
	}
}
