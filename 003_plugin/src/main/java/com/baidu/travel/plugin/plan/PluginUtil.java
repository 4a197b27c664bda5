/*
 * Static helpers for the plan plugin: constants used when starting plugin fragments, and Gson
 * conversion between objects or lists and JSON strings, each call building its own Gson instance.
 */
package com.baidu.travel.plugin.plan;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 插件跳转统一获取包名
 */
public class PluginUtil {

	public static final String PACKAGE_NAME = "com.baidu.travel.plugin.plan";
	public static final String KEY_FRAGMENT_NAME = "fragment_name";
	public static final String COMMON_PLUGIN_FRAGMENTACTIVITY = "com.baidu.travel.plugin.plan.common.CommonFragmentActivity";
	public static final String KEY_BUNDLE = "_bundle";
	
	
	public static String objectToJson(Object object) {
		return new Gson().toJson(object);
	}
	
	public static String listToJson(List list) {
		return new Gson().toJson(list);
	}
	
	public static <T> T jsonToObject(String jsonString, Class<T> classOfT) {
		T tObj = new Gson().fromJson(jsonString, classOfT);
		return tObj;
	}
	
	public static <T> List<T> jsonToList(String jsonString, Class<T> classOfT) {
		List<T> list = new ArrayList<T>();
		try {
			// Each element is turned back into a string by JSONArray and parsed on its own into
			// classOfT, because a raw List class gives Gson no element type.
			JSONArray jArray = new JSONArray(jsonString);
			for (int i = 0; i < jArray.length(); i++) {
				T tObj = new Gson().fromJson(jArray.getString(i), classOfT);
				list.add(tObj);
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
