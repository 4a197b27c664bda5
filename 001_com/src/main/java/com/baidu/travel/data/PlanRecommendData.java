/*
 * Fetches recommended scenes for the scene ids passed to the constructor, which are sent as
 * sids[]. DataDownloaded decodes the raw reply with Gson into a PlanRecommendScene that
 * getRecommendScene returns.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanRecommendScene;
import com.baidu.travel.net.RequestHelper;
import com.google.gson.Gson;

public class PlanRecommendData extends LvyouData {

    private static final long serialVersionUID = 892079289428028180L;

    private String[] sids;

    private PlanRecommendScene recommendScene;

    public PlanRecommendData(Context context, String[] sids) {
        super(context);
        this.sids = sids;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(212);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sids[]", sids);
        return param;
    }

    public PlanRecommendScene getRecommendScene() {
        return recommendScene;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        // Only a non-null decoded object reports success and returns early. A null request or
        // body, a null result, or a Gson exception (which is swallowed) all reach the error status
        // at the end.
        if(request != null && request.getData() != null){
        try {
            String json = request.getData();
            recommendScene = new Gson().fromJson(json, PlanRecommendScene.class);
            if (recommendScene != null) {
                updateStatus(request, DATA_SUCCESS, 0);
                return;
            }
        } catch (Exception e) {
        }
        }
        updateStatus(request, DATA_NET_ERROR, 20489);
    }

}
