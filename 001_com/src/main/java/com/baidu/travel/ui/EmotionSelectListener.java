/*
 * Hands the tapped emotion's text straight to GalleryPictureDetailActivity.insertText, without
 * changing it.
 */
package com.baidu.travel.ui;

import com.baidu.travel.ui.widget.EmotionPanel;

/**
 * An emotion tapped in GalleryPictureDetailActivity's panel is typed at the cursor.
 */
class EmotionSelectListener implements EmotionPanel.EmotionClickListener {
	final GalleryPictureDetailActivity activity;

	EmotionSelectListener(GalleryPictureDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmotionClick(String text) {
		activity.insertText(text);
	}
}
