/*
 * Decodes a page of scene comments with Gson into the nested SceneCommentData, whose counters
 * (total, rank, score, scene_total) sit beside the comment array. Each comment carries its author,
 * its pictures, their size in ext and an optional event, all decoded in the same pass, so a type
 * mismatch in any nested part fails the whole page. fromJson creates the outer object before
 * decoding. A null result therefore means the text failed to parse, while a null data means Gson
 * found no content.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * The comments on a scene: data holds the page of comments with the scene's totals.
 */
public class SceneCommentList implements Serializable {
    private static final long serialVersionUID = 1L;

    public SceneCommentData data;

    /**
     * The list of the request's "data" (Gson), null when it does not parse.
     */
    public static SceneCommentList fromJson(String data) {
        try {
            SceneCommentList list = new SceneCommentList();
            list.data = new Gson().fromJson(data, SceneCommentData.class);
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static class SceneCommentData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int total;
        public int rank;
        public float score;
        public String parent_sname;
        public int scene_total;
        /**
         * An array rather than a list; Gson leaves it null when the key is missing, so guard it
         * before taking its length.
         */
        public CommentItem[] list;
    }

    /** A comment; type 1 is on a scene, else on a place. */
    public static class CommentItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String remark_id;
        public String sid;
        public String xid;
        public String sname;
        public int type;
        public CommentUser user;
        public String content;
        public int score;
        public long create_time;
        /**
         * comment_count, recommend_count and is_recommend arrive as strings, so any numeric use
         * needs parsing by the caller.
         */
        public String comment_count;
        public String recommend_count;
        public String is_recommend;
        public PictureInfo[] pics;
        public PictureExt ext;
        public LiveShow.Event event;
    }

    public static class CommentUser implements Serializable {
        private static final long serialVersionUID = 1L;
        public String uid;
        public String nickname;
        public String avatar_pic;
    }

    public static class PictureInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String pic_url;
    }

    /** The size of a comment's first picture. */
    public static class PictureExt implements Serializable {
        private static final long serialVersionUID = 1L;
        public int width;
        public int height;
    }
}
