/*
 * Models a page of live-show entries parsed from JSON. LiveShow.parse reads the paging fields and
 * hands each list element to LiveShowItem.parse. That method lets Gson fill the flat fields, then
 * overwrites the picture and user fields from the nested pics and user objects. fromCommentItem
 * builds the same item type from a scene comment, so both sources can be shown the same way.
 */
package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveShow implements Serializable{
    private static final long serialVersionUID = 1459917383392404907L;
    public int number;
    public int pn;
    public int rn;
    public int total;
    public String sname;
	public String parent_sid;
	public String scene_layer;

    public ArrayList<LiveShowItem> list;

    public static class Event implements Serializable{
	    private static final long serialVersionUID = -8094362405566775319L;

	    public String name;
        public String status;
    }

    /**
     * Subclasses ImageModel so image loaders can take the entry's single picture through
     * getImageUrl.
     */
    public static class LiveShowItem extends ImageModel implements Serializable{
	    private static final long serialVersionUID = -8963357474794667965L;
        public String id;       //内容表ID
        public int type;
        public String sname;
        public String nickname;
        public String avatar_pic;
        public String uid;
        public String pic_url;
        public String desc;
        public long create_time;
        public int recommend_count;
        public int reply_count;
        public Event event;
        public int is_recommend;
        public float score;

        public String xid;
        public int poi_type;
        
        public static final int TYPE_REMARK = 1;
        public static final int TYPE_PHOTO = 2;
        public static final int TYPE_WEIBO = 3;
        
        public static final int POI_TYPE_SCENE = 1;
        public static final int POI_TYPE_POI = 2;
		
		@Override
		public String getImageUrl() {
			return pic_url;
		}
        
		/**
		 * Only the exact value 1 counts as recommended; 0, 2 or -1 all return false.
		 */
		public boolean isRecommend() {
			return is_recommend == 1;
		}
        
        public static LiveShowItem parse(JSONObject jsonObject) {
    		LiveShowItem item = null;
    		if (jsonObject != null) {
    			// Gson fills fields whose names match top-level keys, including event. The nested
    			// pics array and user object are copied by hand below.
    			item = new Gson().fromJson(jsonObject.toString(), LiveShowItem.class);
    			JSONArray picsArr = jsonObject.optJSONArray("pics");
    			// Only the first picture is kept, even when pics has several.
    			if (picsArr != null && picsArr.length() >= 1) {
    				JSONObject json = picsArr.optJSONObject(0);
    				if (json != null) {
    					item.pic_url = json.optString("pic_url");
    					// org.json optString returns the text "null" for a JSON null, so that text
    					// is turned back into a real null here.
    					if (item.pic_url != null && item.pic_url.equals("null"))
    						item.pic_url = null;
    				}
    			}
    			JSONObject json = jsonObject.optJSONObject("user");
    			if (json != null) {
    				item.uid = json.optString("uid");
    				item.avatar_pic = json.optString("avatar_pic");
    				item.nickname = json.optString("nickname");
    				// The same "null"-text cleanup is applied to each of the three user fields.
    				if (item.uid != null && item.uid.equals("null"))
    					item.uid = null;
    				if (item.avatar_pic != null && item.avatar_pic.equals("null"))
    					item.avatar_pic = null;
    				if (item.nickname != null && item.nickname.equals("null"))
    					item.nickname = null;
    			}
    		}
    		return item;
    	}
        
        /**
         * comment must be non-null. type is always TYPE_REMARK, counts go through
         * SafeUtils.safeString2int, and pic_url takes the first picture only when it exists.
         */
        public static LiveShowItem fromCommentItem(SceneCommentList.CommentItem comment) {
    		LiveShowItem item = new LiveShowItem();
    		if (comment.user != null) {
    			item.avatar_pic = comment.user.avatar_pic;
    			item.uid = comment.user.uid;
    			item.nickname = comment.user.nickname;
    		}
			item.create_time = comment.create_time;
			item.desc = comment.content;
			item.event = comment.event;
			item.id = comment.remark_id;
			item.is_recommend = SafeUtils.safeString2int(comment.is_recommend);
			item.pic_url = (comment.pics != null && comment.pics.length > 0 && comment.pics[0] != null) ? comment.pics[0].pic_url : null;
			// comment.type 1 gives POI_TYPE_SCENE; any other value, such as 2, gives POI_TYPE_POI.
			item.poi_type = comment.type == 1 ? POI_TYPE_SCENE : POI_TYPE_POI;
			item.recommend_count = SafeUtils.safeString2int(comment.recommend_count);
			item.reply_count = SafeUtils.safeString2int(comment.comment_count);
			item.score = comment.score;
			item.sname = comment.sname;
			item.type = TYPE_REMARK;
			// xid falls back to the comment's sid when its own xid is null or empty.
			item.xid = TextUtils.isEmpty(comment.xid) ? comment.sid : comment.xid;
			return item;
		}

    }

    /**
     * Returns null for null input. sname defaults to "" explicitly. list stays null when the array
     * is absent or empty. Elements that are not objects make LiveShowItem.parse return null, and
     * they are skipped.
     */
    public static LiveShow parse(JSONObject jsonObject) {
		LiveShow floorList = null;
		if (jsonObject != null) {
			floorList = new LiveShow();
			floorList.number = jsonObject.optInt("number");
			floorList.pn = jsonObject.optInt("pn");
			floorList.rn = jsonObject.optInt("rn");
			floorList.total = jsonObject.optInt("total");
			floorList.sname = jsonObject.optString("sname", "");
			floorList.parent_sid = jsonObject.optString("parent_sid");
			floorList.scene_layer = jsonObject.optString("scene_layer");

			JSONArray jsonObjectArray = jsonObject.optJSONArray("list");
			if (jsonObjectArray != null && jsonObjectArray.length() > 0) {
				floorList.list = new ArrayList<LiveShowItem>();
				for (int i = 0; i < jsonObjectArray.length(); ++i) {
					LiveShowItem item = LiveShowItem.parse(jsonObjectArray.optJSONObject(i));
					if (item != null) {
						floorList.list.add(item);
					}
				}
			}
		}
		return floorList;
    }

}
