package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Whether the scene is in the user's favorites, plus the record id needed to refer to it.
 */
public class SceneNew$FavoriteInfo implements Serializable{
    private static final long serialVersionUID = 5645715126620811411L;
    public int is_favorite;//是否收藏
    public String favorite_id;//收藏记录ID

    /**
     * Fields missing from the JSON keep whatever fallback JsonHelper returns.
     */
    public static SceneNew$FavoriteInfo loadFavoriteInfo(JSONObject json){
        SceneNew$FavoriteInfo info = new SceneNew$FavoriteInfo();
        info.is_favorite = JsonHelper.getInt(json,"is_favorite");
        info.favorite_id = JsonHelper.getString(json,"favorite_id");
        return info;
    }
}
