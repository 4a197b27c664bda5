package com.baidu.travel.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payload shared by banner and note cards. Gson maps fields by name, so these names must match the
 * JSON keys.
 */
public class DiscoverModel$ExtItem {

    public String title; //精华游记title
    public String pic_url; //封面url
    public String channel_id;
    public String card_id;
    public int view_count; // 阅读数
    public String channel_name;
    /**
     * These two JSON keys are snake_case, so they are mapped to camelCase fields.
     */
    @SerializedName("user_info")
    public DiscoverModel.UserInfo userInfo;
    @SerializedName("pictravel_info")
    public DiscoverModel.PictravelInfo pictravelInfo;
    public String start_time;
    public String nid;
    public String uid;
    public String pl_id;
    public String recommend_num;
    public String remark_num;
    public String ptid;
    public String stid;
    public String url;

}
