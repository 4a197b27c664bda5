/*
 * Plain review-list model with public fields; nothing here parses or checks them.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A hotel as the hotel review list shows it: why it is recommended, its keywords and its reviews.
 */
public class Hotel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String rec_reason;
    /**
     * Plain strings, one per keyword.
     */
    public List<String> keyword;
    public ArrayList<Review> review;

    /** One review: who wrote it, where it comes from, when, and the text. */
    public static class Review implements Serializable {
        private static final long serialVersionUID = 1L;

        public String user_name;
        public String from_name;
        /**
         * Text as sent; nothing here parses it as a date.
         */
        public String date;
        public String content;
    }
}
