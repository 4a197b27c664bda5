/*
 * Maps the Cache contract onto DBCacheHelper by passing cacheName with every put, get and clear,
 * so each instance only touches its own named cache.
 */
package com.baidu.travel.cache;

import android.content.Context;

import com.baidu.travel.db.DBCacheHelper;

public class DBCache implements Cache {

	private DBCacheHelper dbHelper;
	private String cacheName;

	public DBCache(Context context, String dbName, String cacheName) {
		dbHelper = DBCacheHelper.getInstance(context, dbName);
		this.cacheName = cacheName;
	}

	@Override
	public void put(String key, String value) {
		dbHelper.putCache(cacheName, key, value);
	}

	@Override
	public String get(String key) {
		return dbHelper.getCache(cacheName, key);
	}

	@Override
	public void clear() {
		dbHelper.removeCache(cacheName);
	}

	@Override
	public void release() {
		// Unlike clear, this passes no cacheName to the helper.
		dbHelper.clearCache();
	}
}
