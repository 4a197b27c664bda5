package com.baidu.travel.data;

import java.util.ArrayList;

/**
 * Filled by ActivityDetailsData.parse. pic_urls is null when no pictures were returned.
 */
public class ActivityDetailsData$ActivityDetailsItem {

    public String stid;
    public String title;
    public String time;
    public String dest_sname;
    public String address;
    public String average_price;
    public String descrption;
    public int mapid;
    public double map_x;
    public double map_y;
    public int is_favorite;
    public int favorite_id;
    public ArrayList<String> pic_urls;

}
