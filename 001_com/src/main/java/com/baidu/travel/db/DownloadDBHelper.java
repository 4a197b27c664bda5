/*
 * Opens the shared BaiduTravel.db SQLite file, builds or migrates its schema, and stores offline
 * package records in the download table. The framework callbacks hold the schema code: onCreate
 * builds the download, images, search history, order contact and ticket_order tables, and
 * onUpgrade adds download columns step by step and creates the tables later versions need. Each
 * read returns a raw Cursor that the caller must close, or null when the query fails. Each write
 * (insert, update, delete, unread and rank changes) runs on a new background thread, so it is not
 * finished when the call returns, and two writes started back to back have no set order.
 */
package com.baidu.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.util.LogUtil;

public class DownloadDBHelper extends SQLiteOpenHelper {
    /**
     * Schema version passed to SQLiteOpenHelper; onUpgrade compares its thresholds against the old
     * number the framework reports. OfflineCacheDBHelper opens the same file name with the same
     * number.
     */
    private static final int DB_VERSION = 11;
    private static final String DB_NAME = "BaiduTravel.db";

    /**
     * Column names of the download table. Several constants differ from the column name they hold,
     * for example _clmnum is the unread column and _clmmd5 is colextra1. SQL written with literal
     * names, such as the rank rebuild and the unread update, must use the stored names.
     */
    private static final String table = "download";
    private static final String _clmid = "id";
    private static final String _clmsavedtime = "savedtime";
    private static final String _clmstate = "state";
    private static final String _clmsname = "sname";
    private static final String _clmpicurl = "picurl";
    private static final String _clmtype = "type";
    private static final String _clmlevel = "level";
    private static final String _clmpacurl = "packurl";
    private static final String _clmnum = "unread";
    private static final String _clmnumrank = "colnumrank";
    private static final String _clmpackagelen = "colpackagelength";
    private static final String _clmmd5 = "colextra1";
    private static final String _clmver = "colextra2";
    private static final String _clmcitydesc = "city_desc";
    private static final String _cityId = "parent_id";
    private static final String _city_englishname = "english_name";
    private static final String _avatar_pic = "avatar_pic";
    private static final String _nickName = "nickname";
    private static final String _clmsdcardpos = "sdcard_pos";

    /**
     * Shared instance that getInstance fills on first use.
     */
    public static DownloadDBHelper instance = null;

    /**
     * Only onCreate sets this, so it is true only when this process built the database from
     * scratch; it stays false after an upgrade or when the file already existed.
     */
    public boolean tablesCreated;

    /***
     * singleton
     *
     * @param contex
     * @return one and only one instance
     */
    public static DownloadDBHelper getInstance(Context contex) {
        // Builds the helper on first use. Later calls return the same object and ignore the
        // context they pass.
        if (instance == null) {
            synchronized (DownloadDBHelper.class) {
                instance = new DownloadDBHelper(contex);
            }
        }
        return instance;
    }

    /**
     * Calling getReadableDatabase here opens the file during construction, so onCreate or
     * onUpgrade runs now rather than on the first query. A failure is only printed, and each later
     * getReadableDatabase or getWritableDatabase call tries to open the file again.
     */
    DownloadDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        try {
            getReadableDatabase();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the file has no schema yet and builds every table in one pass. The
     * ticket_order statement is repeated word for word in onUpgrade, so a change to its columns
     * has to be made in both places.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // download table
        createDownloadTable(db);

        // images table
        CreateImagesTable(db);
        // The search history and order contact tables are defined by their own helpers but live in
        // this same file, so they are created in this callback.
        SearchHistoryDBHelper.createTable(db);
        OrderContactDBHelper.createTable(db);
        // The order id column is spelled oreder_id, and OrderDBHelper reads and writes that exact
        // name.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticket_order(_id integer primary key autoincrement,oreder_id text,name text,order_create_date text,order_count text,order_total_price text,partner_id text,sign text)");
        tablesCreated = true;
    }

