/*
 * Requests place-name suggestions for a keyword from endpoint 55 and turns the "suglist" array
 * into Scene objects inside a SceneSugResponse. Call setKeyWord before the request is made; while
 * it is null, no word parameter is sent. A null task returns without reporting any status. A
 * missing JSON body reports error 20489.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.model.Scene;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.SceneSugResponse;
import com.baidu.travel.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionListData extends LvyouData {

    private final String TAG = "SuggestionListData";
    private String mKeyWord;
    private SceneSugResponse mSugResponse;

    private static final long serialVersionUID = -8862498340454466377L;

    public SuggestionListData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(55);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        if (mKeyWord != null) {
            params.put("word", mKeyWord);
        }
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null) {
            return;
        }

        JSONObject dataJSon = task.getObject();
        if (dataJSon == null) {
            LogUtil.e(TAG, "dataJSon is empty");
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        // Built in a local variable and published only after the loop. Until a full parse
        // succeeds, getSugResponse keeps returning the previous response.
        SceneSugResponse response = new SceneSugResponse();
        JSONArray arraySugList = JsonHelper.getJsonArray(dataJSon, "suglist");
        int length = JsonHelper.getLength(arraySugList);
        response.sugScenes = new ArrayList<Scene>();
        for (int i = 0; i < length; i++) {
            Scene scene = new Scene();
            JSONObject json = JsonHelper.getJsonObjectAt(arraySugList, i);
            scene.id = JsonHelper.getString(json, "sid");
            scene.parentSid = JsonHelper.getString(json, "parent_sid");
            scene.name = JsonHelper.getString(json, "sname");
            scene.mSceneLayer = JsonHelper.getInt(json, "scene_layer");
            // scene_path is a comma-separated list of place names
            String tmpChar = JsonHelper.getString(json, "scene_path");
            if (tmpChar != null) {
                // Example: "A,B,C" gives three path elements. The array is not assigned when the
                // value is null.
                scene.fullPath = tmpChar.split(",");
            }
            response.sugScenes.add(scene);
        }
        mSugResponse = response;
        // Reported as success even when suglist is empty, in which case sugScenes is an empty
        // list.
        updateStatus(task, DATA_SUCCESS, 0);
    }

    public void setKeyWord(String key) {
        mKeyWord = key;
    }

    /**
     * @return the response
     */
    public SceneSugResponse getSugResponse() {
        return mSugResponse;
    }

}
