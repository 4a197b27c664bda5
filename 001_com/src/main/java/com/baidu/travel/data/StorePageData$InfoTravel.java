package com.baidu.travel.data;

import java.util.List;

/**
 * A stored travel entry, type 1. destinations stays null when the array is missing or empty.
 */
public class StorePageData$InfoTravel extends StorePageData$InfoBase {
        public String nid;
        public String title;
        public int favorite_count;

        public String pic_url;
        public String departure;
        public String departure_sid;
        public int start_time;

        public int is_praise;
        public int is_good;
        public int is_deleted;

        public List<StorePageData$Destinations> destinations;

        @Override
        public String getId() {
            return nid;
        }
    }
