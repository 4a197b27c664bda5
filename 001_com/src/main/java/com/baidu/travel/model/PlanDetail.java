package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A trip plan (Gson from the plan detail's "data"; field names are the JSON keys): its days
 * (day_list), each with the trip items of the day (path_list) and its stay (accommodation), the
 * cities, the owner (user) and the counselor who made it.
 */
public class PlanDetail implements Serializable {
    /**
     * Every class here keeps serialVersionUID at 1L, so Java serialization still reads older
     * streams after a field is added and leaves the new field at its default.
     */
    private static final long serialVersionUID = 1L;

    public String pl_id;
    public String title;
    public String pic_url;
    public String comment;
    /** 1 made by a counselor, 2 by the user, 4 by a counselor for the user. */
    public int type;
    /** 1 when the plan was made by the automatic planner. */
    public int is_autogen;
    public int days;
    public long start_time;
    public int departure_month;
    public String plan_cost;
    public String trip_person_num;
    public String comfort_desc;
    public String interest_content;
    public int is_taken_child;
    public int is_taken_old;
    public int is_praise;
    public int feedable;
    public int feedback;
    public int scene_count_ticket;
    public int total_discount_price;
    /**
     * isMySelfPlan uses only user, not user_info or counselor.
     */
    public PlanUser user;
    public PlanUser user_info;
    public PlanUser counselor;
    public PlanDetail.OperateInfo operate_info;
    public PlanDetail.CityInfo departure;
    public PlanDetail.CityInfo destination;
    public ArrayList<PlanDetail.CityInfo> cities;
    public ArrayList<PlanDetail.DayItem> day_list;
    public ArrayList<PlanDetail.DayPathItem> day_path;
    public ArrayList<PlanDetail.DayItem.CollectPoint> collect_list;

    /** The plan of json, or null when it does not parse. */
    public static PlanDetail parse(String json) {
        try {
            // Every Gson failure is caught, so malformed text, a type mismatch deep in day_list
            // and null text all give null.
            return new Gson().fromJson(json, PlanDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** One long-distance traffic choice of json, or null when it does not parse. */
    public static PlanDetail.LongTraffic parseLongTraffic(String json) {
        try {
            // Same Gson path as parse, but for one LongTraffic object whose legs reuse
            // TrafficListItem.
            return new Gson().fromJson(json, PlanDetail.LongTraffic.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether no day has a trip item or a stay. */
    public boolean isEmptyPlan() {
        // A null day_list, or one with only empty days, counts as empty. For two days with
        // path_list [] and accommodation null, the loop finds nothing and returns true; a day with
        // a stay returns false at once. Null day entries are skipped.
        if (day_list != null) {
            for (PlanDetail.DayItem day : day_list) {
                if (day != null && ((day.path_list != null && !day.path_list.isEmpty()) || day.accommodation != null)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Whether the signed-in user owns the plan. */
    public boolean isMySelfPlan() {
        // The uid checks run first and short-circuit, so UserCenterManager is only ever asked
        // about a non-empty uid.
        return user != null && !TextUtils.isEmpty(user.uid)
                && UserCenterManager.isCurrentUser(BaiduTravelApp.getContext(), user.uid);
    }

    public boolean isCreateFromAutoGen() {
        // Only the value 1 counts; any other number, including 0 from a missing key, gives false.
        return is_autogen == 1;
    }

    /** The days as a JSON array. */
    public String getDayListJsonString() {
        // A null day_list is written as an empty array "[]" rather than "null", so the output is
        // always a JSON array.
        return new Gson().toJson(day_list != null ? day_list : new ArrayList<PlanDetail.DayItem>());
    }

    /** The day at position dayIndex of day_list as a one-day JSON array. */
    public String getDayListJsonString(int dayIndex) {
        ArrayList<PlanDetail.DayItem> days = new ArrayList<PlanDetail.DayItem>();
        // An index out of range, whether negative or not below the size, yields "[]". With three
        // days, index 3 gives "[]" and index 1 gives a one-element array holding the second day.
        if (day_list != null && dayIndex >= 0 && dayIndex < day_list.size()) {
            days.add(day_list.get(dayIndex));
        }
        return new Gson().toJson(days);
    }

    public static class OperateInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String url;
        public String prize;
        public String lottery_number;
    }

    public static class CityInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String sid;
        public String sname;
        public String mapid;
        /**
         * Coordinates here are text, unlike the doubles in PlanDetailGetPois; is_china and
         * scene_layer read as 0 when missing.
         */
        public int is_china;
        public int scene_layer;
        public String map_x;
        public String map_y;
        public String pic_url;
        public String abs_desc;
        public String score;
        public String remark_count;
    }

    public static class DayItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * trip_index comes from the server, and nothing here ties it to the day's position in
         * day_list, which getDayListJsonString(int) uses instead.
         */
        public int trip_index;
        public String pl_trip_id;
        public String comment;
        public ArrayList<PlanDetail.CityInfo> citys;
        public ArrayList<PlanDetail.DayItem.TripItem> path_list;
        public PlanDetail.DayItem.Accommodation accommodation;

        /**
         * One item of a day: 0 long-distance traffic (citys from and to, item_list), 1 a scene,
         * 2 a restaurant, 3 a hotel, 4 a station.
         */
        public static class TripItem implements Serializable, Cloneable {
            private static final long serialVersionUID = 1L;

            public int type;
            public String sid;
            public String parent_sid;
            public String xid;
            public String id_type;
            public String name;
            public String map_x;
            public String map_y;
            public String pic_url;
            public String price;
            public String comment;
            public String comment_num;
            public String overall_rating;
            public ArrayList<PlanDetail.CityInfo> citys;
            public ArrayList<PlanDetail.DayItem.TripItem.TrafficListItem> item_list;

            /** The xid of a place, else its sid; never null. */
            public String getId() {
                // TextUtils.isEmpty treats both null and "" as empty: xid "" with sid "12" gives
                // "12", and xid null with sid null gives "".
                if (!TextUtils.isEmpty(xid)) {
                    return xid;
                }
                return sid != null ? sid : "";
            }

            public boolean isPoiType() {
                // The two type tests are exact complements: every type is either traffic (0) or a
                // place, including values outside 1 to 4.
                return type != 0;
            }

            public boolean isTrafficType() {
                return type == 0;
            }

            @Override
            public Object clone() {
                try {
                    return super.clone();
                } catch (CloneNotSupportedException e) {
                    return null;
                }
            }

            /** One leg of a long-distance traffic: by type (1 flight, 2 train, 4 drive). */
            public static class TrafficListItem implements Serializable {
                private static final long serialVersionUID = 1L;

                public int type;
                public String name;
                public String distance;
                public String duration;
                /**
                 * from and to may be null when missing, and their times are text as sent.
                 */
                public PlanDetail.DayItem.TripItem.TrafficListItem.Station from;
                public PlanDetail.DayItem.TripItem.TrafficListItem.Station to;

                public static class Station implements Serializable {
                    private static final long serialVersionUID = 1L;

                    public String name;
                    public String map_x;
                    public String map_y;
                    public String start_time;
                    public String end_time;
                    public String city_sid;
                    public String city_name;
                    public String city_uid;
                }
            }
        }

        /** The stay of a day: its area. */
        public static class Accommodation implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * area may be null even when the stay exists, and isEmptyPlan still counts such a day
             * as having a stay.
             */
            public PlanDetail.DayItem.Accommodation.Area area;
            public String comment;

            public static class Area implements Serializable {
                private static final long serialVersionUID = 1L;

                public String name;
            }
        }

        public static class CollectPoint implements Serializable {
            private static final long serialVersionUID = 1L;

            public int type;
        }
    }

    /** The route of one day in short: its cities and places as text. */
    public static class DayPathItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public int trip_index;
        public String city_list;
        public String poi_list;
    }

    /** The long-distance traffic choices of one type (1 flight, 2 train, 4 drive). */
    public static class LongTraffic implements Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public ArrayList<PlanDetail.LongTraffic.TrafficItem> list;

        public static class TrafficItem implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Each choice is a list of legs in the same TrafficListItem shape as a trip item's
             * item_list.
             */
            public ArrayList<PlanDetail.DayItem.TripItem.TrafficListItem> data;
        }
    }
}
