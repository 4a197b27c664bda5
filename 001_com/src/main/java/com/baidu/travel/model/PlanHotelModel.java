/*
 * Gson model of hotel offers for a plan. parse returns null at once for a null object and for any
 * Gson failure; otherwise it returns a model whose list may still be null.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Hotels with offers along a plan (Gson from the answer's object: {"list":[...]}).
 */
public class PlanHotelModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * total is read from the JSON as sent and is 0 when absent; it is not checked against the size
     * of list.
     */
    public int total;
    public ArrayList<PlanHotelItemModel> list;

    /** The model of object, null when there is none or it does not parse. */
    public static PlanHotelModel parse(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return new Gson().fromJson(object.toString(), PlanHotelModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** A hotel; id_type "lvyou" means xid is a place of this app. Numbers come as text. */
    public static class PlanHotelItemModel implements Serializable {
        private static final long serialVersionUID = 1L;
        public String xid;
        public String id_type;
        public String name;
        public String pic_url;
        public String desc;
        /**
         * price, comment_score and comment_count are text, so sorting or summing them needs
         * parsing first.
         */
        public String price;
        public String comment_score;
        public String comment_count;
    }
}
