package com.baidu.travel.data;

public class StorePageData$InfoDestinationScene extends StorePageData$InfoBase {
        public String sid;
        public String sname;
        public String parent_sid;
        public int scene_layer;
        public String pic_url;
        public String desc;

        /**
         * Identified by sid. Destination and scene entries both use this class.
         */
        @Override
        public String getId() {
            return sid;
        }
    }
