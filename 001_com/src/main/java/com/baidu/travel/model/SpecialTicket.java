/*
 * Decodes the ticket offers of a scene with Gson. Gson writes private fields directly by
 * reflection, so these fields need no setters and are read through getters only. Their JSON keys
 * must match the field names exactly, including mixed forms such as closeLoop and originPrice. Any
 * parse failure yields null from fromString. The getters return the stored lists themselves, so a
 * caller that changes what getList or getRemark returns changes this object.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tickets on sale for a scene (Gson from the request's "data"): the scene's ticket info, the
 * seller (from), the promotion and the list of tickets, each with its offer (ota).
 */
public class SpecialTicket implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * total is kept as the JSON gives it and is never recomputed from list, so the two can differ.
     */
    private int total;
    private String from;
    private String promotion;
    private String short_promotion;
    private TicketInfo info;
    private ArrayList<TicketItem> list;

    /** The model of data, null when it does not parse. */
    public static SpecialTicket fromString(String data) {
        try {
            // Any syntax error, or a JSON object where a string field is expected, throws; the
            // catch then returns null for the whole answer, not just the offending offer.
            return new Gson().fromJson(data, SpecialTicket.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getTotal() {
        return total;
    }

    public String getFrom() {
        return from;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getShortPromotion() {
        return short_promotion;
    }

    public TicketInfo getInfo() {
        return info;
    }

    public ArrayList<TicketItem> getList() {
        return list;
    }

    public static class TicketInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Gson fills this from the key opening_hours, and the getter name keeps the underscore of
         * that key.
         */
        private String opening_hours;

        public String getOpening_hours() {
            return opening_hours;
        }
    }

    public static class TicketItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private TicketItemInfo ota;

        public String getTitle() {
            return title;
        }

        /**
         * The setters let a caller build or adjust an item by hand after decoding; Gson itself
         * needs neither them nor a written constructor.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public TicketItemInfo getOta() {
            return ota;
        }

        public void setOta(TicketItemInfo ota) {
            this.ota = ota;
        }
    }

    /** The offer of a ticket; closeLoop 1 is booked in the app (closeLoopInfo), else at book_url. */
    public static class TicketItemInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * closeLoop and closeLoopInfo are public, unlike the other offer fields, so they are read
         * and changed directly.
         */
        public int closeLoop;
        public CloseLoopInfo closeLoopInfo;
        private String price;
        /**
         * Prices are strings as sent, so any arithmetic or comparison needs parsing first, and a
         * missing price stays null.
         */
        private String originPrice;
        private String pay_mode;
        private String promotion;
        private String short_promotion;
        private String time_limit;
        /**
         * An int taken as sent; a missing key leaves 0.
         */
        private int refund;
        private String book_url;
        private ArrayList<RemarkInfo> remark;

        public String getPrice() {
            return price;
        }

        public String getOriginPrice() {
            return originPrice;
        }

        public String getPay_mode() {
            return pay_mode;
        }

        public String getPromotion() {
            return promotion;
        }

        public String getShort_promotion() {
            return short_promotion;
        }

        public String getTime_limit() {
            return time_limit;
        }

        public int getRefund() {
            return refund;
        }

        public String getBook_url() {
            return book_url;
        }

        public ArrayList<RemarkInfo> getRemark() {
            return remark;
        }
    }

    /** Where an in-app booking goes: the partner, scene, ticket and product ids. */
    public static class CloseLoopInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String partnerID;
        public String scenicID;
        public String ticketID;
        public String productID;
        public String place_name;
        public String bid;

        /**
         * bid is the only field here with a setter, so it can be set after decoding; the other ids
         * come only from the JSON or from direct field writes.
         */
        public void setBid(String bid) {
            this.bid = bid;
        }
    }

    public static class RemarkInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
