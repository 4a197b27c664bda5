package com.baidu.travel.data;

/**
 * A stored picture entry, type 9. getId returns ptid instead of the outer numeric id.
 */
public class StorePageData$InfoPicture extends StorePageData$InfoBase {
        public String ptid;
        public String title;
        public int favorite_count;
        public String pic_url;
        public int min_date;
        public int pic_day_count;
        public int is_praise;
        public int is_good;
        public int pic_count;
        public int view_count;
        public int recommend_count;
        public int reply_count;
        public int is_deleted;

        @Override
        public String getId() {
            return ptid;
        }
    }
