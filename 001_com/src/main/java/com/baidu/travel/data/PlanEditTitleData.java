/*
 * Renames a plan by sending the new name and plan id, plus a bdstoken read from the user center
 * for the application context. For a temporary plan (isTempPlan true), the URL parameters also
 * carry deviceID and its MD5 devCODE. The three-argument constructor treats the plan as not
 * temporary. DataDownloaded maps a zero response error to success, and a null request or any other
 * error to a network error with code 20489.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

public class PlanEditTitleData extends LvyouData {
    private String plan_name;
    private String plan_id;
    private boolean isTempPlan;
    private static final long serialVersionUID = 6343061298215909257L;

    public PlanEditTitleData(Context context, String planId, String plan_Name) {
        this(context,planId,plan_Name,false);
    }

    public PlanEditTitleData(Context context, String planId, String plan_Name,boolean isTempPlan) {
        super(context);
        plan_name = plan_Name;
        plan_id = planId;
        this.isTempPlan = isTempPlan;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(188);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("pl_name", plan_name);
        param.put("pl_id", plan_id);
        param.put("bdstoken", UserCenterManager.getBdsToken(BaiduTravelApp.getContext()));
        return param;
    }
    @Override
    protected DataRequestParam getPostUrlParams() {
        DataRequestParam param = new DataRequestParam();
        // Only temporary plans get device fields. For any other plan the URL parameter set stays
        // empty.
        if (isTempPlan){
            param.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
            param.put("devCODE", MD5Util.encode(DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress() + "APP_KEY_PLACEHOLDER"));
        }
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        // A null request is still reported through updateStatus, which receives the null request.
        if(request==null){
            updateStatus(request, DATA_NET_ERROR, 20489);
        }
        else{
            if(request.getResponseError() == 0){
                updateStatus(request, DATA_SUCCESS, 0);
            }else{
                updateStatus(request, DATA_NET_ERROR, 20489);
            }
        }

    }

}