    /**
     * Applies every step whose threshold is at or above oldVersion, in order. For example, an
     * upgrade from 5 adds parent_id, the three version 6 columns and sdcard_pos, then rebuilds
     * ranks; the images table is skipped because 5 is above 3.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeDownloadTable(db, oldVersion, newVersion);
        if (oldVersion <= 3) {
            CreateImagesTable(db);
        }
        if (oldVersion <= 11) {
            OrderContactDBHelper.createTable(db);
        }
        // Passes both version numbers so the search history helper can choose its own migration
        // steps.
        SearchHistoryDBHelper.migrateTable(db, oldVersion, newVersion);
        // IF NOT EXISTS lets this statement run on every upgrade, whether or not the table is
        // already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticket_order(_id integer primary key autoincrement,oreder_id text,name text,order_create_date text,order_count text,order_total_price text,partner_id text,sign text)");
    }

    /**
     * UNIQUE (image_id) ON CONFLICT REPLACE means that inserting an image_id already present
     * deletes the old row and inserts the new one, which gets a new _id.
     */
    private void CreateImagesTable(SQLiteDatabase db) {
        final String sql = "CREATE TABLE images ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,image_id INTEGER,city_id TEXT,city_name TEXT,"
                + "datetaken INTEGER,thumbnail TEXT,UNIQUE (image_id) ON CONFLICT REPLACE)";
        db.execSQL(sql);
    }

