/*
 * Holds a destination's plays as Gson builds them from JSON text. parse returns the whole tree at
 * once: play cards, their quoted descriptions and the experts, all as public fields. Each
 * description carries its writer's uid and each expert is keyed by uid too, so a quote can be
 * matched to the roles of the expert who wrote it.
 */
package com.baidu.travel.model;

import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The plays of a destination (classic plays or deep experiences): the play cards and the local
 * experts (wankas) whose words the cards quote.
 */
public class LocalPlay implements Serializable {
    private static final long serialVersionUID = 1L;

    /** One quoted description; uid, uname and avatar_pic name the expert who wrote it. */
    public static class DescItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String desc;
        public String uid;
        public String uname;
        public String avatar_pic;
    }

    /** A local expert and the roles shown under the name. */
    public static class WankaItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String uid;
        public String[] role;
    }

    /** One play card. */
    public static class PlayItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<DescItem> desc_list;
    }

    public ArrayList<PlayItem> list;
    public ArrayList<WankaItem> wankas;

    /** Null for empty or unparsable text. */
    public static LocalPlay parse(String source) {
        if (SafeUtils.safeStringEmpty(source)) {
            return null;
        }
        try {
            // Any Gson failure, including a type mismatch deep inside a nested list, is caught and
            // gives null, the same result as the emptiness check above.
            return new Gson().fromJson(source, LocalPlay.class);
        } catch (Exception e) {
            return null;
        }
    }
}
