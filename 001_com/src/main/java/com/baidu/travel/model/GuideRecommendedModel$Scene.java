package com.baidu.travel.model;

import java.io.Serializable;

/**
 * Changing serialVersionUID makes older serialized instances unreadable.
 */
public class GuideRecommendedModel$Scene implements Serializable {
        private static final long serialVersionUID = -4635275714621287423L;

        public String sid;
        public String pic_url;
        public String sname;
        public String en_sname;
        public String parent_sid;
    }
