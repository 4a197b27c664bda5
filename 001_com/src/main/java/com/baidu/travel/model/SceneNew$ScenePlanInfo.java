package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plans listed under a scene. list is always non-null.
 */
public class SceneNew$ScenePlanInfo implements Serializable{
    private static final long serialVersionUID = 7296543174665090478L;
    public int total;
    public int more;
    public ArrayList<SceneNew$PlanItem> list;
    /**
     * Items keep JSON order. The null check skips any item loadPlanItem returns as null.
     */
    public static SceneNew$ScenePlanInfo loadPlanInfo(JSONObject json){
        SceneNew$ScenePlanInfo plan = new SceneNew$ScenePlanInfo();
        plan.total = JsonHelper.getInt(json,"total");
        plan.more = JsonHelper.getInt(json, "more");
        JSONArray jsonArray = JsonHelper.getJsonArray(json, "list");
        int s = JsonHelper.getLength(jsonArray);
        plan.list = new ArrayList<SceneNew$PlanItem>();
        for(int i = 0;i<s;i++){
            SceneNew$PlanItem item = SceneNew$PlanItem.loadPlanItem(JsonHelper.getJsonObjectAt(jsonArray, i));
            if(item!=null){
                plan.list.add(item);
            }
        }
        return plan;
    }
}
