/*
 * Public-field holder for a place's details, with the field names used as they stand; keyword is
 * declared as the List interface while the reviews come as an ArrayList of Review entries.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place's details from the map: the recommendation reason, keywords and reviews.
 */
public class MapPoiDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public String reasion;
    public List<String> keyword;
    public ArrayList<Review> review;

    /** One review: who wrote it, where it comes from, when, and the text. */
    public static class Review implements Serializable {
        private static final long serialVersionUID = 1L;

        public String user_name;
        public String from_name;
        public String date;
        public String content;
    }
}
