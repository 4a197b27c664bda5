/*
 * Requests the notices for the sid given to setSid and parses nothing itself. Success only means
 * the task holds raw data.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

/**
 * The notices of the Local tab; callers read the answer through getDataJson.
 */
public class LocalNoticeData extends LvyouData {

    private String mSid;

    public LocalNoticeData(Context context) {
        super(context);
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(256);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        // setSid must be called before the request is sent; otherwise sid is put as null.
        params.put("sid", mSid);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null || task.getData() == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
