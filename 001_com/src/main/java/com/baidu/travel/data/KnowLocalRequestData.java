/*
 * Requests what the locals say about one scene id and keeps the parsed KnowLocal for getData.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.KnowLocal;
import com.baidu.travel.net.RequestHelper;

/**
 * "Ask the locals" of a scene: what its locals tell (KnowLocal).
 */
public class KnowLocalRequestData extends LvyouData {

    private String mSid;
    private KnowLocal mData;

    public KnowLocalRequestData(Context context, String sid) {
        super(context);
        mSid = sid;
    }

    public KnowLocal getData() {
        return mData;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(260);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // KnowLocal.parse gets this request along with the JSON object. A null task or a null
        // parse result reports DATA_NET_ERROR and keeps the last data.
        KnowLocal data = task == null ? null : KnowLocal.parse(this, task.getObject());
        if (data == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        // Set before the status update, so listeners told of success can already read it.
        mData = data;
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
