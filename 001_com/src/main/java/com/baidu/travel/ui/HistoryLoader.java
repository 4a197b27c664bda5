/*
 * Loader form of the same history query: onStartLoading always forces a fresh load, and
 * loadInBackground queries with the sid taken at construction.
 */
package com.baidu.travel.ui;

import android.support.v4.content.AsyncTaskLoader;

import com.baidu.travel.db.SearchHistoryHelper;
import com.baidu.travel.model.SearchHistoryItem;

import java.util.List;

/**
 * Reads the hotel searches saved for the scene of the hotel search page.
 */
class HistoryLoader extends AsyncTaskLoader<List<SearchHistoryItem>> {
	/** The history code of hotel searches, kept per scene. */
	static final int HISTORY_TYPE_HOTEL = 3;

	private final String sid;

	HistoryLoader(LocalHotelSearchActivity activity) {
		super(activity);
		// The sid is copied once, so a later change on the activity does not reach this loader.
		sid = activity.sid;
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public List<SearchHistoryItem> loadInBackground() {
		return new SearchHistoryHelper(getContext()).queryHistory(HISTORY_TYPE_HOTEL, sid);
	}
}
