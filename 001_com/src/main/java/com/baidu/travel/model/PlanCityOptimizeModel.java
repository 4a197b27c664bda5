/*
 * Gson model of the server's suggested city order; each city reuses PlanDetail.CityInfo, and a
 * small Optimize object holds the outcome.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The order of the cities of a new plan that the server suggests (Gson from the request's
 * "data"): city_list starts with the departure city; optimize.optimized is 1 when the order
 * changed, and saved_dist the metres that it saves.
 */
public class PlanCityOptimizeModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<PlanDetail.CityInfo> city_list;
    public PlanCityOptimizeModel.Optimize optimize;

    public static class Optimize implements Serializable {
        private static final long serialVersionUID = 1L;

        public int optimized;
        public long saved_dist;
    }

    public static PlanCityOptimizeModel parse(JSONObject object) {
        // There is no try here, unlike the other parsers in this package: a null object throws
        // NullPointerException, and bad content throws Gson's exception up to the caller.
        return new Gson().fromJson(object.toString(), PlanCityOptimizeModel.class);
    }
}