    /**
     * Builds the current column set with positional placeholders: %1$s is the table name, and %2$s
     * through %20$s follow the 19 column arguments in order. A new column therefore needs both a
     * new placeholder and an argument in the matching position. An error is printed and swallowed,
     * so onCreate goes on to create the other tables.
     */
    private void createDownloadTable(SQLiteDatabase db) {
        try {
            db.execSQL(String
                    .format("CREATE TABLE IF NOT EXISTS %1$s ("
                                    + "%2$s varchar(20),"
                                    + "%3$s varchar(16),"
                                    + "%4$s varchar(2),"
                                    + "%5$s varchar(64),"
                                    + "%6$s varchar(100),"
                                    + "%7$s varchar(2),"
                                    + "%8$s varchar(2),"
                                    + "%9$s varchar(100),"
                                    + "%10$s varchar(2),"
                                    + "%11$s varchar(16)," + "%12$s varchar(16)," + "%13$s varchar(50),"
                                    + "%14$s varchar(100)," + "%15$s varchar(100)," + "%16$s varchar(20),"
                                    + "%17$s varchar(64)," + "%18$s varchar(256)," + "%19$s varchar(64),"
                                    + "%20$s varchar(64)" + ");", table, _clmid, _clmsavedtime, _clmstate,
                            _clmsname, _clmpicurl, _clmtype, _clmlevel,
                            _clmpacurl, _clmnum, _clmnumrank, _clmpackagelen, _clmmd5, _clmver, _clmcitydesc,
                            _cityId, _city_englishname, _avatar_pic, _nickName,
                            _clmsdcardpos));
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each block adds the columns introduced after that version. ALTER TABLE ADD fills existing
     * rows with the DEFAULT, which is '0' for the first four columns and '' for the rest. All
     * steps share one try, so if an ALTER fails, the later steps and the rank rebuild are skipped
     * and the error is only printed.
     */
    private void upgradeDownloadTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion <= 1) {
                db.execSQL("ALTER TABLE " + table + " ADD " + _clmnumrank + " varchar(16) DEFAULT '0';");
                db.execSQL("ALTER TABLE " + table + " ADD " + _clmpackagelen + " varchar(16) DEFAULT '0';");
                db.execSQL("ALTER TABLE " + table + " ADD " + _clmmd5 + " varchar(50) DEFAULT '0';");
                db.execSQL("ALTER TABLE " + table + " ADD " + _clmver + " varchar(100) DEFAULT '0';");
            }
            if (oldVersion <= 2) {
                db.execSQL("ALTER TABLE " + table + " ADD " + _clmcitydesc + " varchar(100) DEFAULT '';");
            }
            if (oldVersion <= 5) {
                db.execSQL("ALTER TABLE " + table + " ADD " + _cityId + " varchar(20) DEFAULT '';");
            }
            if (oldVersion <= 6) {
                db.execSQL("ALTER TABLE " + table + " ADD " + _city_englishname + " varchar(64) DEFAULT '';");
                db.execSQL("ALTER TABLE " + table + " ADD " + _avatar_pic + " varchar(256) DEFAULT '';");
                db.execSQL("ALTER TABLE " + table + " ADD " + _nickName + " varchar(64) DEFAULT '';");
            }
            if (oldVersion <= 8) {
                db.execSQL("ALTER TABLE " + table + " ADD " + _clmsdcardpos + " varchar(64) DEFAULT '';");
            }
            LogUtil.d("DownloadDBHelper", "DB onUpgrade ......  onCreat(db)");
            // Recomputes colnumrank for every row as the count of rows with a smaller savedtime,
            // so the oldest row gets 0. For example, rows saved at 100, 200 and 300 get ranks 0, 1
            // and 2, and rows that share a savedtime get the same rank.
            db.execSQL("UPDATE download SET colnumrank = (SELECT COUNT(id) from download AS B WHERE B.savedtime < download.savedtime);");
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns a Cursor over every download row with type 1, positioned before the first row. It
     * returns null when the database cannot be opened or the query fails, and the caller owns the
     * cursor.
     */
    public Cursor queryType1Records() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database
                    .rawQuery("SELECT * FROM download WHERE type = 1", null);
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
     * Same contract as queryType1Records, for rows with type 2.
     */
    public Cursor queryType2Records() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery("SELECT * FROM download WHERE type = 2", null);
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
     * The id is passed as a bound argument, so no quoting is needed. String.valueOf turns a null
     * id into the text null rather than an SQL NULL.
     */
    public Cursor queryById(String id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery(String.format("SELECT * FROM download WHERE %1$s = ?;", _clmid),
                    new String[]{String.valueOf(id)});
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
     * Starts a RemoveRecordTask and returns at once. The delete happens later on that thread, and
     * any exception from starting the thread is discarded.
     */
    public void removeRecord(String id) {
        try {
            new RemoveRecordTask(id).start();
        } catch (Exception exception) {
        }
    }

    /**
     * Hands the package and its unread state to a new thread. The download table declares no key,
     * so inserting a package whose id is already stored adds a second row.
     */
    public void insertRecord(NewOfflinePackage pkg, int unreadState) {
        try {
            new InsertRecordTask(pkg, unreadState).start();
        } catch (Exception exception) {
        }
    }

    /**
     * On a new thread, overwrites the columns built by toContentValues in every row with the
     * package's id. The unread column keeps its stored value because toContentValues never
     * includes it.
     */
    public void updateRecord(NewOfflinePackage pkg) {
        try {
            new UpdateRecordTask(pkg).start();
        } catch (Exception exception) {
        }
    }

    /**
     * Maps a package to download columns, using String.valueOf to turn numeric getters into text
     * for the varchar columns. The md5 is set only when non-empty, so an update with a null or
     * empty md5 keeps the stored value and an insert leaves the column at its default.
     */
    private ContentValues toContentValues(NewOfflinePackage pkg) {
        ContentValues values = new ContentValues();
        values.put(_clmid, pkg.getId());
        values.put(_clmsavedtime, String.valueOf(pkg.getDownloadedTime()));
        values.put(_clmstate, String.valueOf(pkg.getStatus()));
        values.put(_clmsname, pkg.getSceneName());
        values.put(_clmpicurl, pkg.getCoverPic());
        values.put(_clmtype, String.valueOf(pkg.getType()));
        values.put(_clmlevel, String.valueOf(pkg.getSceneLevel()));
        values.put(_clmpacurl, pkg.getPackageUrl());
        values.put(_clmnumrank, String.valueOf(pkg.getRank()));
        values.put(_clmpackagelen, String.valueOf(pkg.getPackageLength()));

        String md5 = pkg.getMD5();
        if (md5 != null && md5.length() > 0) {
            values.put(_clmmd5, md5);
        }

        values.put(_clmver, String.valueOf(pkg.getVersion()));
        values.put(_clmcitydesc, pkg.getDesc());
        values.put(_cityId, pkg.getParentId());
        values.put(_city_englishname, pkg.getSceneEnglishName());
        values.put(_avatar_pic, pkg.getAvatarPic());
        values.put(_nickName, pkg.getNickName());
        values.put(_clmsdcardpos, pkg.getSDCardPath());
        return values;
    }

    /***
     * insert a package record with its unread state into database
     */
    class InsertRecordTask extends Thread {
        private NewOfflinePackage pkg;
        private int unread;

        public InsertRecordTask(NewOfflinePackage pkg, int unreadState) {
            super();
            this.pkg = pkg;
            this.unread = unreadState;
        }

        @Override
        public void run() {
            // Drops the worker to background priority so the disk write competes less with the UI
            // thread; the other tasks do the same.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (pkg != null) {
                    SQLiteDatabase db = DownloadDBHelper.this.getWritableDatabase();
                    ContentValues val = toContentValues(pkg);
                    // Only inserts set unread, because it is added here rather than in
                    // toContentValues.
                    val.put(_clmnum, String.valueOf(unread));
                    db.insert(table, null, val);
                }
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /***
     * remove data from database
     */
    class RemoveRecordTask extends Thread {
        String id;

        public RemoveRecordTask(String id) {
            super();
            this.id = id;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (id != null) {
                    SQLiteDatabase db = DownloadDBHelper.this.getWritableDatabase();
                    // Removes every row with this id, including duplicates left by repeated
                    // inserts.
                    db.execSQL(String.format("DELETE FROM download WHERE %1$s=?;", _clmid), new Object[]{id});
                }
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /***
     * update the record of a package in database
     */
    class UpdateRecordTask extends Thread {
        private NewOfflinePackage pkg;

        public UpdateRecordTask(NewOfflinePackage pkg) {
            super();
            this.pkg = pkg;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (pkg != null) {
                    SQLiteDatabase db = DownloadDBHelper.this.getWritableDatabase();
                    ContentValues values = toContentValues(pkg);
                    // Matches on the package's own id. If no row has that id, nothing is written,
                    // because update does not insert.
                    db.update(table, values, "id=?", new String[]{pkg.getId()});
                }
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Returns the ids of type 1 rows whose unread column equals the value passed as type. That
     * value is written into the SQL as a quoted literal, so 1 gives WHERE unread = '1' AND type =
     * 1, which matches the text InsertRecordTask stores.
     */
    public Cursor queryUnreadIds(int type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            cursor = database.rawQuery(
                    String.format("SELECT id FROM download WHERE %1$s = '%2$s' AND type = 1;", _clmnum, String.valueOf(type)),
                    null);
        } catch (SQLException e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return cursor;
    }

    /***
     * set the unread state of all records having the second value to the first value.
     */
    class SetAllReadTask extends Thread {
        String fromUnread;
        String toUnread;

        public SetAllReadTask(String fromUnread, String toUnread) {
            super();
            this.fromUnread = fromUnread;
            this.toUnread = toUnread;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (fromUnread != null && toUnread != null) {
                    SQLiteDatabase db = DownloadDBHelper.this.getWritableDatabase();
                    // fromUnread is the value written and toUnread is the value matched. For
                    // example, setAllRead(0, 1) turns every row whose unread is '1' into '0'. This
                    // applies to rows of every type, not only type 1.
                    db.execSQL(String.format("UPDATE download SET unread ='%1$s' WHERE unread= '%2$s';", fromUnread, toUnread));
                }
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The first argument becomes the new unread value and the second selects the rows to change;
     * both are converted to strings before the task starts.
     */
    public void setAllRead(int from, int to) {
        try {
            new SetAllReadTask(String.valueOf(from), String.valueOf(to)).start();
        } catch (Exception e) {
        }
    }

    /***
     * write the rank number of a record back to database
     */
    class SetRankNumTask extends Thread {
        String id;
        String rank;

        public SetRankNumTask(String id, String rankNum) {
            super();
            this.id = id;
            this.rank = rankNum;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                if (id != null && rank != null) {
                    SQLiteDatabase db = DownloadDBHelper.this.getWritableDatabase();
                    // Both values are bound. The rank is passed as a string, so colnumrank keeps
                    // the text form that toContentValues writes.
                    db.execSQL("UPDATE download SET colnumrank =? WHERE id= ?;", new Object[]{rank, id});
                }
            } catch (SQLException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Starts a background write of one row's rank. The rank rebuild in upgradeDownloadTable later
     * overwrites values set here.
     */
    public void setRankNum(String id, int rankNum) {
        try {
            new SetRankNumTask(id, String.valueOf(rankNum)).start();
        } catch (Exception e) {
        }
    }
}
