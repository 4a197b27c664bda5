/*
 * Provides a key-value cache in one SQLite file, with one helper per table name shared through a
 * static map. Each row is identified by the pair of cache name and cache key, so putCache
 * overwrites an existing pair and stores the save time, valid time and a computed expiry time
 * alongside the value. getCache reads the value for a pair, removeCache deletes every key under a
 * name and clearCache empties the table. The nested open helper creates the table as soon as it is
 * built, so the table exists before the first read or write.
 */
package com.baidu.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DBCacheHelper {
    /**
     * Access is guarded by locking the map itself in getInstance; every helper it holds opens the
     * same database file.
     */
    private static HashMap<String, DBCacheHelper> instances = new HashMap<String, DBCacheHelper>();

    String tableName;

    private String selectByKeySql;
    private String selectByTwoKeysSql;
    private String deleteByKeySql;
    private String deleteAllSql;
    private String deleteByTwoKeysSql;
    private MyOpenHelper openHelper;

    private final static String CACHENAME = "cachename";
    private final static String CACHEKEY = "cachekey";
    private final static String VALIDTIME = "validtime";
    private final static String EXPTIME = "exptime";
    private final static String SAVETIME = "savetime";
    private final static String CACHEVALUE = "cachevalue";

    private DBCacheHelper(Context context, String tableName) {
        this.tableName = tableName;

        this.selectByKeySql = "SELECT * FROM " + this.tableName + " WHERE %1$s = '%2$s';";
        // String.format fills only the column names into the %n$s slots; the two values are bound
        // later as query arguments.
        this.selectByTwoKeysSql = "SELECT * FROM " + this.tableName + " WHERE %1$s = ? AND %2$s = ?;";
        this.deleteByKeySql = "DELETE FROM " + this.tableName + " WHERE %1$s = ?";
        this.deleteAllSql = "DELETE FROM " + this.tableName;
        this.deleteByTwoKeysSql = "DELETE FROM " + this.tableName + " WHERE %1$s='%2$s' AND %3$s ='%4$s'";

        this.openHelper = new MyOpenHelper(this, context);
    }

    /**
     * The context given on the first call for a table name is the one kept; later calls with that
     * name return the same helper and ignore their context.
     */
    public static DBCacheHelper getInstance(Context context, String tableName) {
        DBCacheHelper helper = null;

        synchronized (instances) {
            helper = instances.get(tableName);
            if (helper == null) {
                helper = new DBCacheHelper(context, tableName);
                instances.put(tableName, helper);
            }
        }
        return helper;
    }

    /**
     * Returns null only when there is no open helper; a missing row or a failed query yields an
     * empty string instead.
     */
    public synchronized String getCache(String cacheName, String cacheKey) {
        String cacheValue = null;
        if (this.openHelper == null) {
            return null;
        } else {
            cacheValue = "";
        }

        Cursor cursor = queryCursor(cacheName, cacheKey);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(CACHEVALUE);
                cacheValue = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return cacheValue;
    }

    /**
     * Deletes every entry with this cache name, whatever its key, and returns false if the delete
     * throws.
     */
    public synchronized boolean removeCache(String cacheName) {
        try {
            this.openHelper.getWritableDatabase().execSQL(
                    String.format(this.deleteByKeySql,
                            CACHENAME),
                    new Object[] {cacheName});
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean clearCache() {
        try {
            this.openHelper.getWritableDatabase().execSQL(String.format(this.deleteAllSql));
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    public long putCache(String cacheName, String cacheKey, String cacheValue) {
        return putCache(cacheName, cacheKey, cacheValue, 0);
    }

    /**
     * replace inserts a new row or, when the name and key pair already exists, swaps the old row
     * for this one, returning the row id or -1 on failure. validTime is added to
     * currentTimeMillis, so it counts milliseconds; 60000 saved at time T gives an expiry of T +
     * 60000.
     */
    public synchronized long putCache(String cacheName, String cacheKey, String cacheValue, int validTime) {
        try {
            SQLiteDatabase database = this.openHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CACHENAME, cacheName);
            values.put(CACHEKEY, cacheKey);
            values.put(CACHEVALUE, cacheValue);
            long currentTime = System.currentTimeMillis();
            values.put(SAVETIME, Long.valueOf(currentTime));
            values.put(VALIDTIME, validTime);
            // A valid time of 0 means the entry never expires
            values.put(EXPTIME, Long.valueOf(validTime == 0 ? Long.MAX_VALUE : currentTime + validTime));
            return database.replace(this.tableName, null, values);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null when the query throws; otherwise the caller owns the cursor and must close it,
     * as getCache does.
     */
    private Cursor queryCursor(String cacheName, String cacheKey) {
        Cursor cursor = null;

        try {
            cursor = this.openHelper.getReadableDatabase()
                    .rawQuery(String.format(this.selectByTwoKeysSql,
                            CACHENAME,
                            CACHEKEY),
                            new String[] {cacheName, cacheKey});
        } catch (SQLException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return cursor;
    }

    static class MyOpenHelper
        extends SQLiteOpenHelper
    {
        final DBCacheHelper cacheHelper;
        private final String createTableSql;
        private final String dropTableSql;

        /**
         * onCreate is called directly because every table shares the file DBCache.db at version 1,
         * and SQLiteOpenHelper would not run onCreate for a second table once the file exists; IF
         * NOT EXISTS makes repeating the create harmless.
         */
        public MyOpenHelper(DBCacheHelper helper, Context context)
        {
            super(context, "DBCache.db", null, 1);
            cacheHelper = helper;
            createTableSql = "CREATE TABLE IF NOT EXISTS %1$s (%2$s varchar(100), %3$s varchar(500), %4$s TEXT, %5$s bigint, %6$s int, %7$s bigint, PRIMARY KEY(%8$s,%9$s));";
            dropTableSql = "DROP TABLE IF EXISTS " + cacheHelper.tableName + ";";
            try
            {
                onCreate(getWritableDatabase());
                return;
            }
            catch (SQLiteException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // The composite primary key on cachename and cachekey is what lets replace in putCache
            // overwrite the existing entry for a pair.
            db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s varchar(100), %3$s varchar(500), %4$s TEXT, %5$s bigint, %6$s int, %7$s bigint, PRIMARY KEY(%8$s,%9$s));", new Object[] { cacheHelper.tableName, "cachename", "cachekey", "cachevalue", "savetime", "validtime", "exptime", "cachename", "cachekey" }));
        }

        /**
         * With the version fixed at 1, this is not called for files this helper created.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
}
