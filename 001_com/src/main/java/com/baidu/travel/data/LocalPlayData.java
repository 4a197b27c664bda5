/*
 * Requests the plays of one destination and kind, and keeps the LocalPlay parsed from the raw
 * answer text.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LocalPlay;
import com.baidu.travel.net.RequestHelper;

/**
 * The plays of a destination; type 1 asks for the deep experiences, 2 for the classic plays.
 */
public class LocalPlayData extends LvyouData {
    private static final long serialVersionUID = 1L;

    private String mSid;
    private int mType;
    private LocalPlay mData;

    public LocalPlayData(Context context, String sid, int type) {
        super(context);
        mSid = sid;
        mType = type;
    }

    public LocalPlay getData() {
        return mData;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(254);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        // type is sent as an int exactly as given. Values other than 1 and 2 are not checked here.
        params.put("type", mType);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // A null task and a null parse result both fall through to the one error status below, and
        // mData then keeps the last good answer.
        if (task != null) {
            LocalPlay data = LocalPlay.parse(task.getData());
            if (data != null) {
                mData = data;
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        }
        updateStatus(task, DATA_NET_ERROR, 20489);
    }
}
