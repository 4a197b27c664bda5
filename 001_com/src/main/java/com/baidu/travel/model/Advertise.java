/*
 * Holds an advertising response: a total, a time value and a list of OneAdvertise entries. Each
 * entry has a picture, a plain link string and a structured OneAdvertiseLink, whose type field
 * uses one of the TYPE_ strings. exist() reports whether the list holds any entries that count as
 * valid.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.util.CollectionUtils;
import com.baidu.travel.util.Emptyable;

import java.util.List;

public class Advertise {

    public int total;
    public long card_lastest_time;
    public List<OneAdvertise> list;
    
    public boolean exist() {
        // Delegates to CollectionUtils.isValid; the entries implement Emptyable, and their isEmpty
        // is defined below.
        return CollectionUtils.isValid(list);
    }
    
    public static class OneAdvertise implements Emptyable{
        public String pic_src;
        public String ad_link;
        public OneAdvertiseLink ad_link_new;
        
        /**
         * An ad counts as empty when it has no picture source, whatever its links hold.
         */
        @Override
        public boolean isEmpty() {
            return TextUtils.isEmpty(pic_src);
        }
    }

    /**
     * Structured link target. The TYPE_ constants are the known type strings, and the remaining
     * fields carry the ids, names and URL for the target.
     */
    public static class OneAdvertiseLink {

        public static final String TYPE_RAIDER = "Strategy";
        public static final String TYPE_RAIDER_DETAIL = "RecommendStrategyDetail";
        public static final String TYPE_MALL = "Mall";
        public static final String TYPE_WRITE_COMMENT = "WriteComment"; // 写点评
        public static final String TYPE_CREATE_ALBUM = "CreateAlbum"; // 创建照片集
        public static final String TYPE_DISCOVER_NOTE = "Discovery-TravelNoteList"; // 发现游记
        public static final String TYPE_DISCOVER_ALBUM = "Discovery-AlbumList"; // 发现照片集
        public static final String TYPE_DISCOVER_POSTCARD = "Discovery-Postcard"; // 发现明信片
        public static final String TYPE_DISCOVER_TOPIC = "Discovery-WonderfulTopic";
        public static final String TYPE_WEB = "WebUrl";
        
        public String type;
        public String xid;
        public String sname;
        public String scene_layer;
        public String parent_sid;
        public String url;
        
        /**
         * The output leaves out url.
         */
        @Override
        public String toString() {
            return "type: " + type + ", xid: " + xid + ", sname: " + sname + ", scene_layer: " + scene_layer + ", parent_sid: " + parent_sid;
        }
    }
}
