package com.baidu.travel.data;

public class StorePageData$InfoBase {
        public String uid;
        public String nickname;
        public String avatar_pic;
        public int is_daren;
        public int is_famous;

        public int id;
        public int type;

        /**
         * Returns the numeric id as text, e.g. 42 gives "42". Subclasses override this with their
         * own key.
         */
        public String getId() {
            return id + "";
        }
    }
