/*
 * Holds one strategy detail response (text, picture, counts and a list of store items), which Gson
 * fills from a JSON string through parseFromJson; that method returns null instead of throwing.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

public class CateStrategyDetailModel implements Serializable {
    private static final long serialVersionUID = 3993578713656322252L;

    public String desc;
    public String pic_url;
    public String name;
    public int rn;
    public int pn;
    public int total;
    public ArrayList<PoiListModel.PoiItem> stores;

    public class StoreEntity implements Serializable {
        private static final long serialVersionUID = 4926544375344310639L;

        public String name;
        public String poid;
        public PoiListModel.Point map_info;
        public String pic_url;
        public int traffic_dist;
    }

    public static CateStrategyDetailModel parseFromJson(String json) {
        if (!StringUtils.isEmpty(json)) {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names or
            // single-quoted strings, instead of failing on it.
            reader.setLenient(true);
            try {
                return gson.fromJson(reader, CateStrategyDetailModel.class);
            } catch (Exception e) {
                // Any parse or mapping failure is printed and falls through to the null return, so
                // callers get null for both empty and malformed input.
                e.printStackTrace();
            }
        }

        return null;
    }
}
