/*
 * After each edit of SceneSearchActivity's field, it sets the clear button and switches between
 * the history and the suggestions.
 */
package com.baidu.travel.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * An empty field shows the history; typed text loads its suggestions.
 */
class SearchTextWatcher implements TextWatcher {
	final SceneSearchActivity activity;

	SearchTextWatcher(SceneSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String keyword = s.toString().trim();
		// The button is judged on the untrimmed text: "  " enables it, yet once trimmed it is
		// empty and the history shows.
		activity.clearButton.setEnabled(s.length() > 0);
		if (TextUtils.isEmpty(keyword)) {
			activity.showHistoryList();
		} else {
			activity.loadSuggestions(keyword, false);
		}
	}
}
