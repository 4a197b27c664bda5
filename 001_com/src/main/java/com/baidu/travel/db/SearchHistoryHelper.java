/*
 * Stores and reads recent search entries in searchHistoryTable, scoped by an integer search type
 * and optionally a sid. saveHistory combines the other methods: it removes a matching entry,
 * evicts one when ten or more remain for that scope, then inserts. Every method opens the writable
 * database through SearchHistoryDBHelper and closes the helper in finally, so each call stands
 * alone and callers close nothing. Queries are built as strings; string values pass through
 * buildAndClause, which escapes them.
 */
package com.baidu.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.travel.model.SearchHistoryItem;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryHelper {

	private Context context = null;
	private SearchHistoryDBHelper dbHelper = null;

	public SearchHistoryHelper(Context context) {
		this.context = context;
		dbHelper = new SearchHistoryDBHelper(this.context);
	}

	/**
	 * A null or empty sid drops the sid filter and matches every sid of the type. There is no
	 * ORDER BY, so rows come in the order SQLite returns them, and saveHistory evicts the first.
	 * Returns an empty list on no rows or an SQLException.
	 */
	public List<SearchHistoryItem> queryHistory(int type, String sid) {
		Cursor cursor = null;
		List<SearchHistoryItem> searchHistories = new ArrayList<SearchHistoryItem>();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The int is formatted into a quoted literal, e.g. type 2 gives "WHERE searchType =
			// '2'". This matches the text that saveHistory stores with String.valueOf.
			String sql = String.format("SELECT * FROM searchHistoryTable WHERE %1$s = '%2$s'",
					"searchType", type);
			if (sid != null && sid.length() > 0) {
				sql += buildAndClause("searchSid", sid);
			}
			sql += ";";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					searchHistories.add(SearchHistoryItem.formCursor(cursor));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return searchHistories;
	}

	/**
	 * Ignores sid and inserts each row at index 0, so the list is the reverse of the cursor order.
	 */
	public List<SearchHistoryItem> queryHistoryByType(int type) {
		Cursor cursor = null;
		List<SearchHistoryItem> searchHistories = new ArrayList<SearchHistoryItem>();
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = String.format("SELECT * FROM searchHistoryTable WHERE %1$s = '%2$s'",
					"searchType", type);
			sql += ";";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					searchHistories.add(0, SearchHistoryItem.formCursor(cursor));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return searchHistories;
	}
	
	/**
	 * Removes every row of the type across all sids.
	 */
	public void deleteHistoryByType(int type) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = String.format("DELETE FROM searchHistoryTable WHERE %1$s = '%2$s'",
					"searchType", type);
			sql += ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	public void deleteHistory(int type, String sid) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = String.format("DELETE FROM searchHistoryTable WHERE %1$s = '%2$s'",
					"searchType", type);
			if (sid != null && sid.length() > 0) {
				sql += buildAndClause("searchSid", sid);
			}
			sql += ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Example with ten rows for type 1 and sid "s": saving a name already stored removes it first,
	 * so the count drops to nine and nothing is evicted. Saving a new name instead deletes the
	 * first queried row, leaving nine. Either way the insert brings the count back to ten.
	 */
	public void saveHistory(int type, String sid, SearchHistoryItem historyItem) {

		if (hasMatchingHistory(type, sid, historyItem)) { // delete the same history
			deleteMatchingHistory(type, sid, historyItem);
		}

		// Counted after the duplicate is removed, so saving an existing entry again does not also
		// evict another.
		long count = countHistory(type, sid);
		if (10L <= count) {
			List<SearchHistoryItem> list = queryHistory(type, sid);
			if (list != null && list.size() > 0) {
				// Deleting by the first row's id and name removes every row that shares both
				// values, which can be more than one.
				deleteMatchingHistory(type, sid, list.get(0));
			}
		}

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues initValues = new ContentValues();
			// Both type values are stored as text, matching the quoted literals the queries
			// compare against.
			initValues.put("searchType", String.valueOf(type));
			initValues.put("searchSid", sid);
			initValues.put("searchDataId", historyItem.id);
			initValues.put("searchHistory", historyItem.name);
			initValues.put("searchDataType", String.valueOf(historyItem.type));
			initValues.put("searchParentSid", historyItem.parent_sid);
			initValues.put("searchSceneLayer", historyItem.scene_layer);
			db.insert("searchHistoryTable", null, initValues);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * A null or empty id, name or sid is left out of the filter. An item with neither id nor name
	 * deletes every row of the type, limited to the sid when one is given.
	 */
	public void deleteMatchingHistory(int type, String sid,
			SearchHistoryItem historyItem) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = String.format("DELETE FROM searchHistoryTable WHERE %1$s = '%2$s'",
					"searchType", type);
			if (sid != null && sid.length() > 0) {
				sql += buildAndClause("searchSid", sid); 
			}
			if (historyItem.id != null && historyItem.id.length() > 0) {
				sql += buildAndClause("searchDataId", historyItem.id); 
			}
			if (historyItem.name !=null && historyItem.name.length() > 0) {
				sql += buildAndClause("searchHistory", historyItem.name);
			}
			sql += ";";
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Uses the same filter as deleteMatchingHistory, so true means that delete will remove at
	 * least one row.
	 */
	private boolean hasMatchingHistory(int type, String sid,
			SearchHistoryItem historyItem) {
		Cursor cursor = null;
		long count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = String.format("SELECT * FROM searchHistoryTable WHERE %1$s = '%2$s'",
					"searchType", type);
			if (sid != null && sid.length() > 0) {
				sql += buildAndClause("searchSid", sid); 
			}
			if (historyItem.id != null && historyItem.id.length() > 0) {
				sql += buildAndClause("searchDataId", historyItem.id); 
			}
			if (historyItem.name !=null && historyItem.name.length() > 0) {
				sql += buildAndClause("searchHistory", historyItem.name); 
			}
			sql += ";";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fetches every matching row and returns the cursor's row count, or 0 on an SQLException.
	 */
	public long countHistory(int type, String sid) {
		Cursor cursor = null;
		long count = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql = String.format("SELECT * FROM searchHistoryTable WHERE %1$s = '%2$s'",
					"searchType", type);
			if (sid != null && sid.length() > 0) {
				sql += buildAndClause("searchSid", sid);
			}
			sql += ";";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
		return count;
	}
	
	/**
	 * sqlEscapeString quotes the value and doubles inner quotes, e.g. O'Hare becomes 'O''Hare'.
	 */
	private String buildAndClause(String key, String value) {
		String item = " AND " + key + " = " + DatabaseUtils.sqlEscapeString(value);
		return item;
	}
}
