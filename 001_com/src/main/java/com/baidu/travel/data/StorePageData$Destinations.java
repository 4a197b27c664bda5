package com.baidu.travel.data;

/**
 * One destination of a travel entry, read from its "destinations" array.
 */
public class StorePageData$Destinations {
        public String sid;
        public String sname;
        public String surl;
    }
