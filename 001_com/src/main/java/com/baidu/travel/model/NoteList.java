/*
 * Describes one page of travel notes: NoteListInfo holds the count and the array of NotesListItem,
 * and each note lists its destinations as NoteDestination pairs of sid and name.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A page of travel notes: data holds the notes (notes_list) and the total.
 */
public class NoteList implements Serializable {
    private static final long serialVersionUID = 1L;

    public NoteListInfo data;

    /** The page of the request's "data" (Gson), null when it does not parse. */
    public static NoteListInfo fromJsonEx(String data) {
        try {
            // This parses the inner NoteListInfo, not a NoteList, so the data field of NoteList is
            // never filled here; any error gives null.
            return new Gson().fromJson(data, NoteListInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class NoteListInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int total;
        /**
         * An array, not a list, and null when the key is missing, so check it before taking its
         * length.
         */
        public NotesListItem[] notes_list;
    }

    /** A note; time and time_unit give its length, type 0 marks a note read from a package. */
    public static class NotesListItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        public String nid;
        public String title;
        public String pic_url;
        public String avatar_pic;
        public String user_nickname;
        public String departure;
        public NoteDestination[] destinations;
        public int start_month;
        public long start_time;
        public long create_time;
        public int time;
        public String time_unit;
        public int is_praised;
        public int is_good;
        public int is_set_guide;
        public String pkg_size;
        /**
         * Gson leaves it false unless the JSON has the key, and as a plain public field it can be
         * changed freely afterwards.
         */
        public boolean isChoose;
    }

    public static class NoteDestination implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sid;
        public String sname;
    }
}
