package com.baidu.travel.data;

import android.text.TextUtils;

import com.baidu.travel.json.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneSchematicData$SceneInfo {

    public String desc;

    public String abs;

    public String best_visit_time;

    public String recommend_visit_time;

    public List<SceneSchematicData$CultureItem> history_culture_list;

    public SceneSchematicData$SceneInfo parse(JSONObject abs, JSONArray culture) {
        desc = JsonHelper.getString(abs, "desc");
        JSONObject absInfo = JsonHelper.getJsonObject(abs, "info");
        this.abs = JsonHelper.getString(absInfo, "abstract");
        best_visit_time = JsonHelper.getString(absInfo, "best_visit_time");
        recommend_visit_time = JsonHelper.getString(absInfo, "recommend_visit_time");
        // An empty abstract falls back to the top-level desc.
        if (TextUtils.isEmpty(this.abs)) {
            this.abs = desc;
        }

        int cultureCount = JsonHelper.getLength(culture);
        // history_culture_list stays null when the array is empty or missing, so callers see null
        // rather than an empty list.
        if (cultureCount > 0) {
            history_culture_list = new ArrayList<SceneSchematicData$CultureItem>(cultureCount);
            for (int i = 0; i < cultureCount; ++i) {
                JSONObject jsonObject = JsonHelper.getJsonObjectAt(culture, i);
                String key = JsonHelper.getString(jsonObject, "key");
                // This local desc shadows the field. Entries missing a key or desc are dropped, so
                // the list may be shorter than cultureCount.
                String desc = JsonHelper.getString(jsonObject, "desc");
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(desc)) {
                    continue;
                }
                history_culture_list.add(new SceneSchematicData$CultureItem(key, desc));
            }
        }
        return this;
    }
}
