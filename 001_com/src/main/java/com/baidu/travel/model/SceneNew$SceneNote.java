package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One travel note shown on a scene page.
 */
public class SceneNew$SceneNote implements Serializable{
    private static final long serialVersionUID = -6417975625903714390L;
    public String nid;
    public String title;
    public String startTime;
    public String picUrl;
    public String avatarUrl;
    public String userNickName;
    public String uid;
    public int is_praised;
    public int is_good;
    public int is_set_guide;

    /**
     * Keys differ from fields: start_time, avatar_pic and user_nickname. optString makes missing
     * strings "".
     */
    public static SceneNew$SceneNote load(JSONObject json){
        SceneNew$SceneNote note = new SceneNew$SceneNote();
        note.nid = json.optString("nid");
        note.title = json.optString("title");
        note.startTime = json.optString("start_time");
        note.picUrl = json.optString("pic_url");
        note.avatarUrl = json.optString("avatar_pic");
        note.userNickName = json.optString("user_nickname");
        note.uid = json.optString("uid");
        note.is_praised = json.optInt("is_praised");
        note.is_good = json.optInt("is_good");
        note.is_set_guide = json.optInt("is_set_guide");
        return note;
    }
}
