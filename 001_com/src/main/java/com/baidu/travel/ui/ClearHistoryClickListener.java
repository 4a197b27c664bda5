/*
 * Deletes this scene's hotel search history through SearchHistoryHelper and empties the adapter at
 * once, so the list clears before the reload, then restarts the history load.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.db.SearchHistoryHelper;

/**
 * The history footer deletes the scene's saved hotel searches and shows the emptied history.
 */
class ClearHistoryClickListener implements View.OnClickListener {
	final LocalHotelSearchActivity activity;

	ClearHistoryClickListener(LocalHotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// There is nothing to delete when the list is already empty.
		if (activity.historyAdapter.getCount() == 0) {
			return;
		}
		new SearchHistoryHelper(activity.getApplicationContext())
				.deleteHistory(HistoryLoader.HISTORY_TYPE_HOTEL, activity.sid);
		activity.historyAdapter.clearItems();
		activity.historyAdapter.notifyDataSetChanged();
		activity.startHistoryLoad();
	}
}
