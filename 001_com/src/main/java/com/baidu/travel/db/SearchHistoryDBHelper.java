/*
 * Opens the shared BaiduTravel.db file at schema version 11 and holds the static statements that
 * create the search history table and bring an older one up to date.
 */
package com.baidu.travel.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.travel.util.LogUtil;

/**
 * onCreate and onUpgrade do nothing: the constructor opens the shared file through
 * DownloadDBHelper first, whose onCreate and onUpgrade call createTable and migrateTable.
 */
public class SearchHistoryDBHelper extends SQLiteOpenHelper{

	/**
	 * Changing this number makes SQLiteOpenHelper call onUpgrade, which does nothing here, so
	 * column changes must go into migrateTable.
	 */
	private static final int DB_VERSION=11;
	private static final String DB_NAME="BaiduTravel.db";
	public SearchHistoryDBHelper(Context context){
		super(context, DB_NAME, null, DB_VERSION);
		DownloadDBHelper.getInstance(context);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the table with every current column, so a fresh database needs no migration. IF NOT
	 * EXISTS makes repeated calls harmless. Errors are printed and swallowed.
	 */
	public static void createTable(SQLiteDatabase db){
		String createSql="CREATE TABLE IF NOT EXISTS searchHistoryTable (_id INTEGER PRIMARY KEY,"+
				"searchHistory VARCHAR(40),searchSid VARCHAR(20),searchType VARCHAR(2)," +
				"searchDataId VARCHAR(20),searchDataType VARCHAR(2)," +
				"searchParentSid varchar(20),searchSceneLayer VARCHAR(2));";
		try{
			db.execSQL(createSql);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The steps depend only on oldVersion and add up. From version 4 all three blocks run and add
	 * six columns. From 9 only searchSceneLayer is added. From 10 or later nothing runs.
	 */
	public static void migrateTable(SQLiteDatabase db,int oldVersion,int newVersion){
		if(oldVersion < 5){
			LogUtil.d("SearchHistoryDBHelper", "DB onUpgrade ......  onCreat(db)");
			// The four ALTERs share one try, so if one throws, for example because its column
			// already exists, the rest of this block is skipped.
			try{
			db.execSQL("ALTER TABLE searchHistoryTable"
					+" ADD searchSid varchar(20) DEFAULT '';");
			db.execSQL("ALTER TABLE searchHistoryTable"
					+" ADD searchType varchar(2) DEFAULT '0';");
			db.execSQL("ALTER TABLE searchHistoryTable"
					+" ADD searchDataId varchar(20) DEFAULT '';");
			db.execSQL("ALTER TABLE searchHistoryTable"
					+" ADD searchDataType varchar(2) DEFAULT '0';");
			}
			catch(SQLiteException e){
				e.printStackTrace();
			}
		}
		
		if(oldVersion <= 8){
			try{
				db.execSQL("ALTER TABLE searchHistoryTable"
						+" ADD searchParentSid varchar(20) DEFAULT '';");
			}
			catch(SQLiteException e){
				e.printStackTrace();
			}
		}
		
		if(oldVersion <= 9){
			try{
				db.execSQL("ALTER TABLE searchHistoryTable"
						+" ADD searchSceneLayer varchar(2) DEFAULT '';");
			}
			catch(SQLiteException e){
				e.printStackTrace();
			}
		}
	}
}
