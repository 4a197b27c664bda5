package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One trip plan listed under a scene. The JSON keys match the field names.
 */
public class SceneNew$PlanItem implements Serializable{
    private static final long serialVersionUID = -5715677596776957551L;

    public String pl_id;
    public String pl_name;
    public String pic_url;
    public int days;
    public long create_time;
    public long update_time;
    public long start_time;
    public String nickname;
    public int departure_month;
    public int budget;//预算

    /**
     * The three times are read as longs. departure_month and budget are read as ints.
     */
    public static SceneNew$PlanItem loadPlanItem(JSONObject json){
        SceneNew$PlanItem item = new SceneNew$PlanItem();
        item.pl_id = JsonHelper.getString(json, "pl_id");
        item.pl_name = JsonHelper.getString(json, "pl_name");
        item.pic_url = JsonHelper.getString(json, "pic_url");
        item.days = JsonHelper.getInt(json,"days");
        item.create_time = JsonHelper.getLong(json,"create_time");
        item.update_time = JsonHelper.getLong(json,"update_time");
        item.start_time = JsonHelper.getLong(json,"start_time");
        item.nickname = JsonHelper.getString(json,"nickname");
        item.departure_month = JsonHelper.getInt(json,"departure_month");
        item.budget = JsonHelper.getInt(json, "budget");
        return item;
    }
}
