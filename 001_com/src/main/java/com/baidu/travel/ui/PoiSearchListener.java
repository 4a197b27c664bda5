/*
 * Passes SceneMapActivity's lookup results into the activity: an address result sets its city
 * field, and a place search updates its suggestions.
 */
package com.baidu.travel.ui;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.travel.ui.map.SearchListener;

import java.util.ArrayList;

/**
 * Answers for the scene map's own lookups: the city of the scene, and the places suggested for
 * the text being typed.
 */
class PoiSearchListener extends SearchListener {
	final SceneMapActivity activity;

	PoiSearchListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(String city, int error) {
		// A failed or empty lookup leaves the previous city in place instead of clearing it.
		if (error == 0 && city != null) {
			activity.city = city;
		}
	}

	@Override
	public void onGetPoiResult(ArrayList<MKPoiInfo> pois, int error) {
		// An error passes null, so updateSuggestions must accept null as meaning no suggestions.
		activity.updateSuggestions(error == 0 ? pois : null);
	}
}
