package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One picture travel album; start_time is filled from "min_date".
 */
public class SceneNew$ScenePicAlbum implements Serializable{
    private static final long serialVersionUID = -6417975625903714390L;
    public String ptid;
    public String title;
    public String uid;
    public String userNickName;//user_nickname
    public String pic_url;
    public String avatar_pic;
    public String start_time;//min_date
    public String pic_day_count;
    public String pic_count;
    public int is_praise;
    public int is_good;


    /**
     * Counts stay strings as received. optString makes missing strings "" and optInt makes missing
     * ints 0.
     */
    public static SceneNew$ScenePicAlbum load(JSONObject json){
        SceneNew$ScenePicAlbum note = new SceneNew$ScenePicAlbum();
        note.ptid = json.optString("ptid");
        note.title = json.optString("title");
        note.uid = json.optString("uid");
        note.userNickName = json.optString("user_nickname");
        note.pic_url = json.optString("pic_url");
        note.avatar_pic = json.optString("avatar_pic");
        note.start_time = json.optString("min_date");
        note.pic_day_count = json.optString("pic_day_count");
        note.pic_count = json.optString("pic_count");
        note.is_praise = json.optInt("is_praise");
        note.is_good = json.optInt("is_good");
        return note;
    }
}
