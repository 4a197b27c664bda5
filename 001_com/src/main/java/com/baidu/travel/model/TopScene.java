/*
 * Decodes the guide home's scene lists with Gson into a TopSceneData held in data. fromJson
 * creates the wrapper first, so a failure returns null, while a null or empty input gives a
 * wrapper whose data is null.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The scenes of the guide home (Gson from the request's "data"): data.list (at home) and
 * data.foreign_list (abroad).
 */
public class TopScene implements Serializable {
    private static final long serialVersionUID = 1L;

    public TopSceneData data;

    /** The scenes of the request's "data", null when it does not parse. */
    public static TopScene fromJson(String data) {
        try {
            TopScene scene = new TopScene();
            scene.data = new Gson().fromJson(data, TopSceneData.class);
            return scene;
        } catch (Exception e) {
            return null;
        }
    }

    public static class TopSceneData implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<SceneItem> list;
        public ArrayList<SceneItem> foreign_list;
    }

    /** A scene; count is the number of guides under it, map_x and map_y its position. */
    public static class SceneItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String sid;
        public String sname;
        public int count;
        public String map_x;
        public String map_y;
        /**
         * map_x and map_y stay strings as sent and need parsing before use as numbers; mapid is a
         * long and is 0 when the key is missing.
         */
        public long mapid;
    }
}
