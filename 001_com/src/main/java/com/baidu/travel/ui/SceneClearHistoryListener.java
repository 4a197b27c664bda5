/*
 * Clears historyStore before showHistoryList redraws, so the redraw happens after the delete.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The history footer's button deletes the stored keywords and shows the emptied history.
 */
class SceneClearHistoryListener implements View.OnClickListener {
	final SceneSearchActivity activity;

	SceneClearHistoryListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.historyStore.clearHistory();
		activity.showHistoryList();
	}
}
