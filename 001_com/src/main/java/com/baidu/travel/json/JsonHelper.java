/*
 * Reads org.json values without throwing: a null object, a null key, an absent key or a value of
 * the wrong type gives a default (null, 0 or 0.0). The object getters hand explicit defaults to
 * the opt* methods. The capitalised JSON variants forward to the camel-case ones, so both
 * spellings behave the same. The array helpers mirror the object ones by index, and
 * parseJsonObject turns malformed text into null.
 */
package com.baidu.travel.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads of org.json values: a missing key, a wrong type or a null object gives the
 * default (null, 0 or 0.0) instead of an exception.
 */
public class JsonHelper {

    public static String getString(JSONObject object, String key) {
        // A JSON null is turned into Java null here, before optString runs, rather than being left
        // to optString.
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        // A value that is not a string, such as a number, comes back as its text.
        return object.optString(key, null);
    }

    public static int getInt(JSONObject object, String key) {
        // A missing or non-numeric value gives 0.
        return object == null || key == null ? 0 : object.optInt(key, 0);
    }

    public static long getLong(JSONObject object, String key) {
        return object == null || key == null ? 0L : object.optLong(key, 0L);
    }

    public static double getDouble(JSONObject object, String key) {
        return object == null || key == null ? 0.0D : object.optDouble(key, 0.0D);
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        return object == null || key == null ? null : object.optJSONObject(key);
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        return object == null || key == null ? null : object.optJSONArray(key);
    }

    public static JSONObject getJSONObject(JSONObject object, String key) {
        return getJsonObject(object, key);
    }

    public static JSONArray getJSONArray(JSONObject object, String key) {
        return getJsonArray(object, key);
    }

    public static int getLength(JSONArray array) {
        return array == null ? 0 : array.length();
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONObject getJSONObjectAt(JSONArray array, int index) {
        return getJsonObjectAt(array, index);
    }

    public static String getStringAt(JSONArray array, int index) {
        // isNull is also true for an index past the end, so an index out of range gives null.
        if (array == null || array.isNull(index)) {
            return null;
        }
        return array.optString(index, null);
    }

    /** The strings of array, or null for no array. */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        // Elements that are JSON null stay null in the result, so its length always equals the
        // array's.
        String[] result = new String[array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = getStringAt(array, i);
        }
        return result;
    }

    /** The object that text holds, or null when it holds none. */
    public static JSONObject parseJsonObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
