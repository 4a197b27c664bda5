/*
 * Decodes an optimizer result with Gson and hides the optional optimize block behind three
 * getters, so callers can read the flags without testing that block for null first. When the block
 * is missing, isOptimized answers false and both savings answer 0, the same as an answer that
 * changed nothing.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The days of a plan in the order that the optimizer suggests (Gson from the request's "data"):
 * optimize.optimized is 1 when the order changed; saved_time (hours) and saved_dist (metres) are
 * what it saves, optimized_info a text about it.
 */
public class PlanOptimizeResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int days;
    public ArrayList<PlanDetail.DayItem> day_list;
    public PlanOptimizeResult.Optimize optimize;

    public static class Optimize implements Serializable {
        private static final long serialVersionUID = 1L;

        public int optimized;
        public double saved_time;
        public long saved_dist;
        public String optimized_info;
    }

    /** The result of json, or null when it does not parse. */
    public static PlanOptimizeResult parse(String json) {
        try {
            return new Gson().fromJson(json, PlanOptimizeResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isOptimized() {
        // Requires exactly 1: optimized 1 with saved_time 1.5 reports a change, while optimized 0
        // reports none whatever the savings say.
        return optimize != null && optimize.optimized == 1;
    }

    public double getSavedTime() {
        return optimize != null ? optimize.saved_time : 0;
    }

    public long getSavedDist() {
        return optimize != null ? optimize.saved_dist : 0;
    }
}
