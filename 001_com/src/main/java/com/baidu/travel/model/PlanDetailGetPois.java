/*
 * Public-field holder for places around a plan. Unlike PlanDetail's text coordinates, map_x and
 * map_y are doubles here; comment_num is a number while price and overall_rating stay text.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Places recommended around a plan (hotels or restaurants) for its map.
 */
public class PlanDetailGetPois implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<PlanDetailGetPois.Poi> list;

    public static class Poi implements Serializable {
        private static final long serialVersionUID = 1L;

        public String place_uid;
        public String name;
        public double map_x;
        public double map_y;
        public String overall_rating;
        public int comment_num;
        public String price;
        public String reason_desc;
    }
}
