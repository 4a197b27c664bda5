package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A scene's text summary plus its info block, built either from a Scene or from JSON.
 */
public class SceneNew$Abstract implements Serializable{
    private static final long serialVersionUID = -1569542843643155954L;
    public SceneNew$AbstractInfo info;
    public String desc;

    /**
     * Returns null when scene or its sceneAbstract is null. Otherwise it copies each field one to
     * one.
     */
    public static SceneNew$Abstract fromScene(Scene scene) {
        SceneNew$Abstract result = null;
        if (scene != null && scene.sceneAbstract != null) {
            SceneAbstract sceneAbs = scene.sceneAbstract;
            result = new SceneNew$Abstract();
            result.desc = sceneAbs.desc;
            result.info = new SceneNew$AbstractInfo();
            result.info.level = sceneAbs.level;
            result.info.opening_hours = sceneAbs.openingHours;
            result.info.price = sceneAbs.price;
            result.info.phone = sceneAbs.phone;
            result.info.address = sceneAbs.address;
            result.info.best_visit_time = sceneAbs.bestVisitTime;
            result.info.recommend_visit_time = sceneAbs.recommandVistTime;
        }
        return result;
    }

    /**
     * Always returns an object, with desc read even when info is absent. info stays null unless
     * the JSON has an "info" object.
     */
    public static SceneNew$Abstract loadAbstract(JSONObject json){
        SceneNew$Abstract abs = new SceneNew$Abstract();
        abs.desc = JsonHelper.getString(json, "desc");
        JSONObject infoJson = JsonHelper.getJsonObject(json,"info");
        if(infoJson!=null){
            abs.info = new SceneNew$AbstractInfo();
            abs.info.level = JsonHelper.getString(infoJson,"level");
            abs.info.opening_hours = JsonHelper.getString(infoJson,"opening_hours");
            abs.info.price = JsonHelper.getString(infoJson,"price");
            abs.info.phone = JsonHelper.getString(infoJson,"phone");
            abs.info.address = JsonHelper.getString(infoJson, "address");
            abs.info.best_visit_time = JsonHelper.getString(infoJson, "best_visit_time");
            abs.info.recommend_visit_time = JsonHelper.getString(infoJson, "recommend_visit_time");
        }
        return abs;
    }
}
