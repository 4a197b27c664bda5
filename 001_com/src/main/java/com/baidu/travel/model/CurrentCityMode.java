/*
 * Gson model of the current-city page. fromJson maps the text onto these public fields by their
 * exact names, so each field name must match its JSON key. Nested objects become the static
 * classes below and lists become ArrayLists. Keys the class does not name are ignored, and a
 * missing key leaves its field null or 0.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The "in the city" page (Gson from the request's "data"): the city, the user's plan there,
 * food and hotels near by and tickets.
 */
public class CurrentCityMode implements Serializable {
    private static final long serialVersionUID = 1L;

    public Scene scene_info;
    public PlanInfo plan_info;
    /**
     * Read as a number; a missing key leaves it 0.
     */
    public int mod_open;
    public PlaceList lbs_cater;
    public PlaceList hotel_book;
    public TicketList ticket_info;

    /** The model of data, null when it does not parse. */
    public static CurrentCityMode fromJson(String data) {
        // Any parse failure, including a type mismatch in a single field, gives null instead of
        // throwing; null text also gives null.
        try {
            return new Gson().fromJson(data, CurrentCityMode.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class Scene implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sid;
        public String sname;
        public String en_sname;
        public String parent_sid;
        public String scene_layer;
        public String pic_url;
        public String is_china;
        public String mapid;
        public WeatherInfo weather_info;
    }

    public static class WeatherInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String wid;
        public String temp;
        public String acc_url;
    }

    public static class PlanInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pl_id;
        public String pl_name;
        /**
         * A value Gson cannot read as a long fails the whole parse, so fromJson returns null.
         */
        public long setout_time;
    }

    public static class PlaceList implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String sub_title;
        public ArrayList<Place> list;
    }

    /** A restaurant or hotel; score and distance are numbers in text. */
    public static class Place implements Serializable {
        private static final long serialVersionUID = 1L;
        public String place_uid;
        public String name;
        public String pic_url;
        /**
         * Kept as text, so a caller that sorts or compares must parse them itself.
         */
        public String score;
        public String remark_count;
        public String distance;
        public String price;
    }

    public static class TicketList implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<CurrentCityTicketItem> list;
    }

    /** closeLoop 1 is booked in the app (closeLoopInfo), else at bookUrlMobWeb. */
    public static class CurrentCityTicketItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String price;
        public String originPrice;
        public String timeLimit;
        public String promotion;
        public String payMode;
        /**
         * Uses SpecialTicket's nested types, so a change there changes this parse too.
         */
        public ArrayList<SpecialTicket.RemarkInfo> remark;
        /**
         * 0 when the key is missing, which sends booking to bookUrlMobWeb.
         */
        public int closeLoop;
        public SpecialTicket.CloseLoopInfo closeLoopInfo;
        public String bookUrlMobWeb;
    }
}
