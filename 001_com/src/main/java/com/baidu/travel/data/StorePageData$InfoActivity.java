package com.baidu.travel.data;

public class StorePageData$InfoActivity extends StorePageData$InfoBase {
        public String stid;
        public String title;
        public String pic_url;
        public String desc;
        public int is_deleted;

        /**
         * Identified by stid rather than by the numeric id from the outer entry.
         */
        @Override
        public String getId() {
            return stid;
        }
    }
