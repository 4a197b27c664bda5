/*
 * Saves a comment on one item of a plan, using values fixed in the constructor and sent by
 * getParams as form fields. DataDownloaded reports success for every completed request without
 * reading the reply.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

public class PlanDetailsEditCommentData extends LvyouData {
    private static final long serialVersionUID = 6327192612366623811L;
    private String mPlanId;
    private String mPlTripId;// pl_trip_id
    private int mPathIndex;// path_index
    private int mIsAccommodation;// is_accommodation
    private String mComment;// content

    public PlanDetailsEditCommentData(Context context, String planId,
            String plTripId, int pathIndex, int isAccommodation, String comment) {
        super(context);
        mPlanId = planId;
        mPlTripId = plTripId;
        mPathIndex = pathIndex;
        mComment = comment;
        mIsAccommodation = isAccommodation;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(187);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("pl_id", mPlanId);
        // pl_trip_id is left out when it is empty or null. path_index is left out when it is
        // negative, so passing -1 omits it.
        if(!SafeUtils.safeStringEmpty(mPlTripId)){
            param.put("pl_trip_id", mPlTripId);
        }
        if(mPathIndex >= 0){
            param.put("path_index", mPathIndex);
        }
        param.put("is_accommodation", mIsAccommodation);
        param.put("content", mComment);
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        updateStatus(request, DATA_SUCCESS, 0);
    }

}
