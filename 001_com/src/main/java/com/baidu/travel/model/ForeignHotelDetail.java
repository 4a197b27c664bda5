/*
 * Holds a foreign hotel's detail page (pictures, comments, abstract, counts, contact data, rating
 * and an Info block with services and room count), which parse decodes from JSON with Gson.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ForeignHotelDetail implements Serializable {
    
    private static final long serialVersionUID = 7677638558996736573L;

    public ArrayList<String> pics;
    public ArrayList<Comment> comment_list;
    public String abs;
    public String pic_url;
    public int pic_count;
    public int remark_count;
    public String name;
    public String phone;
    public String address;
    /**
     * Kept as a String, like Comment.score, so any numeric use needs parsing.
     */
    public String overall_rating;
    public Info info;
    
    public static class Info implements Serializable {
        
        private static final long serialVersionUID = -4892609326391646625L;
        public ArrayList<String> services;
        public String desc;
        public int room_count;
    }
    
    public static class Comment implements Serializable {
        
        private static final long serialVersionUID = 3934100014865104201L;
        public String author;
        public String title;
        public String date;
        public String content;
        public String score;
    }
    
    /**
     * Gson matches JSON keys to the field names as written, such as comment_list. A null json
     * gives null, and malformed JSON throws JsonSyntaxException, which this method does not catch.
     */
    public static ForeignHotelDetail parse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ForeignHotelDetail.class);
    }
}
