/*
 * A serializable page of comment items with total, pn and rn counters, plus a summary of a user.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RemarkList implements Serializable{
    private static final long serialVersionUID = 3052650127889032497L;
    public int total;
    public int pn;
    public int rn;
    public ArrayList<SceneCommentList.CommentItem> list;
    public RemarkUser user;

    /**
     * The user's identity and avatar, plus counts of remarks, cities, places and countries and a
     * travel distance, all as ints.
     */
    public static class RemarkUser implements Serializable{
        private static final long serialVersionUID = 7781392146571314584L;
        public String uid;
        public String nickname;
        public String avatar_pic;
        public int remark_count;
        public int city_count;
        public int place_count;
        public int travel_distance;
        public int country_count;
    }
}
