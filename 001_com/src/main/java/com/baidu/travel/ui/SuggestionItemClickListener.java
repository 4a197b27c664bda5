/*
 * Fills the start or end box of SceneMapActivity's route search from a tapped suggestion, choosing
 * the side by editFocus.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.MKPoiInfo;

/**
 * A suggested place becomes the end of the route being edited.
 */
class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	final SceneMapActivity activity;

	SuggestionItemClickListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside startSuggestions are ignored.
		if (position < 0 || position >= activity.startSuggestions.size()) {
			return;
		}
		MKPoiInfo poi = activity.startSuggestions.get(position);
		// editFocus 0 is the start box; any other value sets the end.
		if (activity.editFocus == 0) {
			activity.startName = poi.name;
			activity.startPoint = poi.pt;
		} else {
			activity.endName = poi.name;
			activity.endPoint = poi.pt;
		}
		activity.setEditText(activity.editFocus, poi.name);
		// updateSuggestions(null) runs after every pick, as it does in locate() after a box is
		// filled.
		activity.updateSuggestions(null);
	}
}
