/*
 * Stores one hotel keyword through SearchHistoryHelper, under the hotel history type and the
 * activity's scene id, on its own thread.
 */
package com.baidu.travel.ui;

import android.text.TextUtils;

import com.baidu.travel.db.SearchHistoryHelper;
import com.baidu.travel.model.SearchHistoryItem;

/**
 * Saves a hotel search keyword for the scene, off the main thread. An empty keyword is not saved.
 */
class SaveHistoryThread extends Thread {
	final LocalHotelSearchActivity activity;
	final String keyword;

	SaveHistoryThread(LocalHotelSearchActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		// This check runs on the new thread, and a null keyword is skipped too.
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		SearchHistoryItem item = new SearchHistoryItem();
		item.name = keyword;
		new SearchHistoryHelper(activity.getApplicationContext())
				.saveHistory(HistoryLoader.HISTORY_TYPE_HOTEL, activity.sid, item);
	}
}
