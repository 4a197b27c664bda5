/*
 * Holds one page of plans decoded by Gson, which fills the public fields by their JSON names, so a
 * field renamed in Java stops being read. A key missing from the JSON leaves its field at 0 or
 * null. parse is the only entry point and turns any parse failure into null, so callers test for
 * null before reading the page. The nested items, tags and tag choices are plain holders that
 * travel inside the page and are Serializable with it.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of plans (Gson from the request's "data"): total plans, the plans of the page
 * (plan_list), their owner (user), the filter tags of a best-plan list (tag_list), and is_example
 * 1 when the page is the example shown to a user who has no plan yet.
 */
public class PlanList implements Serializable {
    private static final long serialVersionUID = 1L;

    public int total;
    public int is_example;
    public PlanUser user;
    public ArrayList<PlanList.PlanListItem> plan_list;
    public ArrayList<PlanList.Tag> tag_list;

    /** The list of json, or null when it does not parse. */
    public static PlanList parse(String json) {
        // A new Gson is built on each call. A syntax error or type mismatch anywhere in the text,
        // such as a string where total expects a number, discards the whole page rather than one
        // part of it.
        try {
            return new Gson().fromJson(json, PlanList.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isExample() {
        // Only the exact value 1 counts; 0, a missing key (left at 0) or any other number such as
        // 2 reads as a real page.
        return is_example == 1;
    }

    public static class PlanListItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String pl_id;
        public String pl_name;
        public String pic_url;
        public int days;
        /** Seconds. */
        public long start_time;
        public int departure_month;
        public int plan_cost;
        public String comfort_desc;
        public int is_taken_child;
        public int is_taken_old;
        public int is_praise;
        public String is_join_activity;
        public PlanUser counselor;
        public PlanUser forwhom;
        public ArrayList<PlanDetail.CityInfo> destinations;
    }

    /** A filter of a plan list (type "search_day", …) and its choices. */
    public static class Tag implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public String name;
        public ArrayList<PlanList.TagItem> list;
    }

    public static class TagItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
    }
}
