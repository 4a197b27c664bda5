/*
 * Serves city records from a bundled SQLite file that is copied from the app's assets into the
 * app's databases directory and opened lazily by openDatabase. Keyword search, alphabetical
 * sections, a configured list of hot cities and a map id lookup all read the "city" table and turn
 * each row into a city item through fromCursor. Search history is kept by a separate
 * SearchHistoryHelper under type 1 and stores only each city's sid and name, which
 * getSearchHistoryCities turns back into full rows from this table. The single instance keeps one
 * database handle and reuses it across calls.
 */
package com.baidu.travel.db;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.CityList;
import com.baidu.travel.model.CityListContract;
import com.baidu.travel.model.SearchHistoryItem;
import com.baidu.travel.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDatabaseHelper {
    private static CityDatabaseHelper instance;
    private SQLiteDatabase database;
    private SearchHistoryHelper searchHistoryHelper;

    private CityDatabaseHelper() {
        this.searchHistoryHelper = new SearchHistoryHelper(BaiduTravelApp.getContext());
    }

    /**
     * Lazily creates the single instance; the second null check under the class lock stops two
     * threads that both saw null from each building a helper.
     */
    public static CityDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (CityDatabaseHelper.class) {
                if (instance == null) {
                    instance = new CityDatabaseHelper();
                }
            }
        }
        return instance;
    }

    private String getAppPackageName() {
        return BaiduTravelApp.getContext().getPackageName();
    }

    /**
     * For a package named com.example this yields /data/data/com.example/databases/citylist.db,
     * the same path the asset copy writes to and openDatabase opens.
     */
    private String getDatabasePath() {
        return "/data/data/" +
                getAppPackageName() + "/databases/" + "citylist.db";
    }

    /**
     * Replaces any existing file with the asset of the same name and returns false if opening the
     * asset or writing fails; both streams are closed in finally whether or not the copy
     * succeeded.
     */
    private boolean copyDatabaseFromAssets() {
        File file = new File(getDatabasePath());
        if (file != null && file.exists()) {
            file.delete();
        }

        AssetManager assetManager = BaiduTravelApp.getContext().getAssets();
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = assetManager.open("citylist.db");
            outputStream = new FileOutputStream(file);
            FileUtils.copyEx(inputStream, outputStream);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The asset is copied only until the preference flag records one successful copy, so later
     * launches reuse the file, while a failed copy leaves the flag false and is retried on the
     * next call. The handle is opened once and kept, and synchronized stops concurrent first calls
     * from copying twice or opening two handles. Returns false only when opening throws.
     */
    private synchronized boolean openDatabase() {
        if (!PreferenceHelper.getCopyCityDatabase()) {
             if (copyDatabaseFromAssets()) {
                 PreferenceHelper.setCopyCityDatabase(true);
            }
        }

        if (this.database == null) {
            try {
                this.database = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(), null);
            } catch (SQLiteException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public List<CityListContract.CityItem> queryCitiesByKeyword(String keyword) {
        List<CityListContract.CityItem> cities = null;

        if (openDatabase()) {
            String selection = "surl LIKE ? OR sname LIKE ?";
            // The first argument matches surl as a prefix and the second matches sname anywhere;
            // for keyword "be" they are "be%" and "%be%".
            String[] selectionArgs = { keyword + "%", "%" + keyword + "%"};

            Cursor cursor = null;
            try {
                cursor = this.database
                        .query("city",
                                null,
                                selection,
                                selectionArgs,
                                null,
                                null,
                                null);
                if (cursor != null) {
                    cities = new ArrayList<CityListContract.CityItem>();
                    while (cursor.moveToNext()) {
                        CityListContract.CityItem cityItem = CityListContract.CityItem.fromCursor(cursor);
                        cities.add(cityItem);
                    }
                    cursor.close();
                    // An empty result is turned into null, the same value returned when the query
                    // throws, so callers see no difference between the two.
                    if (cities.size() == 0) {
                        cities = null;
                    }
                }
            } catch (Exception e) {
                cities = null;
            }
        }
        return cities;
    }

    /**
     * Groups every city row into sections keyed by its index value, in the order each index first
     * appears in the cursor. The map finds an existing section directly while the list keeps that
     * order; rows with index a, b, a give section A with count 2 followed by B with count 1.
     * Returns null when there are no rows, the database can't be opened or the query throws.
     */
    public List<CityList.CitySection> getCitySections() {
        List<CityList.CitySection> sections = null;

        if (openDatabase()) {
            Cursor cursor = null;
            try {
                cursor = this.database.query("city",
                        null, null, null, null, null, null);
                if (cursor != null) {
                    sections = new ArrayList<CityList.CitySection>();
                    Map<String, CityList.CitySection> sectionMap = new HashMap<String, CityList.CitySection>();
                    while (cursor.moveToNext()) {
                        CityListContract.CityItem cityItem = CityListContract.CityItem.fromCursor(cursor);
                        if (!sectionMap.containsKey(cityItem.index)) {
                            CityList.CitySection citySection = new CityList.CitySection();
                            citySection.mIndexName = cityItem.index.toUpperCase();
                            citySection.mName = cityItem.index.toUpperCase();
                            citySection.mCount = 0;
                            citySection.mCityList = new ArrayList<CityListContract.CityItem>();
                            sections.add(citySection);

                            sectionMap.put(cityItem.index, citySection);
                        }
                        CityList.CitySection section = sectionMap.get(cityItem.index);
                        section.mCount += 1;
                        section.mCityList.add(cityItem);
                    }
                    sectionMap.clear();
                    cursor.close();
                    if (sections.size() == 0) {
                        sections = null;
                    }
                }
            } catch (Exception e) {
                sections = null;
            }
        }
        return sections;
    }

    public List<CityListContract.CityItem> getHotCities() {
        String[] cities = BaiduTravelApp.getContext()
                .getResources()
                .getStringArray(R.array.hot_cities);
        // One placeholder is built per configured hot-city name; three names give "sname IN (
        // ?,?,? )", and rows come back in query order rather than the order of the resource array.
        int length = cities.length;
        String where = "sname IN ( ";
        String[] whereArgs = new String[length];
        for (int i = 0; i < length; i++) {
            whereArgs[i] = cities[i];
            where = i != length - 1 ? (where + "?,") : (where + "? )");
        }

        List<CityListContract.CityItem> hotCities = null;

        Cursor cursor = null;
        try {
            cursor = this.database.query("city",
                    null, where, whereArgs, null, null, null);
            if (cursor != null) {
                hotCities = new ArrayList<CityListContract.CityItem>();
                while (cursor.moveToNext()) {
                    CityListContract.CityItem cityItem = CityListContract.CityItem.fromCursor(cursor);
                    hotCities.add(cityItem);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            hotCities = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hotCities;
    }

    /**
     * Only the sid and name are kept, under type 1, the same type clearSearchHistory deletes and
     * getSearchHistoryCities reads.
     */
    public void addSearchHistory(CityListContract.CityItem cityItem) {
        if (cityItem != null) {
            SearchHistoryItem item = new SearchHistoryItem();
            item.id = cityItem.sid;
            item.name = cityItem.sname;
            item.type = 1;

            this.searchHistoryHelper.saveHistory(1, null, item);
        }
    }

    public void clearSearchHistory() {
        this.searchHistoryHelper.deleteHistoryByType(1);
    }

    /**
     * Fetches every city whose sid appears in the stored history with one IN query, then orders
     * the rows by the history list, skipping any sid with no matching row. For history [s1, s2,
     * s3] where s2 is missing from the table, the result is [s3, s1]. Returns null when there is
     * no history, the database can't be opened or the query throws.
     */
    public List<CityListContract.CityItem> getSearchHistoryCities() {
        List<SearchHistoryItem> historyItems =
                this.searchHistoryHelper.queryHistoryByType(1);

        if (historyItems != null && historyItems.size() > 0 && openDatabase()) {
            List<CityListContract.CityItem> result = null;
            Cursor cursor = null;
            int length = historyItems.size();
            String where = "sid IN ( ";
            String[] whereArgs = new String[length];
            for (int i = 0; i < length; i++) {
                SearchHistoryItem item = historyItems.get(i);
                whereArgs[i] = item.id;
                where = i != length - 1 ? (where + "?,") : (where + "? )");
            }
            try {
                cursor = this.database.query("city",
                        null, where, whereArgs, null, null, null);
                if (cursor != null) {
                    result = new ArrayList<CityListContract.CityItem>();
                    // Keyed by sid so each history entry finds its row directly, whatever order
                    // the query returned the rows in.
                    Map<String, CityListContract.CityItem> temp = new HashMap<String, CityListContract.CityItem>();
                    while (cursor.moveToNext()) {
                        CityListContract.CityItem cityItem = CityListContract.CityItem.fromCursor(cursor);
                        temp.put(cityItem.sid, cityItem);
                    }
                    // Most recent history entries come last, so walk backwards
                    for (int i = length - 1; i >=0 ; i--) {
                        SearchHistoryItem item = historyItems.get(i);
                        if (temp.containsKey(item.id)) {
                            result.add(temp.get(item.id));
                        }
                    }
                    temp.clear();
                    temp = null;
                }
            } catch (SQLException e) {
                e.printStackTrace();
                result = null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the mapid of a row with the given sid, or null when no row matches, the database
     * can't be opened or the query throws.
     */
    public String getMapIdBySid(String sid) {

        if (openDatabase()) {
            String mapId = null;

            String[] columns = new String[] {"mapid"};
            String selections = "sid = ?";
            String[] selectionArgs = new String[] {sid};

            Cursor cursor = null;
            try {
                cursor = this.database.query("city",
                        columns, selections, selectionArgs, null, null, null);

                // The break means only the first matching row is read; any later rows with the
                // same sid are ignored.
                while (cursor.moveToNext()) {
                    mapId = cursor.getString(0);
                    break;
                }
                return mapId;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
