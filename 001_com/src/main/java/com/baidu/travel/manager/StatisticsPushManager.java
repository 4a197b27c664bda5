/*
 * Turns an integer event type into an analytics request and sends it through StatisticsPushData,
 * or sends a caller's map unchanged. pushStatisticsData calls getParams to build a fixed five-key
 * map (model, part, action, keyword, addtion) for the type. It then reuses the cached
 * StatisticsPushData for that type by re-calling configParams, or creates and caches a new one
 * before calling requestData. The cache mPushMap lives on the single instance handed out by
 * getInstance, so every caller shares it.
 */
package com.baidu.travel.manager;

import android.content.Context;

import java.util.HashMap;
import com.baidu.travel.data.StatisticsPushData;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticsPushManager {
    /**
     * Keys used both to read the caller's params (keyword, addtion) and to name the entries of the
     * map built by getParams.
     */
    public static final String KEY_ACTION = "action";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_MODEL = "model";
    public static final String KEY_PART = "part";
    public static final String KEY_ADDTION = "addtion";

    /**
     * Event codes accepted by pushStatisticsData; each one selects a fixed model/part/action in
     * getParams, and any other value falls to its default branch.
     */
    public static final int TYPE_DISCOVER_SEARCH_HISTORY_CLICK = 1;
    public static final int TYPE_DISCOVER_SEARCH_HISTORY_CLEAR = 2;
    public static final int TYPE_DISCOVER_SEARCH_HOT_REC_CLICK = 3;
    public static final int TYPE_DISCOVER_SEARCH_HOT_DES_CLICK = 4;
    public static final int TYPE_DISCOVER_SEARCH_HOT_DES_CHANGE = 5;
    public static final int TYPE_DISCOVER_SEARCH_TEXT_CLICK = 6;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_DES_CLICK = 7;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_DES_LIST = 8;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_SCENE_LIST = 9;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_SCENE_CLICK = 10;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_NOTE_CLICK = 11;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_NOTE_LIST = 12;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_PLAN_CLICK = 13;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_PLAN_LIST = 14;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_HOTEL_CLICK = 15;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_HOTEL_LIST = 16;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_RESTAURANT_CLICK = 17;
    public static final int TYPE_DISCOVER_SEARCH_AGGREGATION_RESTAURANT_LIST = 18;
    public static final int TYPE_DISCOVER_SEARCH_SUG_CLICK = 19;

    public static final int TYPE_LOCAL_MAIN_SHOW = 20;//同城游的首页展示
    public static final int TYPE_SEARCH_AGGREGATION_COMPANION_CLICK = 21;//搜索聚合页companion点击

    /**
     * One list per event type whose first element is reused on later calls; the paths in
     * pushStatisticsData only add to a list when it is null or empty, so each list holds one
     * object.
     */
    private Map<Integer, List<StatisticsPushData>> mPushMap = new HashMap<Integer, List<StatisticsPushData>>();

    /**
     * Package-private so outside this package the single instance comes only from getInstance.
     */
    StatisticsPushManager() {

    }

    /**
     * The instance is built the first time InstanceHolder is loaded, which the JVM does once, on
     * the first call here.
     */
    public static StatisticsPushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Bypasses getParams and the cache: a fresh request is sent with the caller's map as given,
     * and nothing happens when the context is null or the map is null or empty.
     */
    public void pushStatisticsFromFE(Context context, Map<String, String> params) {
        if (context != null && params != null && params.size() > 0) {
            StatisticsPushData data = new StatisticsPushData(context, params);
            data.requestData();
        }
    }

    public void pushStatisticsData(Context context, int type, Map<String, String> params) {
        // getParams always puts all five keys, so the map is non-empty even for an unknown type
        // whose values are all null.
        Map<String, String> requestParams = getParams(type, params);
        if(requestParams != null && requestParams.size() > 0) {
            // A type seen before reuses its cached object. Example: the first call with type 3
            // goes to the last branch and caches a new request; the second call with type 3 finds
            // it and only swaps in new params via configParams.
            if (type > 0 && mPushMap.containsKey(type)) {
                List<StatisticsPushData> data_list = mPushMap.get(type);
                if (data_list != null && data_list.size() > 0) {
                    StatisticsPushData data = data_list.get(0);
                    data.configParams(requestParams);
                    data.requestData();
                } else {
                    StatisticsPushData data = new StatisticsPushData(context, requestParams);
                    if (data_list == null) {
                        data_list = new ArrayList<StatisticsPushData>();
                        mPushMap.put(type, data_list);
                    }
                    data_list.add(data);
                    data.requestData();
                }
            } else {
                // Reached on first use of a type and on every call with zero or a negative type;
                // any existing entry for the key is overwritten by a new one-element list.
                StatisticsPushData data = new StatisticsPushData(context, requestParams);
                List<StatisticsPushData> data_list = new ArrayList<StatisticsPushData>();
                data_list.add(data);
                mPushMap.put(type, data_list);
                data.requestData();
            }
        } else {
            LogUtil.d("function pushStatisticsData cause error because of param invalid");
        }
    }

    /**
     * Builds the request fields for a type. The keyword comes from the caller's params when
     * present; otherwise a per-type default is used. Only types 20 and 21 set addtion; for all
     * other types it stays null.
     */
    private Map<String, String> getParams(int type, Map<String, String> params) {
        String model = null;
        String part = null;
        String action = null;
        String keyword = null;
        String addtion = null;

        switch (type) {
        case TYPE_DISCOVER_SEARCH_HISTORY_CLICK:
            model = "discovery_search";
            part = "history";
            action = "click";
            // Example: params {keyword="beijing"} gives keyword "beijing"; null params, or a
            // missing or null keyword entry, gives "history_click".
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "history_click";
            break;
        case TYPE_DISCOVER_SEARCH_HISTORY_CLEAR:
            model = "discovery_search";
            part = "history";
            action = "clear";
            // Clear events ignore the caller's keyword and always send the fixed label.
            keyword = "history_clear";
            break;
        case TYPE_DISCOVER_SEARCH_HOT_REC_CLICK:
            model = "discovery_search";
            part = "hot_rec";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "hot_rec_click";
            break;
        case TYPE_DISCOVER_SEARCH_HOT_DES_CLICK:
            model = "discovery_search";
            part = "hot_dest";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "hot_dest_click";
            break;
        case TYPE_DISCOVER_SEARCH_HOT_DES_CHANGE:
            model = "discovery_search";
            part = "hot_dest";
            action = "change";
            keyword = "hot_dest_change";
            break;
        case TYPE_DISCOVER_SEARCH_TEXT_CLICK:
            model = "discovery_search";
            part = "text";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "enter_search";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_DES_CLICK:
            model = "discovery_search_aggregation";
            part = "dest";
            action = "click";
            // Aggregation clicks fall back to an empty string rather than a label when no keyword
            // is passed.
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_DES_LIST:
            model = "discovery_search_aggregation";
            part = "dest";
            action = "list";
            // List events never read the caller's params; the keyword is always empty.
            keyword = "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_SCENE_LIST:
            model = "discovery_search_aggregation";
            part = "scene";
            action = "list";
            keyword = "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_SCENE_CLICK:
            model = "discovery_search_aggregation";
            part = "scene";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_NOTE_CLICK:
            model = "discovery_search_aggregation";
            part = "note";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_NOTE_LIST:
            model = "discovery_search_aggregation";
            part = "note";
            action = "list";
            keyword = "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_PLAN_CLICK:
            model = "discovery_search_aggregation";
            part = "plan";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_PLAN_LIST:
            model = "discovery_search_aggregation";
            part = "plan";
            action = "list";
            keyword = "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_HOTEL_CLICK:
            model = "discovery_search_aggregation";
            part = "hotel";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_HOTEL_LIST:
            model = "discovery_search_aggregation";
            part = "hotel";
            action = "list";
            keyword = "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_RESTAURANT_CLICK:
            model = "discovery_search_aggregation";
            // The part value is sent exactly as spelled here, so renaming it changes the request
            // parameter.
            part = "restourant";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "";
            break;
        case TYPE_DISCOVER_SEARCH_AGGREGATION_RESTAURANT_LIST:
            model = "discovery_search_aggregation";
            part = "restourant";
            action = "list";
            keyword = "";
            break;
        case TYPE_DISCOVER_SEARCH_SUG_CLICK:
            model = "discovery_search_tip";
            part = "text";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "sug_search";
            break;
        case TYPE_LOCAL_MAIN_SHOW:
            model = "local_main_show";
            part = "main";
            action = "show";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "local_show";
            // The addtion is read from the caller with its own fallback, independent of whether a
            // keyword was given.
            addtion = (params != null && params.get(KEY_ADDTION) != null) ? params.get(KEY_ADDTION) : "local_show";
            break;
        case TYPE_SEARCH_AGGREGATION_COMPANION_CLICK:
            model = "discovery_search_aggregation";
            part = "companion";
            action = "click";
            keyword = (params != null && params.get(KEY_KEYWORD) != null) ? params.get(KEY_KEYWORD) : "companion_click";
            addtion = (params != null && params.get(KEY_ADDTION) != null) ? params.get(KEY_ADDTION) : "companion_click";
            break;
        default:

            break;
        }

        // Every key is put even when its value is null, which HashMap permits, so the map's size
        // is always five.
        Map<String, String> result = new HashMap<String, String>();
        result.put(KEY_MODEL, model);
        result.put(KEY_PART, part);
        result.put(KEY_ACTION, action);
        result.put(KEY_KEYWORD, keyword);
        result.put(KEY_ADDTION, addtion);
        LogUtil.d("check", "sta: model=" + model + ", part=" + part + ", action=" + action + ", keyword=" + keyword + ", addtion=" + addtion);

        return result;
    }

    /**
     * Holder class used so the instance is created lazily and once, without locking in
     * getInstance.
     */
    private static class InstanceHolder {
        static StatisticsPushManager INSTANCE = new StatisticsPushManager();

        private InstanceHolder() {
        }
    }
}
