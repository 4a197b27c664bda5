/*
 * Puts a tapped history keyword into SceneSearchActivity's field, moves the cursor to its end, and
 * loads its suggestions with the second flag set to true.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A history keyword goes into the search field and its suggestions are loaded.
 */
class SceneHistoryClickListener implements AdapterView.OnItemClickListener {
	final SceneSearchActivity activity;

	SceneHistoryClickListener(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position counts the location header; the list's own lookup skips it.
		Object item = parent.getItemAtPosition(position);
		// The header and any other row that is not a String are ignored.
		if (item instanceof String) {
			activity.searchField.setText((String) item);
			activity.searchField.setSelection(((String) item).length());
			activity.loadSuggestions((String) item, true);
		}
	}
}
