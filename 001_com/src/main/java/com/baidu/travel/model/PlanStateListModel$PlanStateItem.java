package com.baidu.travel.model;

import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanStateListModel$PlanStateItem implements Serializable{
        
        private static final long serialVersionUID = 4469693079308665851L;
        
        public int type;
        public String desc;
        public String[] sids;
        public String pl_id;
        public String sid;
        public String sname;
        public int distance;
        
        /**
         * Returns null only for null input. Missing strings become "" via optString, and missing
         * numbers become 0 via optInt.
         */
        public static PlanStateListModel$PlanStateItem loadPlanStateItem(JSONObject jsonObject){
            PlanStateListModel$PlanStateItem planStateItem = null;
            if(jsonObject != null){
                planStateItem = new PlanStateListModel$PlanStateItem();
                planStateItem.type = jsonObject.optInt("type");
                planStateItem.desc = jsonObject.optString("desc");
                // sids stays null when the array is absent or empty.
                JSONArray arr = jsonObject.optJSONArray("sids");
                if(arr != null && arr.length() > 0){
                    // Sized to the full JSON array. Entries that fail the
                    // SafeUtils.safeStringEmpty check stay null, so positions match the source and
                    // callers must skip null entries.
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
