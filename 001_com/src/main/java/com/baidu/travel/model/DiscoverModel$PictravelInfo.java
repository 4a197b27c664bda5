package com.baidu.travel.model;

/**
 * Counts and dates are kept as strings exactly as the server sends them.
 */
public class DiscoverModel$PictravelInfo {
    public String cover_url;
    public String nickname;
    public String min_date;
    public String uid;
    public String view_count;
    public String title;
    public String pic_count;
    public String pic_day_count;
    public String avatar_pic;

}
