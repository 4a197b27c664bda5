/*
 * Saves a place as the user's long-term residence by sending its id as the sid parameter. setSid
 * lets one instance be reused for another place before the next request. DataDownloaded ignores
 * the reply and reports success, even for a null task.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

/**
 * 设置长期居住地
 */
public class UserResidenceSettingsData extends LvyouData {
    private static final long serialVersionUID = -2795781043308142652L;
    private String mId;

    public UserResidenceSettingsData(Context c, String id) {
        super(c);
        mId = id;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(132);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam drp = new DataRequestParam();
        drp.put("sid", mId);
        return drp;
    }

    @Override
    public void DataDownloaded(RequestTask rt) {
        this.updateStatus(rt, DATA_SUCCESS, 0);
    }

    public void setSid(String id){
        this.mId = id;
    }
}
