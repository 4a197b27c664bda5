/*
 * Serializable model for hot hotel and hot ticket lists, each item sharing picture and price
 * fields through OrderItem.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class OrderListModel implements Serializable {
    public List<HotelOrderItem> hot_hotel;
    public List<TicketOrderItem> hot_ticket;

    /**
     * Non-static inner classes, so each item instance is tied to an enclosing OrderListModel
     * instance.
     */
    public class OrderItem implements Serializable {
        public String pic_url;
        public String price;
        public String lower_price;
    }

    public class HotelOrderItem extends OrderItem {
        public String place_uid;
        public String name;
    }

    public class TicketOrderItem extends OrderItem {
        public String sname;
        public String sid; // place_uid
    }
}
