package com.baidu.travel.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * hasAlbum and total stay strings. Compare hasAlbum with HAS_ALBUM rather than parsing it.
 */
public class SceneNew$RelateAlbum implements Serializable{
    private static final long serialVersionUID = -8213258850795865179L;
    public static final String HAS_ALBUM = "1";//有相关景区
    public String hasAlbum;
    public String total;
    
    /**
     * optString yields "" for a missing key, so neither field is null after load.
     */
    public static SceneNew$RelateAlbum load(JSONObject json){
        SceneNew$RelateAlbum ra = new SceneNew$RelateAlbum();
        ra.hasAlbum = json.optString("has_album");
        ra.total = json.optString("total");
        return ra;
    }
}
