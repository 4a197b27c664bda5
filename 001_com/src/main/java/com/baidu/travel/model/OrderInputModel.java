/*
 * Models a ticket's order page as Gson builds it from the server's JSON. parseOrderInputData turns
 * the org.json object back into text and lets Gson fill the private fields by name, including the
 * nested ticket and buyer-form objects. The result can only be read, through its getters. Absent
 * keys leave objects and lists null and numbers 0.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The order page of a ticket (Gson from the request's "data"; field names are the JSON keys):
 * the ticket (ticket_infos), what the buyer must fill in (client_infos), redirect_type 2 when
 * payment goes to the partner, can_use_voucher 1 when a voucher may be used.
 */
public class OrderInputModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int redirect_type;
    private int can_use_voucher;
    private OrderInputModel.TicketInfo ticket_infos;
    private OrderInputModel.ClientInfo client_infos;

    /** The model of data, null when it does not parse. */
    public static OrderInputModel parseOrderInputData(JSONObject data) {
        try {
            // A null data throws NullPointerException inside the try, so it also yields null
            // rather than reaching the caller.
            return new Gson().fromJson(data.toString(), OrderInputModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getRedirect_type() {
        return redirect_type;
    }

    public int getCan_use_voucher() {
        return can_use_voucher;
    }

    /**
     * The getter names differ from the fields. Gson uses only the field names, so the getters can
     * be renamed but the fields cannot.
     */
    public OrderInputModel.TicketInfo getTicketInfos() {
        return ticket_infos;
    }

    public OrderInputModel.ClientInfo getClientInfos() {
        return client_infos;
    }

    /**
     * The ticket: type 2 has a fixed date (can_use_date), any other asks for a date from the
     * calendar, whose prices are maps of date to price (calender_price).
     */
    public static class TicketInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private int type;
        private String can_use_date;
        private int price;
        /**
         * min_quantity and max_quantity are 0 when missing, and nothing here checks that min is at
         * most max.
         */
        private int min_quantity;
        private int max_quantity;
        /**
         * Each map holds string keys and values as sent, so the caller must parse any date or
         * price itself; the list is null when absent.
         */
        private ArrayList<HashMap<String, String>> calender_price;

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getCan_use_date() {
            return can_use_date;
        }

        public int getPrice() {
            return price;
        }

        public int getMin_quantity() {
            return min_quantity;
        }

        public int getMax_quantity() {
            return max_quantity;
        }

        public ArrayList<HashMap<String, String>> getCalender_price() {
            return calender_price;
        }
    }

    /**
     * What the buyer fills in: the contact's fields (contact_ext), each traveller's fields
     * (need_ext, for every ticket when need_muti is 1) and the ID kinds offered
     * (need_multiselect_ext).
     */
    public static class ClientInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private int need_muti;
        private ArrayList<OrderInputModel.ClientInfoExt> contact_ext;
        /**
         * Each of these lists can be null when its key is missing, even if the others are present.
         */
        private ArrayList<OrderInputModel.ClientInfoExt> need_ext;
        private ArrayList<OrderInputModel.ClientInfoExt> need_multiselect_ext;

        public int getNeed_muti() {
            return need_muti;
        }

        public ArrayList<OrderInputModel.ClientInfoExt> getContact_ext() {
            return contact_ext;
        }

        public ArrayList<OrderInputModel.ClientInfoExt> getNeed_ext() {
            return need_ext;
        }

        public ArrayList<OrderInputModel.ClientInfoExt> getNeed_multiselect_ext() {
            return need_multiselect_ext;
        }
    }

    /** One field to fill in: its key, title and hint. */
    public static class ClientInfoExt implements Serializable {
        private static final long serialVersionUID = 1L;

        private String key;
        private String title;
        private String placeholder;

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public String getPlaceholder() {
            return placeholder;
        }
    }
}
