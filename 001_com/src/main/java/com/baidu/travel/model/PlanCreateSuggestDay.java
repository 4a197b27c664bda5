/*
 * Gson model of the suggested stay length for each city; parse turns the org.json object into text
 * and returns null on any failure, including a null argument.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The days suggested for each city of a new plan (Gson from the request's "data").
 */
public class PlanCreateSuggestDay implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<DayItem> list;

    /** The model of data, null when it does not parse. */
    public static PlanCreateSuggestDay parse(JSONObject data) {
        try {
            return new Gson().fromJson(data.toString(), PlanCreateSuggestDay.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** A city: the days suggested and the most it allows; iSupport 0 if plans can't go there. */
    public static class DayItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sid;
        /**
         * recommend_day, max_day and iSupport all read as 0 when missing, so a city with no
         * iSupport key looks unsupported.
         */
        public int recommend_day;
        public int max_day;
        public int iSupport;
    }
}
