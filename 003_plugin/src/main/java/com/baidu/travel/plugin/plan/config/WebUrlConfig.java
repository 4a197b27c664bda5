/*
 * Maps integer request type codes to server paths and builds the full address for a type. The
 * table is filled once in a static block. getUrl adds the request host in front of relative paths
 * and returns entries that already start with "http:" unchanged.
 */
package com.baidu.travel.plugin.plan.config;

import android.util.SparseArray;

import com.baidu.travel.net.RequestHelper;

public class WebUrlConfig {

    public final static int TYPE_PLAN_NEW_LIST = 164;
    public final static int TYPE_OFFER_PLAN_LIST = 170;
    public final static int TYPE_PLAN_DETIAL_SAVE = 182;
    public final static int TYPE_PLAN_CREATE_SUGGEST_DAY = 185;
    public final static int TYPE_PLAN_AUTO_CREATE = 186;
    public final static int TYPE_PLAN_DELETE = 189;
    public final static int TYPE_PLAN_SELECT_DEST_HOTSCENES = 227;
    public final static int TYPE_PLAN_RECOMMEND = 212; // 获取推荐路线
    public final static int TYPE_PLAN_STATION_LIST = 218;

    public final static int TYPE_PLAN_CITY_OPTIMIZE = 213;

    public final static int TYPE_PLAN_TEMP_COUNT = 235;
    public final static int TYPE_PLAN_TEMP_LIST = 236;
    public final static int TYPE_PLAN_TEMP_CREATE = 237;
    public final static int TYPE_PLAN_TEMP_SYNC = 238;

    /**
     * SparseArray keyed by the TYPE_ constants; it is public and not final, so other code can add
     * or replace entries at run time.
     */
    public static SparseArray<String> URLS = new SparseArray<String>();
    static {
        URLS.put(TYPE_PLAN_NEW_LIST, "plan/app/new/myplanlist");
        URLS.put(TYPE_OFFER_PLAN_LIST, "plan/app/new/myofferplanlist");
        URLS.put(TYPE_PLAN_DETIAL_SAVE, "plan/app/edit/trip/save");
        URLS.put(TYPE_PLAN_CREATE_SUGGEST_DAY, "plan/app/create/suggestday");
        URLS.put(TYPE_PLAN_AUTO_CREATE, "plan/app/autocreate");
        URLS.put(TYPE_PLAN_DELETE, "plan/app/edit/delete");
        URLS.put(TYPE_PLAN_RECOMMEND, "plan/app/create/recommendscenes");
        URLS.put(TYPE_PLAN_CITY_OPTIMIZE, "plan/app/create/cityoptimize");
        URLS.put(TYPE_PLAN_STATION_LIST, "destination/app/new/stationlist");
        URLS.put(TYPE_PLAN_SELECT_DEST_HOTSCENES, "plan/app/hotscenes");
        URLS.put(TYPE_PLAN_TEMP_COUNT, "plan/app/offline/count");
        URLS.put(TYPE_PLAN_TEMP_LIST, "plan/app/offline/list");
        URLS.put(TYPE_PLAN_TEMP_CREATE, "plan/app/offline/create");
        URLS.put(TYPE_PLAN_TEMP_SYNC, "plan/app/offline/sync");
    }

    /**
     * For example, getUrl(TYPE_PLAN_DELETE) returns the host from RequestHelper followed directly
     * by "plan/app/edit/delete", so the host string has to supply any separating slash.
     */
    public static String getUrl(int type) {
        String url = URLS.get(type);
        // Only an "http:" prefix is checked, so an entry starting with "https:" would still get
        // the host added in front.
        if (!url.startsWith("http:")) {
            url = RequestHelper.getHostAddress() + url;
        }
        return url;
    }
}
