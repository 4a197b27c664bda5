/*
 * Holds a guide topic with its picture, abstract and a list of Scene entries, decoded by parse
 * from JSON through Gson.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class GuideTopicModel implements Serializable {
    
    private static final long serialVersionUID = -7075644741663643937L;

    /**
     * Gson maps keys to field names as written; malformed JSON throws here and is not caught.
     */
    public static GuideTopicModel parse(String json) {

        Gson gson = new Gson();

        return gson.fromJson(json, GuideTopicModel.class);
    }

    public String stid;
    public String topname;
    public String pic_url;
    public String abs;
    public ArrayList<Scene> scene_list;

    public static class Scene implements Serializable {

        private static final long serialVersionUID = 6910896142639795117L;
        
        public String sid;
        public String sname;
        /**
         * An int here, while ExpertRouteList.Path keeps scene_layer as a String.
         */
        public int scene_layer;
        public String parent_sid;
        public String[] tags;
        public String pic_url;
        public String recommend_person;
        public String recommend_word;
        public String enname;
    }
}
