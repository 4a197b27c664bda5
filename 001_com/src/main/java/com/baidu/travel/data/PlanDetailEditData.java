/*
 * Sends an edited plan to the endpoint from RequestHelper.getUrl(182). Call setParams first,
 * because both getParams and getPostUrlParams read mData. The day list goes out as JSON under
 * content, along with the deleted day ids and the plan id. When the plan has no user uid, device
 * fields are added to the URL parameters.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;
import com.baidu.travel.util.SafeUtils;
import com.google.gson.Gson;

import java.util.List;

public class PlanDetailEditData extends LvyouData {
    private String[] mDeleteDay;
    private PlanDetail mData;
    public PlanDetailEditData(Context context) {
        super(context);
    }

    /**
     * Copies deleteDay into a new array, so later changes to the caller's list do not change what
     * is sent. An empty list gives a zero-length array.
     */
    public void setParams(PlanDetail data, List<String> deleteDay) {
        mData = data;
        int size = deleteDay.size();
        mDeleteDay = new String[size];
        for (int i = 0; i < size; i++) {
            mDeleteDay[i] = deleteDay.get(i);
        }
    }
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(182);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("content", new Gson().toJson(mData.day_list));
        param.put("pl_trip_ids[]", mDeleteDay);
        param.put("pl_id", mData.pl_id);
        return param;
    }
    @Override
    protected DataRequestParam getPostUrlParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("apiv", "v2");
        // plans without a logged-in owner are identified by device
        if (mData.user == null || SafeUtils.safeStringEmpty(mData.user.uid)) {
            param.put("deviceID", DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
            // deviceID joins the two DeviceInfo values. devCODE is the MD5 of that same string
            // with the fixed key string appended.
            param.put("devCODE", MD5Util.encode(DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress() + "APP_KEY_PLACEHOLDER"));
        }
        return param;
    }
    @Override
    public void DataDownloaded(RequestTask request) {
        // A null request produces no status update at all. A reply with no JSON object is reported
        // as a network error with code 20482.
        if (request != null){
            if(request.getObject() != null){
                updateStatus(request, DATA_SUCCESS, 0);
            }
            else{
                updateStatus(request, DATA_NET_ERROR, 20482);
            }
        }
    }

}
