/*
 * Serves as both the emotion panel's tap listener and the emotion button's click listener of
 * SceneCommentDetailActivity.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.ui.widget.EmotionPanel;

/**
 * The comment detail's emotion button shows or hides the emotion panel (the keyboard goes down
 * for it); a tapped emotion is typed at the cursor.
 */
class EmotionPanelListener implements EmotionPanel.EmotionClickListener, View.OnClickListener {
	final SceneCommentDetailActivity activity;

	EmotionPanelListener(SceneCommentDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmotionClick(String text) {
		activity.insertText(text);
	}

	@Override
	public void onClick(View v) {
		boolean show = !activity.emotionPanelVisible;
		// Only opening the panel hides the keyboard; keyboardShown is cleared at once instead of
		// waiting for the next layout pass that DelayedInitRunnable watches.
		if (show && activity.keyboardShown) {
			activity.inputMethodManager.hideSoftInputFromWindow(activity.rootLayout.getWindowToken(), 0);
			activity.keyboardShown = false;
		}
		activity.emotionPanelVisible = show;
		activity.updateBottomVisibility();
	}
}
