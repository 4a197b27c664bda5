/*
 * Leaves keyboard and focus as they are and relies on the field's watcher to react to the empty
 * text.
 */
package com.baidu.travel.ui;

import android.view.View;

/**
 * The clear button empties the search field (the watcher then shows the history).
 */
class ClearSearchListener implements View.OnClickListener {
	final SceneSearchActivity activity;

	ClearSearchListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchField.setText("");
	}
}
