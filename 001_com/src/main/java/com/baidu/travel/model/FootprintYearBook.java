/*
 * Holds a user's yearly footprint summary: map image, city and province/country achievements as
 * Flag lists, play-tag achievements, photos, counts of visits, notes and reviews, travel distance
 * and the user's avatar, name and id. It defines only data fields and has no methods.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

/**
 * 年度画册 json结果
 */
public class FootprintYearBook implements Serializable {
    private static final long serialVersionUID = 1590032769744011226L;
    
    public String map_url; // 去玩过的地方小地图URL
    
    public CityAchivement city; // 城市成就
    
    public CountryAchivement country; // 省/国家成就
    
    public TagList tag; // 玩法标签成就
    
    public int pic_travel_count; // 去过的地方访问过次数
    
    public int notes_count; // 写过游记数
    
    public int remark_count; // 写过点评数
    
    public PicList pic_url; // 照片
    
    public long travelDistance; // 旅行距离
    
    public String userAvatar; // 用户头像
    
    public String userName; // 用户昵称
    
    public String userId; // 用户ID
    
    // 去过的城市
    public static class CityAchivement implements Serializable {
        private static final long serialVersionUID = -400926075303617909L;

        /**
         * total is a separate value from the server; nothing derives it from list.size().
         */
        public int total;
        
        public List<Flag> list;
    }
    
    // 去过的省/国家
    public static class CountryAchivement implements Serializable {
        private static final long serialVersionUID = 4858127974004028474L;

        /**
         * Same shape as CityAchivement; the two types are kept apart so each achievement keeps its
         * own type.
         */
        public int total;
        
        public List<Flag> list;
    }
    
    // 城市成就或省/国家成就数据结构
    public static class Flag implements Serializable {
        private static final long serialVersionUID = 2404324325217067357L;

        public String sid; // ID
        
        public long create_time; // 足迹创建时间，单位秒
        
        public String sname;// 国家或城市名称
    }
    
    // 照片集合 
    public static class PicList implements Serializable {
        private static final long serialVersionUID = 1584023800410494601L;

        /**
         * Separate from list.size(), so the list may hold fewer URLs than total.
         */
        public int total;
        
        public List<String> list; // 图片url
    }
    
    // 玩法标签
    public static class TagList implements Serializable {
        private static final long serialVersionUID = -2603154857126298007L;

        public int total; // 标签种类
        
        public List<Tag> list;
    }
    
    // 玩法标签
    public static class Tag implements Serializable {
        private static final long serialVersionUID = 120848821381304481L;

        /**
         * Stored as a String; nothing here converts it to a number.
         */
        public String number;
        
        public String tag_id; // 标签ID
        
        public String tag_name; // 标签名称
    }
}
