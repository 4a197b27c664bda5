/*
 * Requests the pictures of one destination by sid and keeps the DestinationPicsModel parsed from
 * the response body for getData. setSid has to be called before the request is built.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.DestinationPicsModel;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.StringUtils;

public class DestinationPicsData extends LvyouData {

    private DestinationPicsModel mData;
    private String mSid;

    public DestinationPicsData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(253);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        return params;
    }

    public DestinationPicsModel getData() {
        return mData;
    }

    public void setSid(String sid) {
        // An empty sid is ignored and the previous value kept, which is null on a new instance.
        if (!StringUtils.isEmpty(sid)) {
            mSid = sid;
        }
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            // mData is overwritten with the parse result, so a failed parse also clears an earlier
            // model.
            mData = DestinationPicsModel.parseFromJson(task.getData());
            if (mData != null) {
                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                updateStatus(task, DATA_NET_ERROR, 0);
            }
        }
    }
}
