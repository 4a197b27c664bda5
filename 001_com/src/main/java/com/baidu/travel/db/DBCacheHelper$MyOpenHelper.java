package com.baidu.travel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for the shared DBCache.db file, creating the table named by its DBCacheHelper.
 */
class DBCacheHelper$MyOpenHelper
  extends SQLiteOpenHelper
{
  final DBCacheHelper cacheHelper;
  private final String createTableSql;
  private final String dropTableSql;
  
  public DBCacheHelper$MyOpenHelper(DBCacheHelper helper, Context context)
  {
    // At version 1, onUpgrade does nothing.
    super(context, "DBCache.db", null, 1);
    cacheHelper = helper;
    createTableSql = "CREATE TABLE IF NOT EXISTS %1$s (%2$s varchar(100), %3$s varchar(500), %4$s TEXT, %5$s bigint, %6$s int, %7$s bigint, PRIMARY KEY(%8$s,%9$s));";
    dropTableSql = "DROP TABLE IF EXISTS " + cacheHelper.tableName + ";";
    // SQLiteOpenHelper runs onCreate only when the file is first made. Because other tables share
    // this file, the table is created here explicitly. IF NOT EXISTS keeps this call harmless on
    // repeat.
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
    db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s varchar(100), %3$s varchar(500), %4$s TEXT, %5$s bigint, %6$s int, %7$s bigint, PRIMARY KEY(%8$s,%9$s));", new Object[] { cacheHelper.tableName, "cachename", "cachekey", "cachevalue", "savetime", "validtime", "exptime", "cachename", "cachekey" }));
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
