/*
 * Parses a local-knowledge page from org.json in three levels. KnowLocal holds a list of
 * KnowLocalItem, and each item holds a list of KnowLocalContentItem. ResUserInfo entries are
 * parsed for an item's rec_info and for a content item's rec_users. The same LvyouData is handed
 * down to every level and is used only to expand picture paths through getFullPath. Each parse
 * returns null for a null object, and a missing or empty array leaves the matching list null
 * rather than empty.
 */
package com.baidu.travel.model;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KnowLocal implements Serializable {
    
    public String sid;
    public String sname;
    public String desc;
    public String title;
    public ArrayList<KnowLocalItem> list;
    /**
     * data may be null; it is only passed down to the item parsers.
     */
    public static KnowLocal parse(LvyouData data, JSONObject jobj) {
        if(jobj == null) {
            return null;
        }
        KnowLocal local = new KnowLocal();
        
        local.sid = jobj.optString("sid");
        local.sname = jobj.optString("sname");
        local.desc = jobj.optString("desc");
        local.title = jobj.optString("title");
        
        // optJSONObject gives null for elements that are not objects, so KnowLocalItem.parse
        // returns null for them and they are skipped.
        JSONArray array = jobj.optJSONArray("list");
        if(array != null && array.length() > 0) {
            local.list = new ArrayList<KnowLocalItem>();
            for(int i = 0; i < array.length(); i++) {
                KnowLocalItem item = KnowLocalItem.parse(data, array.optJSONObject(i));
                if(item != null) {
                    local.list.add(item);
                }
            }
        }
        return local;
    }

    public static class KnowLocalContentItem implements Serializable {
        public String title;
        public String pic_url;
        public ArrayList<ResUserInfo> rec_users;
        
        public static KnowLocalContentItem parse(LvyouData data, JSONObject jobj) {
            if(jobj == null) {
                return null;
            }
            
            KnowLocalContentItem item = new KnowLocalContentItem();
            item.title = jobj.optString("title");
            item.pic_url = jobj.optString("pic_url");
            // The path is rewritten only when SafeUtils.safeStringEmpty is false and data is
            // non-null; otherwise the raw value from optString stays. KnowLocalItem.parse applies
            // the same rule.
            if(!SafeUtils.safeStringEmpty(item.pic_url)) {
                if(data != null) {
                    item.pic_url = data.getFullPath(item.pic_url);
                }
            }
            JSONArray array = jobj.optJSONArray("rec_users");
            if(array != null && array.length() >0) {
                item.rec_users = new ArrayList<ResUserInfo>();
                for(int i =0; i < array.length(); i++) {
                    // Entries for which ResUserInfo.parse returns null are dropped, so rec_users
                    // can be shorter than the JSON array.
                    ResUserInfo res = ResUserInfo.parse(data, array.optJSONObject(i));
                    if(res != null) {
                        item.rec_users.add(res);
                    }
                }
            }
            return item;
        }
    }

    public static class KnowLocalItem implements Serializable {
        
        public String desc;
        public String name;
        public String pic_url;
        public ResUserInfo rec_info;
        public ArrayList<KnowLocalContentItem> content;
        public static KnowLocalItem parse(LvyouData data, JSONObject jobj) {
            if(jobj == null) {
                return null;
            }
            
            KnowLocalItem item = new KnowLocalItem();
            
            item.name = jobj.optString("name");
            item.pic_url = jobj.optString("pic_url");
            if(!SafeUtils.safeStringEmpty(item.pic_url) ) {
                if(data != null) {
                    item.pic_url = data.getFullPath(item.pic_url);
                }
            }
            item.desc = jobj.optString("desc");
            
            // rec_info is parsed even when the key is absent; optJSONObject then passes null to
            // ResUserInfo.parse.
            item.rec_info = ResUserInfo.parse(data, jobj.optJSONObject("rec_info"));
            JSONArray array = jobj.optJSONArray("content");
            
            if(array != null && array.length() > 0) {
                item.content = new ArrayList<KnowLocalContentItem>();
                for(int i =0; i < array.length(); i++) {
                    KnowLocalContentItem con = KnowLocalContentItem.parse(data, array.optJSONObject(i));
                    if(con != null) {
                        item.content.add(con);
                    }
                }
            }
            return item;
        }
    }
}
