/*
 * Serializable model of one user notice, mostly filled field by field. The type field holds one of
 * the NOTICE_TYPE_ codes, and isLegal accepts only a fixed set of them. Counselor is an inner,
 * non-static class, so each instance keeps a reference to its Notice, and serializing a Counselor
 * also serializes that Notice.
 */
package com.baidu.travel.model;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Notice implements Serializable {
    private static final long serialVersionUID = -3270946685139284273L;

    public static final int NOTICE_TYPE_DAREN = 36;
    public static final int NOTICE_TYPE_GOOD_POST = 33;
    public static final int NOTICE_TYPE_MODERATOR_MESSAGE = 31;
    public static final int NOTICE_TYPE_PRAISED_PICTURE = 35;
    public static final int NOTICE_TYPE_PRIME_POST = 34;
    public static final int NOTICE_TYPE_ZAN_NOTE = 114;
    public static final int NOTICE_TYPE_ZAN_PA = 113;
    public static final int NOTICE_TYPE_ZAN_PICTURE = 111;
    public static final int NOTICE_TYPE_ZAN_REMARK = 112;
    public static final int NOTICE_TYPE_DISCOVER_USED = 151;
    public static final int NOTICE_TYPE_PLAN_MESSAGE = 120;
    public static final int NOTICE_TYPE_PLAN_CLAIM = 121;
    public static final int NOTICE_TYPE_PLAN_COMPLETED = 122;
    public static final int NOTICE_TYPE_PLAN_CHANGED = 123;

    /**
     * Glory levels; nothing in this class reads them.
     */
    public static final int GLORY_TYPE_DAREN = 1;
    public static final int GLORY_TYPE_FAMOUS = 2;

    public String avatar_pic;
    public String uname;
    public String uid;
    public String content;
    public String url;

    public String pic_day_count;
    public String pic_url;
    public String cover_url;
    public String name;

    public String score_change;
    public String wealth_change;
    public String ptid;
    public String remark_id;
    public String nid;

    public String card_id;

    /**
     * Holds one of the NOTICE_TYPE_ codes.
     */
    public int type;
    public String title;
    public int user_level;
    public String username;

    public long create_time;
    public int is_mall_order;
    public String min_date;

    public Counselor counselor;
    public String pl_id;
    public String pl_name;

    public class Counselor implements Serializable {
        public String avatar_pic;
        public String uname;
        public String counselor_level;
        public String uid;

    }

    /**
     * Whitelist of the known notice types. NOTICE_TYPE_DISCOVER_USED (151) is not in it, so a
     * notice of that type, or of any unlisted code, returns false.
     */
    public boolean isLegal() {
        return (type == NOTICE_TYPE_DAREN
                || type == NOTICE_TYPE_GOOD_POST
                || type == NOTICE_TYPE_MODERATOR_MESSAGE
                || type == NOTICE_TYPE_PRAISED_PICTURE
                || type == NOTICE_TYPE_PRIME_POST
                || type == NOTICE_TYPE_ZAN_PICTURE
                || type == NOTICE_TYPE_ZAN_REMARK
                || type == NOTICE_TYPE_ZAN_NOTE
                || type == NOTICE_TYPE_ZAN_PA
                || type == NOTICE_TYPE_PLAN_COMPLETED
                || type == NOTICE_TYPE_PLAN_CHANGED
                || type == NOTICE_TYPE_PLAN_CLAIM || type == NOTICE_TYPE_PLAN_MESSAGE);
    }
}
