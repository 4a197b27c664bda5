package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A nearby scene. toJson writes the same keys that load reads, so the two round-trip.
 */
public class SceneNew$NearbyScene implements Serializable{
    private static final long serialVersionUID = 126233414841811265L;
    public String sid;//sid
    public String sname;
    public int distance;
    public int gone_count;
    public int going_count;
    public double avg_remark_score;

    /**
     * sitem must be non-null. If a put throws, the exception is printed and the partly filled
     * object is still returned.
     */
    public static JSONObject toJson(SceneNew$NearbyScene sitem){
        JSONObject json = new JSONObject();
        try{
        json.put("sid",sitem.sid);
        json.put("sname",sitem.sname);
        json.put("distance",sitem.distance);
        json.put("gone_count", sitem.gone_count);
        json.put("going_count", sitem.going_count);
        json.put("avg_remark_score", sitem.avg_remark_score);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Each field is read independently, so a missing key affects only that field.
     */
    public static SceneNew$NearbyScene load(JSONObject json){
        SceneNew$NearbyScene item = new SceneNew$NearbyScene();
        item.sid = JsonHelper.getString(json, "sid");
        item.sname = JsonHelper.getString(json, "sname");
        item.distance = JsonHelper.getInt(json,"distance");
        item.gone_count = JsonHelper.getInt(json,"gone_count");
        item.going_count = JsonHelper.getInt(json, "going_count");
        item.avg_remark_score = JsonHelper.getDouble(json, "avg_remark_score");
        return item;
    }

}
