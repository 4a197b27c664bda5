/*
 * Queries the hotel history for the page's sid on this thread and posts the resulting list as
 * MSG_HISTORY_LOADED, so the page's handler does the rest.
 */
package com.baidu.travel.ui;

import com.baidu.travel.db.SearchHistoryHelper;

/**
 * Reads the saved hotel searches off the main thread and hands them to the page's handler.
 */
class HistoryLoadThread extends Thread {
	final LocalHotelSearchActivity activity;

	HistoryLoadThread(LocalHotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(SearchHandler.MSG_HISTORY_LOADED,
				new SearchHistoryHelper(activity.getApplicationContext())
						.queryHistory(HistoryLoader.HISTORY_TYPE_HOTEL, activity.sid)).sendToTarget();
	}
}
