package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Summary of a top scene, including its position and counts.
 */
public class SceneNew$TopScene implements Serializable{
    private static final long serialVersionUID = 6676708919906710299L;

    public String sid;//景点ID
    public String sname;//景点名称
    public String scene_layer;//景点类型
    public String parent_sid;//父景点ID
    public String pic_url;//景点图片
    public int distance;//距离当前位置距离
    public double map_x;//经度坐标
    public double map_y;//纬度坐标
    public int going_count;//想去人数
    public int gone_count;//去过人数
    public String abs;//景点摘要
    public String desc;//景点描述
    public double avg_remark_score;//平均评论分数

    /**
     * The "abstract" key fills abs. map_x and map_y are read as doubles.
     */
    public static SceneNew$TopScene load(JSONObject json){
        SceneNew$TopScene item = new SceneNew$TopScene();
        item.sid = JsonHelper.getString(json, "sid");
        item.sname = JsonHelper.getString(json, "sname");
        item.scene_layer = JsonHelper.getString(json, "scene_layer");
        item.parent_sid = JsonHelper.getString(json, "parent_sid");
        item.pic_url = JsonHelper.getString(json, "pic_url");
        item.distance = JsonHelper.getInt(json,"distance");
        item.map_x = JsonHelper.getDouble(json, "map_x");
        item.map_y = JsonHelper.getDouble(json, "map_y");
        item.going_count = JsonHelper.getInt(json,"going_count");
        item.gone_count = JsonHelper.getInt(json,"gone_count");
        item.abs = JsonHelper.getString(json, "abstract");
        item.desc = JsonHelper.getString(json, "desc");
        item.avg_remark_score = JsonHelper.getDouble(json, "avg_remark_score");
        return item;
    }

}
