/*
 * After each edit of SceneMapActivity's route boxes, it renames the focused end, drops that end's
 * point, restores the default text color, then clears or refreshes the place suggestions.
 */
package com.baidu.travel.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Typing in the box being edited renames that end of the route, forgets its point and asks for
 * places of that name in the city.
 */
class SearchBoxTextWatcher implements TextWatcher {
	final SceneMapActivity activity;

	SearchBoxTextWatcher(SceneMapActivity activity) {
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
		String text = s.toString();
		EditText box;
		// editFocus 0 means the start box; any other value edits the end.
		if (activity.editFocus == 0) {
			activity.startName = text;
			activity.startPoint = null;
			box = activity.startEdit;
		} else {
			activity.endName = text;
			activity.endPoint = null;
			box = activity.endEdit;
		}
		box.setTextColor(activity.defaultTextColor);
		// Empty text clears the suggestions by passing null.
		if (TextUtils.isEmpty(text)) {
			activity.updateSuggestions(null);
		} else {
			// The search is initialised with reverseGeocodeListener before every city lookup.
			activity.search.init(activity.mapManager, activity.reverseGeocodeListener);
			activity.search.poiSearchInCity(activity.city, text);
		}
	}
}
