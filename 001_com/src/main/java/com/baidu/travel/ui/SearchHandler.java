/*
 * Handles only MSG_HISTORY_LOADED, and no message at all once the hotel page is finishing.
 */
package com.baidu.travel.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.travel.model.SearchHistoryItem;

import java.util.List;

/**
 * Shows on the hotel search page the history that a {@link HistoryLoadThread} read.
 */
class SearchHandler extends Handler {
	static final int MSG_HISTORY_LOADED = 1;

	final LocalHotelSearchActivity activity;

	SearchHandler(LocalHotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == MSG_HISTORY_LOADED && !activity.isFinishing()) {
			// The sender must put a List of SearchHistoryItem in obj; the cast checks only the
			// List part.
			activity.showHistory((List<SearchHistoryItem>) msg.obj);
		}
	}
}
