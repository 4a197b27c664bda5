/*
 * Asks the server to optimize a plan's route. The dayOptimize flag chooses endpoint 228 instead of
 * 191. The plan, passed in as a JSON string, is sent as content together with the plan id and a
 * bdstoken, while apiv=v2 goes into the URL parameters. After a zero response error,
 * DataDownloaded parses the reply into a PlanOptimizeResult. The getters read that result and
 * return false, null or 0 until it is set.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.config.WebConfig;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanOptimizeResult;
import com.baidu.travel.net.RequestHelper;

import java.util.ArrayList;

public class PlanOptimizeData extends LvyouData {
    private static final long serialVersionUID = 6343061298215909257L;
    private String content;
    private String plan_id;
    private PlanOptimizeResult mData;
    private boolean dayOptimize = false;
    public PlanOptimizeData(Context context, String planId, String strJsonPlan) {
        super(context);
        content = strJsonPlan;
        plan_id = planId;
    }
    public PlanOptimizeData(Context context, String planId, String strJsonPlan,boolean dayOptimize) {
        super(context);
        content = strJsonPlan;
        plan_id = planId;
        this.dayOptimize = dayOptimize;
    }

    public boolean isOptimized(){
        return mData != null ? mData.isOptimized() : false;
    }
    public ArrayList<PlanDetail.DayItem> getDayList(){
        return mData != null ? mData.day_list : null;
    }
    public double getSavedTime(){
        return mData != null ? mData.getSavedTime() : 0;
    }
    public long getSavedDist(){
        return mData != null ? mData.getSavedDist() : 0;
    }
    public int getDays(){
        return mData != null ? mData.days : 0;
    }
    public String getOptimizedInfo(){
        // Also returns null when the result exists but has no optimize section.
        return mData != null && mData.optimize != null ? mData.optimize.optimized_info : null;
    }
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(dayOptimize?228:191);
    }
    /**
     * Looks up a page URL in WebConfig.URLS. A value that does not begin with "http:" is treated
     * as a path and prefixed with the fixed base address, so "a/b" becomes the base followed by
     * "a/b".
     */
    public static String getcustomizeUrl(int pageid){
        String url = WebConfig.URLS.get(pageid);
        if (!url.startsWith("http:")){
            String baseUrl = "http://test-server.example:8080/";
            return baseUrl + url;
        }
        return url;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("content", content);
        param.put("pl_id", plan_id);
        param.put("bdstoken", UserCenterManager.getBdsToken(BaiduTravelApp.getContext()));
        return param;
    }

    @Override
    protected DataRequestParam getPostUrlParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("apiv", "v2");
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        if(request==null){
            updateStatus(request, DATA_NET_ERROR, 20489);
        }
        else{
            if(request.getResponseError() == 0){
                // Success is reported even when parse returns null. In that case the getters fall
                // back to their defaults.
                mData = PlanOptimizeResult.parse(request.getData());
                updateStatus(request, DATA_SUCCESS, 0);
            }else{
                updateStatus(request, DATA_NET_ERROR, 20489);
            }
        }
    }

}
