/*
 * Copies a bundled SQLite database from the app assets into the app's databases directory and
 * opens it for two lookups: scene sid to region, and region id to region name. A single lazily
 * created instance opens the database in its constructor. A boolean in the default preferences
 * records a successful copy, so later launches open the existing file instead of copying again.
 * Both lookups return null when the database could not be opened or no row matches.
 */
package com.baidu.travel.db;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SceneRegionDatabaseHelper {

	/**
	 * Checked once without the lock and once inside it, so only one thread constructs the
	 * instance.
	 */
	private static SceneRegionDatabaseHelper sInstance = null;

	/**
	 * Stays null when openOrCreateDatabase throws; both lookup methods then return null without
	 * querying.
	 */
	private SQLiteDatabase mDatabase;

	private SceneRegionDatabaseHelper() {
		openDatabase();
	}

	public static SceneRegionDatabaseHelper getInstance() {
		if (sInstance == null) {
			synchronized (SceneRegionDatabaseHelper.class) {
				if (sInstance == null) {
					sInstance = new SceneRegionDatabaseHelper();
				}
			}
		}
		return sInstance;
	}

	private String getAppPackageName() {
		return BaiduTravelApp.getContext().getPackageName();
	}

	/**
	 * Copy and open must both use this same path, since the open step does not copy.
	 */
	private String getDatabasePath() {
		return "/data/data/" + getAppPackageName() + "/databases/sceneregion.db";
	}

	/**
	 * Deletes any existing file so the asset replaces it, makes the parent directory, then streams
	 * the asset into the file. Returns false on any exception; both streams are closed in finally
	 * either way.
	 */
	private boolean copyDatabaseFromAssets() {
		File file = new File(getDatabasePath());
		if (file != null && file.exists()) {
			file.delete();
		}

		String filePath = file.getAbsolutePath();
		// Strips the file name to get the directory, e.g. ".../databases/sceneregion.db" becomes
		// ".../databases"; with no slash past index 0 the path is used unchanged.
		int lastDirPos = filePath.lastIndexOf('/');
		if (lastDirPos > 0) {
			filePath = filePath.substring(0, lastDirPos);
		}
		File dirFile = new File(filePath);
		dirFile.mkdirs();

		AssetManager am = BaiduTravelApp.getContext().getAssets();

		InputStream in = null;
		FileOutputStream out = null;

		try {
			in = am.open("sceneregion.db");
			out = new FileOutputStream(file);
			FileUtils.copyEx(in, out);

		} catch (IOException e) {
			e.printStackTrace();
			return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * The flag is set only when the copy returns true, so a failed copy is tried again on the next
	 * open. The open step still runs after a failed copy. Returns false only when opening throws.
	 */
	private synchronized boolean openDatabase() {
		boolean ret = true;

		if (!isRegionDatabaseCopied()) { // sceneregion.db not copied yet
			if (copyDatabaseFromAssets()) {
				setRegionDatabaseCopied(true);
			}
		}

		if (mDatabase == null) {
			try {
				mDatabase = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(), null);
			} catch (SQLiteException e) {
				e.printStackTrace();
				ret = false;
			}
		}

		return ret;
	}

	public boolean isRegionDatabaseCopied() {
		// Defaults to false, so a fresh install, or any change to this key, makes the next open
		// copy the asset again.
		boolean ret = PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getBoolean("region_flag_database_v2", false);
		return ret;
	}

	public void setRegionDatabaseCopied(boolean copied) {
		PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit().putBoolean("region_flag_database_v2", copied).commit();
	}

	public RegionMapItem findRegionMapItem(String sid) {
		RegionMapItem item = null;

		if (mDatabase != null) {
			// This one sid is answered without a query, with a fixed region id and isChina set to
			// true.
			if ("a60d4d19f68184d01a1d44f5".equals(sid)) {
				item = new RegionMapItem();
				item.regionId = "9cf3f47a261257ae7e7e5df5";
				item.isChina = true;
			} else {
				String sql = "SELECT * FROM sceneregion WHERE sid = ?";

				Cursor cursor = null;
				try {
					// The sid is bound as a parameter rather than spliced into the SQL.
					// String.valueOf turns a null sid into the text "null".
					cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(sid) });
					if (cursor != null && cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							RegionMapItem regionItem = new RegionMapItem();

							int columnCount = cursor.getColumnCount();
							int columnIndex = cursor.getColumnIndex("region_id");

							// getColumnIndex returns -1 for a missing column, which leaves
							// regionId null.
							if (columnIndex > -1 && columnIndex < columnCount) {
								regionItem.regionId = cursor.getString(columnIndex);
							}

							columnIndex = cursor.getColumnIndex("isChina");
							if (columnIndex > -1 && columnIndex < columnCount) {
								int isChina = cursor.getInt(columnIndex);
								// Any non-zero value counts as true, e.g. 1 or 2. A missing column
								// leaves isChina false.
								if (isChina != 0) {
									regionItem.isChina = true;
								} else {
									regionItem.isChina = false;
								}
							}

							// Only the first matching row is read. The cursor is closed on every
							// path: here, in both else branches and in the catch.
							cursor.close();
							item = regionItem;
						} else {
							cursor.close();
						}
					} else if (cursor != null) {
						cursor.close();
					}
				} catch (SQLException e) {
					e.printStackTrace();

					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}

		return item;
	}

	/**
	 * Reads region_name from the first regioninfo row with this id. Returns null when there is no
	 * row, no such column, no database, or an SQLException.
	 */
	public String getRegionName(String regionId) {
		String regionName = null;

		if (mDatabase != null) {
			String sql = "SELECT * FROM regioninfo WHERE region_id = ?";

			Cursor cursor = null;
			try {
				cursor = mDatabase.rawQuery(sql, new String[] { String.valueOf(regionId) });
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int columnCount = cursor.getColumnCount();
						int columnIndex = cursor.getColumnIndex("region_name");
						if (columnIndex > -1 && columnIndex < columnCount) {
							regionName = cursor.getString(columnIndex);
						}

						cursor.close();
					} else {
						cursor.close();
					}
				} else if (cursor != null) {
					cursor.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();

				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return regionName;
	}

	/**
	 * One sceneregion row as read by findRegionMapItem. Fields keep their defaults when their
	 * columns are absent.
	 */
	public static class RegionMapItem {

		public String regionId;
		public boolean isChina;
	}
}
