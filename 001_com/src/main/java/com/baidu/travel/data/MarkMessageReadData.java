/*
 * Sends a request with no parameters to a fixed endpoint and, when any reply arrives, asks
 * ServerMessageService for a fast refresh instead of reading the body. No status is reported and
 * no data is kept.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.service.ServerMessageService;

public class MarkMessageReadData extends LvyouData {

    private static final long serialVersionUID = -6680012529276202126L;

    public MarkMessageReadData(Context context) {
        super(context);
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(38);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        ServerMessageService.fastReqeust();
    }

}
