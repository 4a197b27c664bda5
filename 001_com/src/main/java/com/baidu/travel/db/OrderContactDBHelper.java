/*
 * Stores order contacts in a shared SQLite database whose table may not exist yet, so every read
 * and write first runs createTable, and onCreate and onUpgrade do nothing. savePerson replaces any
 * row with the same name and phone by a fresh timestamped row. queryContacts reads the rows newest
 * first, and getPerson reduces that list to its head.
 */
package com.baidu.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts that orders were made for (name and phone), in the orderContactTable of
 * BaiduTravel.db, whose schema DownloadDBHelper makes through createTable. The newest saved
 * contact comes first.
 */
public class OrderContactDBHelper extends SQLiteOpenHelper {

    /**
     * If the file's stored version is higher, SQLiteOpenHelper calls onDowngrade, which by default
     * throws. If it is lower, the empty onUpgrade runs and changes nothing.
     */
    private static final int DB_VERSION = 11;
    private static final String DB_NAME = "BaiduTravel.db";
    private static final String TABLE = "orderContactTable";

    /** A contact; title, placeholder and key describe an extra field of an order form. */
    public static class Person {
        public String name;
        public String phone;
        public String title;
        public String placeholder;
        public String label;
        public String detail;
        public String key;

        public Person() {
        }

        public Person(String name, String phone, String title, String placeholder, String key) {
            this.name = name;
            this.phone = phone;
            this.title = title;
            this.placeholder = placeholder;
            this.key = key;
        }
    }

    public OrderContactDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless. An SQL failure is only printed, so callers
     * continue as if the table existed.
     */
    public static void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT, time INTEGER)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Saves person, or makes it the newest when it is saved already. */
    public synchronized void savePerson(Person person) {
        SQLiteDatabase db = getWritableDatabase();
        createTable(db);
        // Deleting first means a name and phone pair is never stored twice, and the new insert
        // carries the current time, so it sorts first.
        db.delete(TABLE, "name = ? AND phone = ?", new String[] { String.valueOf(person.name), String.valueOf(person.phone) });
        ContentValues values = new ContentValues();
        values.put("name", person.name);
        values.put("phone", person.phone);
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE, null, values);
    }

    /** The newest saved contact, or null. */
    public synchronized Person getPerson() {
        // Reads the whole list just to take its head; an empty table gives null.
        List<Person> persons = queryContacts();
        return persons.isEmpty() ? null : persons.get(0);
    }

    public synchronized List<Person> queryContacts() {
        List<Person> persons = new ArrayList<Person>();
        SQLiteDatabase db = getWritableDatabase();
        createTable(db);
        // Sorting by time and then by the autoincrement id keeps the later of two saves made in
        // the same millisecond first.
        Cursor cursor = db.query(TABLE, new String[] { "name", "phone" }, null, null, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                // Only name and phone are stored, so title, placeholder and key, as well as label
                // and detail, always come back null.
                persons.add(new Person(cursor.getString(0), cursor.getString(1), null, null, null));
            }
        } finally {
            cursor.close();
        }
        return persons;
    }
}
