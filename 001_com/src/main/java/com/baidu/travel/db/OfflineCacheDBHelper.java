/*
 * Caches JSON text under an id and url pair in an offline_cache table inside the same
 * BaiduTravel.db file, at version 11, that DownloadDBHelper opens. A lazily created singleton owns
 * one private SQLiteOpenHelper. Its constructor opens the file writable and runs CREATE TABLE IF
 * NOT EXISTS directly, because the framework does not call onCreate for a file that already exists
 * at that version. The public methods are synchronized on the singleton, so reads, saves and
 * deletes through it run one at a time.
 */
package com.baidu.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 离线缓存数据库
 */
public class OfflineCacheDBHelper {

	private static OfflineCacheDBHelper instance;

	private final String queryByIdSql = "SELECT * FROM offline_cache WHERE %1$s = '%2$s';";
	private final String queryByIdAndUrlSql = "SELECT * FROM offline_cache WHERE %1$s='%2$s' AND %3$s = '%4$s';";
	private final String deleteByIdSql = "DELETE FROM offline_cache WHERE %1$s='%2$s'";
	private final String deleteByIdAndUrlSql = "DELETE FROM offline_cache WHERE %1$s='%2$s' AND %3$s ='%4$s'";

	private Context context;

	private OfflineCacheDBOpener dbOpener;

	private OfflineCacheDBHelper(Context context) {
		this.context = context;
		dbOpener = new OfflineCacheDBOpener(this.context);
	}

	/**
	 * Double-checked creation. Only the context from the first call is kept.
	 */
	public static OfflineCacheDBHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (OfflineCacheDBHelper.class) {
				if (instance == null) {
					instance = new OfflineCacheDBHelper(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Closes the opener's connection; a later getReadableDatabase or getWritableDatabase call on
	 * it opens the file again.
	 */
	public synchronized void close2() {
		if (dbOpener != null) {
			dbOpener.close();
		}
	}

	private static class OfflineCacheDBOpener extends SQLiteOpenHelper {

		/**
		 * The composite primary key on id and url makes each pair unique, which is what lets save
		 * replace an existing entry.
		 */
		private final String createTableSql = "CREATE TABLE IF NOT EXISTS %1$s (%2$s varchar(100), %3$s varchar(500), %4$s TEXT, PRIMARY KEY(%5$s,%6$s));";
		private final String dropTableSql = "DROP TABLE IF EXISTS offline_cache;";

		public OfflineCacheDBOpener(Context context) {
			super(context, "BaiduTravel.db", null, 11);
			try {
				SQLiteDatabase database = getWritableDatabase();
				onCreate(database);
			} catch (SQLiteException exception) {
				exception.printStackTrace();
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = String.format(createTableSql, "offline_cache", "id", "url", "json", "id", "url");
			db.execSQL(sql);
		}

		/**
		 * Does nothing; the constructor's direct onCreate call is what makes sure the table exists
		 * in a file that already exists.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Returns the json of the row for this id and url. It returns an empty string when no row
	 * matches or the query fails, and null only when there is no opener.
	 */
	public synchronized String queryJson(String id, String url) {
		if (dbOpener == null) {
			return null;
		}
		String json = "";
		Cursor cursor = queryByIdAndUrl(id, url);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				json = cursor.getString(cursor.getColumnIndex("json"));
			}
			cursor.close();
		}
		return json;
	}

	/**
	 * Collects the json of every row with this id, one entry per url, in cursor order. The list is
	 * empty when no row matches.
	 */
	public synchronized ArrayList<String> queryJsonList(String id) {
		if (dbOpener == null) {
			return null;
		}
		Cursor cursor = queryById(id);
		ArrayList<String> jsonList = new ArrayList<>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String json = cursor.getString(cursor.getColumnIndex("json"));
				jsonList.add(json);
			}
			cursor.close();
		}
		return jsonList;
	}

	/**
	 * Removes every url cached under the id. Errors are printed only.
	 */
	public synchronized void deleteById(String id) {
		try {
			String sql = "DELETE FROM offline_cache WHERE %1$s=?";
			SQLiteDatabase writableDatabase = dbOpener.getWritableDatabase();
			String format = String.format(sql, "id");
			writableDatabase.execSQL(format, new Object[]{id});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * replace deletes any row with the same id and url and inserts the new one, so saving twice
	 * keeps only the latest json. Returns the new row id, or -1 on failure.
	 */
	public synchronized long save(String id, String url, String json) {
		long result;
		try {
			SQLiteDatabase writableDatabase = dbOpener.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("id", id);
			contentValues.put("url", url);
			contentValues.put("json", json);
			result = writableDatabase.replace("offline_cache", null, contentValues);
		} catch (SQLException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * Both values are bound. String.valueOf turns a null id or url into the text null, so such a
	 * call matches only rows that store that text.
	 */
	private Cursor queryByIdAndUrl(String id, String url) {
		Cursor cursor = null;
		try {
			String format = String.format("SELECT * FROM offline_cache WHERE %1$s=? AND %2$s = ?;", "id", "url");
			SQLiteDatabase readableDatabase = dbOpener.getReadableDatabase();
			cursor = readableDatabase.rawQuery(format, new String[]{String.valueOf(id), String.valueOf(url)});
		} catch (SQLException e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return cursor;
	}

	/**
	 * Returns null on failure; both callers check for that before reading.
	 */
	private Cursor queryById(String id) {
		Cursor cursor = null;
		try {
			String format = String.format("SELECT * FROM offline_cache WHERE %1$s = ?;", "id");
			SQLiteDatabase readableDatabase = dbOpener.getReadableDatabase();
			cursor = readableDatabase.rawQuery(format, new String[]{String.valueOf(id)});
		} catch (SQLException e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return cursor;
	}
}
