/*
 * Fetches the PlanTehuiModel for one plan. Call setPlanId first, because getParams sends that id
 * as pl_id. DataDownloaded passes the reply object to PlanTehuiModel.parse and keeps the result
 * for getmPlanTehuiModel.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanTehuiModel;
import com.baidu.travel.net.RequestHelper;

public class PlanTehuiData extends LvyouData {

    private static final long serialVersionUID = 3302112851754941223L;

    private String planId;

    private PlanTehuiModel mPlanTehuiModel;

    public PlanTehuiData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(216);
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public PlanTehuiModel getmPlanTehuiModel() {
        return mPlanTehuiModel;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("pl_id", planId);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        if (request != null) {
            // Only a non-null model counts as success. A null request or a null parse result
            // reaches the error status with code 20489, and a null parse result also replaces any
            // earlier model.
            mPlanTehuiModel = PlanTehuiModel.parse(request.getObject());
            if (mPlanTehuiModel != null) {
                updateStatus(request, DATA_SUCCESS, 0);
                return;
            }
        }
        updateStatus(request, DATA_NET_ERROR, 20489);
    }

}
