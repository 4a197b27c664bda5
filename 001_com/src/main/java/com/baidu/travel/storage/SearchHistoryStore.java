/*
 * Wraps SearchHistoryHelper so the scene search page can read, append and wipe its keywords
 * without knowing the table layout. Every call passes the same history code and an empty scene id,
 * so all keywords share one list.
 */
package com.baidu.travel.storage;

import android.content.Context;

import com.baidu.travel.db.SearchHistoryHelper;
import com.baidu.travel.model.SearchHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords typed on the scene search page, kept in the search history table under the code of
 * destination query-text searches.
 */
public class SearchHistoryStore {
	/** The history code of destination searches by query text. */
	private static final int HISTORY_TYPE = 6;

	private final SearchHistoryHelper helper;

	public SearchHistoryStore(Context context) {
		// Uses the application context, so the store does not keep a reference to the screen that
		// created it.
		helper = new SearchHistoryHelper(context.getApplicationContext());
	}

	/** The stored keywords, oldest first. */
	public List<String> getHistory() {
		List<String> keywords = new ArrayList<String>();
		for (SearchHistoryItem item : helper.queryHistory(HISTORY_TYPE, "")) {
			// A stored item with no name becomes an empty string, so callers never get null
			// entries.
			keywords.add(item.name == null ? "" : item.name);
		}
		return keywords;
	}

	public void addHistory(String keyword) {
		SearchHistoryItem item = new SearchHistoryItem();
		item.id = "";
		item.name = keyword;
		helper.saveHistory(HISTORY_TYPE, "", item);
	}

	public void clearHistory() {
		helper.deleteHistoryByType(HISTORY_TYPE);
	}
}
