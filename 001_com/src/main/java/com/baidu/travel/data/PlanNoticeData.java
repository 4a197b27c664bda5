/*
 * Loads notices for the plan set with setPlanId. DataDownloaded parses the raw reply string with
 * PlanNotice.fromJson and keeps the result for getData.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanNotice;
import com.baidu.travel.net.RequestHelper;

public class PlanNoticeData extends LvyouData {
    private static final long serialVersionUID = -6013253046959198318L;
    private String mPlanId;
    private PlanNotice mData;

    public PlanNoticeData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(166);
    }

    public void setPlanId(String id) {
        mPlanId = id;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("pl_id", mPlanId);
        return param;
    }
    public PlanNotice getData(){
        return mData;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        // A null response string, a null parse result and an exception from fromJson each end as a
        // network error with code 20482. A null result overwrites earlier data, while an exception
        // leaves earlier data in place.
        String response = request.getData();
        if (response != null){
            try{
                mData = PlanNotice.fromJson(response);
                if(mData != null){
                    updateStatus(request, DATA_SUCCESS, 0);
                }else{
                    updateStatus(request, DATA_NET_ERROR, 20482);
                }
            }catch (Exception e) {
                updateStatus(request,DATA_NET_ERROR,20482);
                e.printStackTrace();
            }
        }else {
            updateStatus(request, DATA_NET_ERROR, 20482);
        }
    }

}
