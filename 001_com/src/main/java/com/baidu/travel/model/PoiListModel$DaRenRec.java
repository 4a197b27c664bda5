package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PoiListModel$DaRenRec implements Serializable{
        private static final long serialVersionUID = 5339060963758090789L;
        public String uid;
	    public String nickname;
	    public String avatar_pic;
	    public String words;
	    /**
	     * Reads the nested "rec_user" object of obj, not obj itself. Returns null when that key is
	     * absent or is not an object, and missing fields become empty strings.
	     */
	    public static PoiListModel$DaRenRec getDaRenRecObject(JSONObject obj){
            JSONObject subObj = obj.optJSONObject("rec_user");
            if (subObj != null) {
                PoiListModel$DaRenRec daRenRec = new PoiListModel$DaRenRec();
                daRenRec.uid = subObj.optString("uid");
                daRenRec.nickname = subObj.optString("nickname");
                daRenRec.avatar_pic = subObj.optString("avatar_pic");
                daRenRec.words = subObj.optString("words");
                return daRenRec;
            }
            return null;
        }
	}
