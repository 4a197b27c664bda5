/*
 * Re-runs a saved search: the position is checked against the history adapter's bounds, the item's
 * name is written to the search box, and the activity's own click handler is called with its
 * cancelButton.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.model.SearchHistoryItem;

/**
 * A saved search is searched again: its keyword goes into the box and the search button is
 * pressed.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final LocalHotelSearchActivity activity;

	HistoryItemClickListener(LocalHotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= activity.historyAdapter.getCount()) {
			return;
		}
		SearchHistoryItem item = (SearchHistoryItem) activity.historyAdapter.getItem(position);
		activity.searchInput.setText(item.name);
		activity.onClick(activity.cancelButton);
	}
}
