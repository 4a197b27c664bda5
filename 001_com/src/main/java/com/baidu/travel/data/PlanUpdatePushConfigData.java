/*
 * Turns push notices for one plan on or off. The plan id and flag come from the constructor or the
 * setters and are sent by getParams. DataDownloaded reports success for every reply without
 * reading it.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

public class PlanUpdatePushConfigData extends LvyouData {
    private String mPlanId;
    private boolean mEnablePush;

    public PlanUpdatePushConfigData(Context context, String planId,
            boolean enablePush) {
        super(context);
        mPlanId = planId;
        mEnablePush = enablePush;
    }

    public void setPlanId(String id) {
        mPlanId = id;
    }

    /**
     * Changes only what the next getParams call sends. getPushEnable returns this stored flag, not
     * anything read back from the server.
     */
    public void setPush(boolean push) {
        mEnablePush = push;
    }

    public boolean getPushEnable() {
        return mEnablePush;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(168);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("pl_id", mPlanId);
        // 0 为不推送，1 为推送
        param.put("is_push_notice", mEnablePush ? "1" : "0");
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        updateStatus(request, DATA_SUCCESS, 0);
    }
}
