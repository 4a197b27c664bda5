/*
 * Loads a list of plans tied to this device, sending only deviceID and its MD5 devCODE as form
 * parameters. DataDownloaded reads count and the list array from the reply object. It decodes each
 * element with Gson into a PlanListItem inside a new PlanList, which callers read from the public
 * planList field.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.PlanList;
import com.baidu.travel.model.PlanList.PlanListItem;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanTempListData extends LvyouData {

    private int count = 0;
    public PlanList planList;
    private Context mContext;

    public PlanTempListData(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(236);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("deviceID",
                DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
        param.put("devCODE", MD5Util.encode(
                DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress()
                        + "APP_KEY_PLACEHOLDER"));
        return param;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void DataDownloaded(RequestTask request) {
        JSONObject object = request.getObject();
        if (object != null) {
            try {
                // count defaults to 0. When list is absent, planList keeps its previous value
                // (null before any successful reply), and the status is still success.
                count = object.optInt("count", 0);
                JSONArray jsonArray = object.optJSONArray("list");
                if (jsonArray != null) {
                    planList = new PlanList();
                    planList.plan_list = new ArrayList<PlanListItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is turned back into JSON text and parsed separately. A bad
                        // element throws, the catch reports code 20482, and planList is left
                        // partly filled.
                        planList.plan_list.add(new Gson().fromJson(
                                jsonArray.get(i).toString(),
                                PlanListItem.class));
                    }
                }
                updateStatus(request, DATA_SUCCESS, 0);
            } catch (Exception e) {
                updateStatus(request, DATA_NET_ERROR, 20482);
                e.printStackTrace();
            }
        } else {
            updateStatus(request, DATA_NET_ERROR, 20482);
        }

    }

}
