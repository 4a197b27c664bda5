/*
 * Requests the expert travel-note list for a sid and keeps the ExpertRouteList that
 * ExpertRouteList.parse builds from the response object; canOfflinePackage returns true.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.ExpertRouteList;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

/**
 * 达人游记列表数据请求
 * 
 * @ClassName: ExpertRouteListRequestData
 */
public class ExpertRouteListRequestData extends LvyouData {
    /**
     * Null until a response parses; a failed parse later keeps the earlier list and only reports
     * the error status.
     */
    private ExpertRouteList mData;
    private String mSid;

    public ExpertRouteList getData() {
        return mData;
    }

    public ExpertRouteListRequestData(Context context, String sid) {
        super(context);
        mSid = sid;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(140);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject jobj = task.getObject();
        if (jobj != null) {
            ExpertRouteList mNoti = ExpertRouteList.parse(this, jobj);
            if (mNoti != null) {
                mData = mNoti;
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        }
        updateStatus(task, DATA_NET_ERROR, 20489);
    }

    @Override
    boolean canOfflinePackage() {
        return true;
    }
}
