/*
 * Holds a foreign hotel's room prices: each Room has a description, a lowest price, full and
 * bookable flags, a name and a list of Price offers from booking sources. It has only data fields.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ForeignHotelBookInfo implements Serializable {

    private static final long serialVersionUID = 2700923574671471186L;

    public static class Desc implements Serializable {
        private static final long serialVersionUID = 3702170817082837227L;
        public String area;
        public String floor;
        public String network_free;
        public String bed_type;
    }
    
    public static class Price implements Serializable {
        private static final long serialVersionUID = -9215107482117033974L;

        public int book_type;
        
        public String desc;
        
        public boolean is_bookfull;
        
        public boolean is_bookable;
        
        /**
         * Prices are kept as strings, so any comparison or sorting needs parsing first.
         */
        public String price;
        
        public String room;
        
        public String url;
        
        public String wrapper_name;
    }
    
    public static class Room implements Serializable {

        private static final long serialVersionUID = -5114649726975160673L;

        public Desc room_desc;

        public String lowprice;

        /**
         * Room-level full and bookable are separate fields from each Price's is_bookfull and
         * is_bookable; nothing here derives one from the other.
         */
        public boolean full;

        public boolean bookable;
        
        public String name;
        
        public ArrayList<Price> price_list;
    }
    
    public ArrayList<Room> room_prices;
}
