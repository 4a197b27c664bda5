package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * scene_list may be null when the data carries no scenes.
 */
public class GuideRecommendedModel$Topic implements Serializable {
        private static final long serialVersionUID = 3082123481332545670L;

        public String abs;
        public String stid;
        public String pic_url;
        public String topname;
        public ArrayList<GuideRecommendedModel$Scene> scene_list;
    }
