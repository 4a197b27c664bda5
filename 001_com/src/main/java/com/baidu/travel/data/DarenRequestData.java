/*
 * Requests one expert user's profile by uid and keeps the Daren that Daren.para builds from the
 * response body; getData returns it, or null before any parse succeeds.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.Daren;
import com.baidu.travel.net.RequestHelper;

public class DarenRequestData extends LvyouData{
    private static final long serialVersionUID = 1236405224912467866L;
    
    private Daren mDaren;
    private String mUid;
    
    public DarenRequestData(Context context, String uid) {
        super(context);
        mUid = uid;
    }
    
    public Daren getData() {
        return mDaren;
    }
    
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(133);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("uid", mUid);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            Daren daren = Daren.para(task.getData());
            // A failed parse keeps any earlier profile in mDaren and only reports the error
            // status.
            if (daren != null) {
                mDaren = daren;
                updateStatus(task, DATA_SUCCESS, 0);
                return;
            }
        }
        updateStatus(task, DATA_NET_ERROR, 20489);
    }
}
