/*
 * Requests a count tied to this device. The only form parameters are deviceID, which joins the two
 * DeviceInfo values, and devCODE, the MD5 of that string with the fixed key string appended.
 * DataDownloaded stores the reply's count for getCount.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.MD5Util;

import org.json.JSONObject;

public class PlanTempCountData extends LvyouData {

	private int count;
	private Context mContext;
	
	public PlanTempCountData(Context context) {
		super(context);
		mContext = context;
	}

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(235);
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
		if(object != null) {
			try {
				// optInt returns 0 when count is missing or not a number, so such a reply still
				// succeeds with a count of 0. On the error paths, count keeps its previous value.
				count = object.optInt("count", 0);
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
