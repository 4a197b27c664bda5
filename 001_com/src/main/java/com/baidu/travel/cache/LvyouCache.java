/*
 * Hands out one cache per cacheName, process id and cacheType, and forwards each call to a
 * database or file backend chosen by cacheType. Type 0 uses DBCache in the database "lvyou_cache";
 * types 1 and 2 use FileCache in a lvyou_cache folder under the internal files or cache directory.
 * put and get reject empty keys, and put also rejects empty values, before reaching the backend.
 */
package com.baidu.travel.cache;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class LvyouCache implements Cache {

	/**
	 * Read and filled only inside getInstance while synchronized on the map itself.
	 */
	public static final HashMap<String, LvyouCache> instances = new HashMap<String, LvyouCache>();

	private Cache backend;
	private int cacheType = 0 ;

	private LvyouCache(Context context, String cacheName, int cacheType, long maxBytes, long maxEntries) {
		this.cacheType = cacheType;
		switch (this.cacheType) {
			case 0: // database
				backend = new DBCache(context, "lvyou_cache",
						cacheName);
				break;
			case 1: // files in internal storage
				backend = new FileCache(new File(context.getFilesDir()
						+ File.separator + "lvyou_cache",cacheName), maxBytes, maxEntries);
				break;
			case 2: // files in the cache directory
				backend = new FileCache(new File(context.getCacheDir()
						+ File.separator + "lvyou_cache",cacheName), maxBytes, maxEntries);
				break;
			default:
				break;
		}
	}
	/**
	 * Defaults to the database backend, 50,000,000 bytes and Integer.MAX_VALUE entries; the limits
	 * only matter to file backends.
	 */
	public static LvyouCache getInstance(Context context, String cacheName) {
		return getInstance(context, cacheName, 
				0,
				50000000L,
				2147483647L);
	}

	public static LvyouCache getInstance(Context context, String cacheName, int cacheType, long maxBytes, long maxEntries) {
		LvyouCache instance = null;
		// A null context yields null rather than a cache.
		if (context == null) {
			return null;
		}
		// cacheName "poi", pid 1234 and type 1 give "poi_1234_1"; later calls with that key get
		// the stored instance, and their maxBytes and maxEntries are ignored.
		String key = cacheName + "_" + Process.myPid() + "_" + cacheType;
		synchronized (instances) {
			instance = instances.get(key);

			if (instance == null) {
				instance = new LvyouCache(context, cacheName,cacheType, maxBytes, maxEntries);
				instances.put(key, instance);
			}
		}
		return instance;
	}

	@Override
	public void put(String key, String value) {
		if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
			return;
		}
		backend.put(key, value);
	}
	
	@Override
	public String get(String key) {
		if(TextUtils.isEmpty(key)){
			return null;
		}
		return backend.get(key);
	}

	@Override
	public void clear() {
		backend.clear();
	}

	@Override
	public void release() {
		backend.release();
	}
}
