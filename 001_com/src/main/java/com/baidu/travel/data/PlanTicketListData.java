/*
 * Fetches ticket data either for the scene ids given to the constructor or, when those ids are
 * null, for the plan id set with setPlanId. DataDownloaded parses the reply object with
 * PlanTicketListModel.parse and exposes it through getModel.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanTicketListModel;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class PlanTicketListData extends LvyouData {

    private static String ID = "PlanTicketListData";

    private static final long serialVersionUID = -7555093415563689491L;

    private PlanTicketListModel model;

    private String[] mSids;

    private String planId = null;

    public PlanTicketListData(Context context, String[] sids) {
        super(context);
        mSids = sids;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public PlanTicketListModel getModel() {
        return model;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(209);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        // The ids take priority: when both are set only sids[] is sent, and pl_id is sent only
        // when mSids is null.
        if (mSids != null) {
            param.put("sids[]", mSids);
        } else {
            param.put("pl_id", planId);
        }
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        if (request != null) {
            JSONObject jsonObject = request.getObject();
            try {
                // A missing reply object still reports success and leaves model unchanged. An
                // exception from parse gives code 20489, and a null request produces no status
                // update at all.
                if (jsonObject != null) {
                    model = PlanTicketListModel.parse(jsonObject);
                }
                updateStatus(request, DATA_SUCCESS, 0);
            } catch (Exception e) {
                updateStatus(request, DATA_NET_ERROR, 20489);
            }
        }
    }

}
