/*
 * Requests the current-city information for a search word and the user's located coordinates.
 * getParams sends them as sid, x and y along with a fixed "pv" value. DataDownloaded turns the
 * response body into a CurrentCityMode, which callers read back through getModel.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.CurrentCityMode;
import com.baidu.travel.net.RequestHelper;

/**
 * 所在城市信息的请求
 */
public class CurrentCityData extends LvyouData {
    private CurrentCityMode mModel;
    private String mSid;
    private String mMapX; //用户定位x轴
    private String mMapY; //用户定位y轴
      
    public CurrentCityData(Context context, String searchword, String x, String y) {
        super(context);
        mSid = searchword;
        mMapX = x;
        mMapY = y;
    }
    
    public CurrentCityMode getModel() {
        return mModel;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(220);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", mSid);
        param.put("x", mMapX);
        param.put("y", mMapY);
        param.put("pv", "v2.10");
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // Success needs both a response body and a model that CurrentCityMode.fromJson could
        // build; every other path, including a null task, falls through to the error status.
        if (task != null && task.getData() != null) {
            mModel = CurrentCityMode.fromJson(task.getData());
            if (mModel != null) {
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        }
        updateStatus(task, DATA_NET_ERROR, 20489);
    }

}
