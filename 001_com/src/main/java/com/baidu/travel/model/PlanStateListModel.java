/*
 * Turns a JSON object holding a status_list array into a serializable list of status items.
 * loadPlanStateList walks the array and hands each element to PlanStateItem.loadPlanStateItem,
 * keeping only non-null results. Callers use hasPlanStateItem before reading the list, because the
 * list stays null when the array is missing or empty.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import com.baidu.travel.util.SafeUtils;

public class PlanStateListModel implements Serializable{
    
    public static final int PLAN_STATE_TYPE_TICKET = 1;
    
    /**
     * 餐馆状态
     */
    public static final int PLAN_STATE_TYPE_RESTAURANT = 2;
    
    /**
     * 规划部分状态
     */
    public static final int PLAN_STATE_TYPE_PLAN = 3;
    
    /**
     * 天气状态
     */
    public static final int PLAN_STATE_TYPE_WEATHER = 4;
    
    private static final long serialVersionUID = 5946955978875953855L;
    
    public ArrayList<PlanStateListModel.PlanStateItem> mPlanStateList;
    
    /**
     * Returns null only for a null argument; otherwise a model comes back even when status_list is
     * absent, with mPlanStateList left null. Elements that are not JSON objects come back null
     * from optJSONObject and are skipped, so the list can be shorter than the array.
     */
    public static PlanStateListModel loadPlanStateList(JSONObject jsonObject){
        PlanStateListModel planStateListModel = null;
        if(jsonObject != null){
            planStateListModel = new PlanStateListModel();
            JSONArray arr = jsonObject.optJSONArray("status_list");
            if(arr != null && arr.length() > 0){
                planStateListModel.mPlanStateList = new ArrayList<PlanStateListModel.PlanStateItem>();
                int len = arr.length();
                for(int i = 0; i < len; i++){
                    PlanStateListModel.PlanStateItem item = PlanStateListModel.PlanStateItem.loadPlanStateItem(arr.optJSONObject(i));
                    if(item != null){
                        planStateListModel.mPlanStateList.add(item);
                    }
                }
            }
        }
        return planStateListModel;
    }
    
    /**
     * True only when the list exists and holds at least one item, which covers both the null and
     * the empty case.
     */
    public boolean hasPlanStateItem(){
        return mPlanStateList != null && mPlanStateList.size() > 0;
    }

public static class PlanStateItem implements Serializable{
        
        private static final long serialVersionUID = 4469693079308665851L;
        
        public int type;
        public String desc;
        public String[] sids;
        public String pl_id;
        public String sid;
        public String sname;
        public int distance;
        
        /**
         * Missing keys fall back to the org.json defaults: 0 for type and distance, and an empty
         * string for the text fields.
         */
        public static PlanStateItem loadPlanStateItem(JSONObject jsonObject){
            PlanStateItem planStateItem = null;
            if(jsonObject != null){
                planStateItem = new PlanStateItem();
                planStateItem.type = jsonObject.optInt("type");
                planStateItem.desc = jsonObject.optString("desc");
                JSONArray arr = jsonObject.optJSONArray("sids");
                if(arr != null && arr.length() > 0){
                    // The array keeps the JSON length, and positions whose value
                    // SafeUtils.safeStringEmpty flags stay null, so code reading sids must allow
                    // null slots.
                    planStateItem.sids = new String[arr.length()];
                    int len = arr.length();
                    for(int i = 0; i < len; i++){
                        String sid = arr.optString(i);
                        if(!SafeUtils.safeStringEmpty(sid)){
                            planStateItem.sids[i] = sid;
                        }
                    }
                }
                planStateItem.pl_id = jsonObject.optString("pl_id");
                planStateItem.sid = jsonObject.optString("sid");
                planStateItem.sname = jsonObject.optString("sname");
                planStateItem.distance = jsonObject.optInt("distance");
            }
            return planStateItem;
        }
    }
}
