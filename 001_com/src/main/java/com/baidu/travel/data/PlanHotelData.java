/*
 * Fetches hotel data for one plan. Call setPlanId before the request, because getParams sends that
 * id as pl_id and sends null if it was never set. DataDownloaded parses the reply object with
 * PlanHotelModel.parse and exposes it through getmPlanHotelModel.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanHotelModel;
import com.baidu.travel.net.RequestHelper;

public class PlanHotelData extends LvyouData {

    private static final long serialVersionUID = 1463481973414143169L;

    private String planId;

    private PlanHotelModel mPlanHotelModel;

    public PlanHotelData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(217);
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public PlanHotelModel getmPlanHotelModel() {
        return mPlanHotelModel;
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
            // Success needs both a request and a non-null model. A null parse result is stored,
            // replacing any earlier model, and falls through to the error status below.
            mPlanHotelModel = PlanHotelModel.parse(request.getObject());
            if (mPlanHotelModel != null) {
                updateStatus(request, DATA_SUCCESS, 0);
                return;
            }
        }
        updateStatus(request, DATA_NET_ERROR, 20489);
    }

}
