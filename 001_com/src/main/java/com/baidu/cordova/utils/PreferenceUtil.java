/*
 * Wraps Android SharedPreferences for one named file, which is cordova_data unless the constructor
 * names another. The file is always opened in private mode through the application context. Each
 * public put and get method passes that name and context to the protected read and write helpers.
 */
package com.baidu.cordova.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.travel.BaiduTravelApp;

public class PreferenceUtil {

	private String prefName = "cordova_data";

	public PreferenceUtil(){}

	public PreferenceUtil(String prefName){
		this.prefName = prefName;
	}

	public void putString(String key, String value) {
		writeString(prefName, BaiduTravelApp.getContext(), key, value);
	}

	public void putBoolean(String key, boolean value) {
		writeBoolean(prefName, BaiduTravelApp.getContext(), key, value);
	}

	public String getString(String key) {
		return readString(prefName, BaiduTravelApp.getContext(), key);
	}
	
	/**
	 * 读取H5缓存的JSON串，未保存过时为空对象 "{}"
	 */
	public String getString2(String key) {
		String value = getString(key);
		// A missing key reads as the empty string, so an unsaved key yields "{}" here, while any
		// stored value is returned unchanged.
		return value.length() == 0 ? "{}" : value;
	}

	public boolean getBoolean(String key, boolean def) {
		return readBoolean(prefName, BaiduTravelApp.getContext(), key, def);
	}
	
	/**
	 * 写字符串数据
	 * 
	 * @param saveName  文件名
	 * @param context
	 * @param key
	 * @param value
	 */
	protected void writeString(String saveName, Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		editor.commit();
	}

	/**
	 * 读字符串数据
	 * 
	 * @param saveName  文件名
	 * @param context
	 * @param key
	 */
	protected String readString(String saveName, Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		// An absent key yields the empty string, which getString2 relies on.
		return sharedPreferences.getString(key, "");
	}

	/**
	 * 读布尔数据
	 *
	 * @param saveName  文件名
	 * @param context
	 * @param key
	 * @param def
	 */
	protected boolean readBoolean(String saveName, Context context, String key, boolean def) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, def);
	}

	/**
	 * 写布尔数据
	 *
	 * @param saveName  文件名
	 * @param context
	 * @param key
	 * @param value
	 */
	protected void writeBoolean(String saveName, Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
