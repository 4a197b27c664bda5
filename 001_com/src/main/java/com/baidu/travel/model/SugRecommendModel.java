/*
 * Decodes the search page's recommendations with Gson into two sections under recommend, each
 * holding a title and a list. Activity entries carry an ext block that gathers every id an entry
 * might need (stid, pl_id, ptid, nid, url, card and channel ids, pictravel_info), and Gson fills
 * only the keys the JSON carries. Hot scene entries carry only a scene's ids and layer. Both
 * sections name their item class ListEntity, so code outside must qualify it as
 * ActivityEntity.ListEntity or HotsceneEntity.ListEntity.
 */
package com.baidu.travel.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * What the search page recommends before anything is typed (Gson from the request's "data"):
 * the activities (recommend.activity) and the hot scenes (recommend.hotscene).
 */
public class SugRecommendModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public RecommendEntity recommend;

    /** The model of data, null when it does not parse. */
    public static SugRecommendModel parse(String data) {
        try {
            // Any failure, such as recommend arriving as an array, is caught and returns null. A
            // missing recommend instead leaves that field null inside a non-null model, so callers
            // check both.
            return new Gson().fromJson(data, SugRecommendModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class RecommendEntity implements Serializable {
        private static final long serialVersionUID = 1L;
        public ActivityEntity activity;
        public HotsceneEntity hotscene;

        public static class ActivityEntity implements Serializable {
            private static final long serialVersionUID = 1L;
            public String title;
            public List<ListEntity> list;

            /** An entry; type names what it opens (Recommend_Topic, Plan_Detail, PicTravel...). */
            public static class ListEntity implements Serializable {
                private static final long serialVersionUID = 1L;
                public String title;
                public String type;
                /**
                 * An int flag taken as sent; 0 when the key is missing.
                 */
                public int highlight;
                public ExtEntity ext;
            }

            public static class ExtEntity implements Serializable {
                private static final long serialVersionUID = 1L;
                public String stid;
                public String pl_id;
                public String ptid;
                public String nid;
                public String url;
                public String card_id;
                public String channel_id;
                public String channel_name;
                /**
                 * Reuses DiscoverModel.PictravelInfo, so the decoded shape of this block follows
                 * that class.
                 */
                public DiscoverModel.PictravelInfo pictravel_info;
            }
        }

        public static class HotsceneEntity implements Serializable {
            private static final long serialVersionUID = 1L;
            public String title;
            public List<ListEntity> list;

            public static class ListEntity implements Serializable {
                private static final long serialVersionUID = 1L;
                public String sid;
                public String sname;
                public String parent_sid;
                public String scene_layer;
            }
        }
    }
}
