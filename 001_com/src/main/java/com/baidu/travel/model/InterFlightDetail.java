/*
 * Holds an international flight's detail as Gson builds it from JSON text. fromString maps the
 * keys by name straight onto the private fields, so the leg (info), the connecting legs
 * (trans_info) and the seller offers (list) come out as nested FlightInfo and FlightItemInfo
 * objects. There are getters and no setters. A key missing from the JSON leaves its field at the
 * Java default: null for objects and lists, 0 for numbers.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An international flight and its offers (Gson from the request's "data"): the flight (info),
 * its connections (trans_info) and the offers of the sellers (list).
 */
public class InterFlightDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Field names are the JSON keys because no name mapping is declared, so renaming a field
     * silently stops Gson from filling it.
     */
    private int total;
    private FlightInfo info;
    private ArrayList<FlightInfo> trans_info;
    private ArrayList<FlightItemInfo> list;

    /** The flight of data, null when it does not parse. */
    public static InterFlightDetail fromString(String data) {
        try {
            // Any Gson failure, such as malformed text or a value of the wrong type for a field,
            // is caught below and becomes null, so callers get one result for every bad input.
            return new Gson().fromJson(data, InterFlightDetail.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getTotal() {
        return total;
    }

    public FlightInfo getInfo() {
        return info;
    }

    /**
     * Null, not an empty list, when the JSON has no trans_info key.
     */
    public ArrayList<FlightInfo> getTrans_info() {
        return trans_info;
    }

    public ArrayList<FlightItemInfo> getList() {
        return list;
    }

    /** A leg: times as text, duration and stay in minutes, cross_days the days it ends later. */
    public static class FlightInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private String code;
        private String aircraft;
        private String start_city;
        private String dest_city;
        private String btime;
        private String etime;
        /**
         * cross_days, duration and stay read as 0 when absent, and that cannot be told apart from
         * a real zero.
         */
        private int cross_days;
        private int duration;
        private int stay;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getAircraft() {
            return aircraft;
        }

        public String getStart_city() {
            return start_city;
        }

        public String getDest_city() {
            return dest_city;
        }

        public String getBtime() {
            return btime;
        }

        public String getEtime() {
            return etime;
        }

        public int getCross_days() {
            return cross_days;
        }

        public int getDuration() {
            return duration;
        }

        public int getStay() {
            return stay;
        }
    }

    /** A seller's offer; auth, serveAllTime and guarantee are 1 when the seller gives them. */
    public static class FlightItemInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        /**
         * The prices are text while tax is a number; Gson reads a JSON number into a String field
         * as its text, so both shapes are accepted.
         */
        private String ticket_price;
        private String tax_price;
        private int tax;
        private int insurance;
        private int auth;
        private int serveAllTime;
        private int guarantee;
        private int star;
        private String url;

        public String getName() {
            return name;
        }

        public String getTicket_price() {
            return ticket_price;
        }

        public String getTax_price() {
            return tax_price;
        }

        public int getTax() {
            return tax;
        }

        public int getInsurance() {
            return insurance;
        }

        public int getAuth() {
            return auth;
        }

        public int getServeAllTime() {
            return serveAllTime;
        }

        public int getGuarantee() {
            return guarantee;
        }

        public int getStar() {
            return star;
        }

        public String getUrl() {
            return url;
        }
    }
}
