/*
 * Holds two lists of recommended topics, current and hot, and each topic has a list of scenes.
 * Every class is Serializable, so the whole tree can travel in an Intent or Bundle, and parse
 * builds it from JSON with Gson.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideRecommendedModel implements Serializable {
    private static final long serialVersionUID = -148880381699302022L;

    public ArrayList<Topic> current_topic;
    public ArrayList<Topic> hot_topic;
    
    /**
     * Gson maps JSON keys straight to these field names. A null or empty string gives null, and
     * malformed JSON throws JsonSyntaxException, which this method does not catch.
     */
    public static GuideRecommendedModel parse(String json) {
        GuideRecommendedModel model = null;
        final Gson gson = new Gson();
        model = gson.fromJson(json, GuideRecommendedModel.class);
        return model;
    }

    public static class Scene implements Serializable {
        private static final long serialVersionUID = -4635275714621287423L;

        public String sid;
        public String pic_url;
        public String sname;
        public String en_sname;
        public String parent_sid;
    }

    public static class Topic implements Serializable {
        private static final long serialVersionUID = 3082123481332545670L;

        public String abs;
        public String stid;
        public String pic_url;
        public String topname;
        public ArrayList<Scene> scene_list;
    }
}
