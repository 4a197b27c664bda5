/*
 * Plain public-field classes that Gson fills from one page of notes: the page holds a list of
 * entries, each entry holds a card (ext), and each card holds its writer (user_info). Any level
 * can be null when its key is missing.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the notes of the Local and Discover tabs (Gson from the request's "data"): each
 * entry has its tag, the poiid that opens it and the card (ext).
 */
public class LocalNotesModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<LocalNotesModel.List> list;

    /**
     * This nested class is named List, so inside LocalNotesModel the name shadows java.util.List;
     * code here must write java.util.List in full to mean the collection.
     */
    public static class List implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public String tag;
        public String poiid;
        public LocalNotesModel.List.ListEntity ext;

        public static class ListEntity implements Serializable {
            private static final long serialVersionUID = 1L;

            public String title;
            public String pic_url;
            public int view_count;
            public String start_time;
            public LocalNotesModel.List.ListEntity.UserInfoEntity user_info;

            public static class UserInfoEntity implements Serializable {
                private static final long serialVersionUID = 1L;

                public String uid;
                public String nickname;
                public String avatar;
            }
        }
    }
}
