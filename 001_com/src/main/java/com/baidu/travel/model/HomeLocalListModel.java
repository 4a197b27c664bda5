/*
 * Gson model of the Local tab. fromJson maps the text onto these fields by their exact names and
 * nests into the static classes below. A caller checks code first, then reads the city, the
 * modules and the guide icons. A missing key leaves its field null or 0.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The Local tab (Gson from the request's "data"): the city (sceneinfo.info), the modules of the
 * page (mod_list: key "plan", "around" or "weekend") and the icons of the city's guide
 * (detailIcons). code 2002 means the server found no city for the request.
 */
public class HomeLocalListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 0 when the key is missing.
     */
    public int code;
    public SceneInfoEntity sceneinfo;
    public List<ModListEntity> mod_list;
    public DetailIconsEntity detailIcons;

    /** The model of data, null when it does not parse. */
    public static HomeLocalListModel fromJson(String data) {
        try {
            // Failures give null rather than throwing, so a null result cannot tell bad text from
            // null text.
            return new Gson().fromJson(data, HomeLocalListModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class SceneInfoEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        public InfoEntity info;

        public static class InfoEntity implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Ids are kept as text; Gson reads a numeric JSON value into these String fields as
             * well.
             */
            public String sid;
            public String sname;
            public String parent_sid;
            public String scene_layer;
            public String is_china;
            public String surl;
            public String pic_url;
            public String map_cid;
            public WeatherEntity weather;
        }

        public static class WeatherEntity implements Serializable {
            private static final long serialVersionUID = 1L;
            public String wid;
            public String temp;
        }
    }

    public static class ModListEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        public String key;
        public String title;
        public String subtitle;
        public String avatar;
        public String sname;
        /**
         * Topics and plan days come in separate lists, and either is null when its key is absent.
         */
        public List<InfoItem> info;
        public List<ListItem> list;

        /** A topic of the module. */
        public static class InfoItem implements Serializable {
            private static final long serialVersionUID = 1L;
            public String stid;
            public String title;
            public String desc;
            public String pic_url;
        }

        /** A day of the plan; is_cur 1 marks today. */
        public static class ListItem implements Serializable {
            private static final long serialVersionUID = 1L;
            public String name;
            /**
             * An int; a missing key gives 0, so no day is marked as today.
             */
            public int is_cur;
        }
    }

    public static class DetailIconsEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Icon entries in the order the server sends them.
         */
        public List<IconEntity> info;

        public static class IconEntity implements Serializable {
            private static final long serialVersionUID = 1L;
            public String icon;
            public String desc;
        }
    }
}
