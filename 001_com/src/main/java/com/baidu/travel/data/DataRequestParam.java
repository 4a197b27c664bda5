/*
 * Collects the key/value pairs of one request in a HashMap. Numbers are stored as their decimal
 * text, String and int arrays as String[], and ContentBody parts as objects. Request classes fill
 * it in getParams, and readers go through get or getAll; putting a key again replaces its earlier
 * value.
 */
package com.baidu.travel.data;

import java.util.HashMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.mime.content.ContentBody;

public class DataRequestParam {
    /**
     * Values are only ever String, String[] or ContentBody, or null when a null String or array is
     * put, so readers of getAll must handle those types.
     */
    private Map<String, Object> mParam;

    public DataRequestParam() {
        mParam = new HashMap<String, Object>();
    }

    public void put(String key, String value) {
        if (mParam != null)
            mParam.put(key, value);
    }
    
    public void put(String key, int value) {
        if (mParam != null)
            mParam.put(key, Integer.toString(value));
    }
    
    public void put(String key, long value) {
        if (mParam != null)
            mParam.put(key, Long.toString(value));
    }
    
    public void put(String key, double value) {
        if (mParam != null)
            mParam.put(key, Double.toString(value));
    }
    
    public void put(String key, ContentBody value) {
        if (mParam != null)
            mParam.put(key, value);
    }
    
    public void put(String key, String[] value) {
        if (mParam != null)
            mParam.put(key, value);
    }
    
    public void put(String key, int[] value) {
        if (mParam != null) {
            // An int array becomes a String[] of the same length, for example {3, 15} gives {"3",
            // "15"}; a null array throws here.
            String[] svalue = new String[value.length];
            for (int i = 0; i < value.length; i++) {
                svalue[i] = Integer.toString(value[i]);
            }
            mParam.put(key, svalue);
        }
    }

    public Object get(String key) {
        return mParam != null ? mParam.get(key) : null;
    }

    /**
     * Iteration follows HashMap order, not the order in which keys were put.
     */
    public Iterator<Map.Entry<String, Object>> getAll() {
        Iterator<Map.Entry<String, Object>> ret = null;
        if (mParam != null) {
            Set<Map.Entry<String, Object>> allSet = mParam.entrySet();
            if (allSet != null)
                ret = allSet.iterator();
        }
        return ret;
    }

    public void clear() {
        if (mParam != null) {
            mParam.clear();
        }
    }
}
