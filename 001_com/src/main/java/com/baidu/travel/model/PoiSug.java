/*
 * Wraps Gson decoding of search suggestions: fromJson decodes a whole answer into the data holder,
 * and sugItemFromJson decodes a single suggestion given on its own. Both give null on a parse
 * failure. Each suggestion mixes scene keys and place keys; only those the JSON carries are
 * filled, and the others stay null or 0.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Search suggestions (Gson from the request's "data": {"suglist":[...]}).
 */
public class PoiSug implements Serializable {
    private static final long serialVersionUID = 1L;

    public PoiSugData data;

    /** The suggestions of the request's "data", null when it does not parse. */
    public static PoiSug fromJson(String data) {
        try {
            // The wrapper is built before decoding, but a null or empty input makes Gson return
            // null without throwing. The result can then be a PoiSug whose data is null, so check
            // both the wrapper and data before reading suglist.
            PoiSug sug = new PoiSug();
            sug.data = new Gson().fromJson(data, PoiSugData.class);
            return sug;
        } catch (Exception e) {
            return null;
        }
    }

    /** One suggestion given as JSON, null when it does not parse. */
    public static PoiSugItem sugItemFromJson(String json) {
        try {
            return new Gson().fromJson(json, PoiSugItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class PoiSugData implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<PoiSugItem> suglist;
    }

    /**
     * A suggested scene (type 1: sid, scene_layer) or place (puid), with where it lies and its
     * comments; x and y are its position in text.
     */
    public static class PoiSugItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        public String sid;
        public String sname;
        public String scene_layer;
        /** 1 for a scene in China. */
        public int is_china;
        public String parent_sid;
        public String parent_sname;
        public String scene_path;
        public String surl;
        public String puid;
        public String place_uid;
        public String pl_id;
        public String nid;
        public String x;
        public String y;
        public String desc;
        public String pic_url;
        public int remark_count;
        public double remark_score;
        public String price;
        /**
         * An array, so a JSON list of strings maps onto it directly; when the key is absent it
         * stays null rather than empty.
         */
        public String[] recommendation;
    }
}
