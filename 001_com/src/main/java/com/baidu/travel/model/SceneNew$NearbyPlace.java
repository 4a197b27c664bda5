package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A nearby restaurant or hotel; loadData uses it for both lbs_cater and lbs_hotel.
 */
public class SceneNew$NearbyPlace implements Serializable{
    private static final long serialVersionUID = -9026660082769231921L;
    public String name;
    public String url;
    public int price;
    public String placeUid;//uid
    public int distance;
    public double avgRemarkScore;//star

    /**
     * JSON keys differ from field names: place_uid fills placeUid and star fills avgRemarkScore.
     */
    public static SceneNew$NearbyPlace load(JSONObject json){
        SceneNew$NearbyPlace item = new SceneNew$NearbyPlace();
        item.url = JsonHelper.getString(json, "url");
        item.name = JsonHelper.getString(json, "name");
        item.distance = JsonHelper.getInt(json,"distance");
        item.placeUid = JsonHelper.getString(json,"place_uid");
        item.price = JsonHelper.getInt(json,"price");
        item.avgRemarkScore = JsonHelper.getDouble(json, "star");
        return item;
    }
}
