/*
 * Sends this device's deviceID and devCODE and reads nothing from the reply. DataDownloaded treats
 * any non-null JSON object as success and a missing object as a network error with code 20482. The
 * object's content is not examined.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

import org.json.JSONObject;

public class PlanTempSyncData extends LvyouData {

	private Context mContext;
	
	public PlanTempSyncData(Context context) {
		super(context);
		mContext = context;
	}

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(238);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        // Both fields come from the same joined string. devCODE hashes it with the fixed key
        // string appended.
        param.put("deviceID",
                DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress());
        param.put("devCODE", MD5Util.encode(
                DeviceInfo.getIMEI() + DeviceInfo.getMd5MacAddress()
                        + "APP_KEY_PLACEHOLDER"));
        return param;
    }
    
    @Override
    public void DataDownloaded(RequestTask request) {
		JSONObject object = request.getObject();
		if(object != null) {
			try {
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
