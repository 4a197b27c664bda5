/*
 * Decodes the notes of one plan with Gson, which maps the JSON keys straight onto the public field
 * names; fromJson is the only way in and yields null on any failure. The two lists pair each note
 * or word entry with the scene (sid, sname) it belongs to, and stay null when the JSON leaves them
 * out.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The notes of a plan (Gson from the request's "data"): its name, start and push setting, the
 * notes on its places (notice) and the words to know there (words_list).
 */
public class PlanNotice implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pl_name;
    public long start_time;
    public int is_push_notice;
    public ArrayList<PlanNoticeItem> notice;
    public ArrayList<PlanNoticeWord> words_list;

    /** The model of data, null when it does not parse. */
    public static PlanNotice fromJson(String data) {
        try {
            // Gson returns null for a null or empty input without throwing, so a null result can
            // mean either no text or broken text.
            return new Gson().fromJson(data, PlanNotice.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class PlanNoticeItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sid;
        public String sname;
        public String notice;
    }

    public static class PlanNoticeWord implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sid;
        public String sname;
        public String word_content;
    }
}
