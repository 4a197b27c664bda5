/*
 * Loads a TicketOrderList. The base class runs the request built from getUrl and passes the answer
 * to DataDownloaded, which parses it and reports the outcome through updateStatus; getModel then
 * returns the parsed list.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.TicketOrderList;
import com.baidu.travel.net.RequestHelper;

/**
 * The signed-in user's ticket orders (request 206); the user is the one whose sign-in the request
 * carries.
 */
public class TicketOrderListData extends LvyouData {

    private static final long serialVersionUID = 1L;

    private TicketOrderList mModel;

    public TicketOrderListData(Context context) {
        super(context);
    }

    public TicketOrderList getModel() {
        return mModel;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(206);
    }

    @Override
    public DataRequestParam getParams() {
        return null;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        TicketOrderList model = (task == null || task.getData() == null) ? null
                : TicketOrderList.parse(task.getData());
        // A missing task, a missing body and a failed parse all end here as a net error, and
        // mModel keeps whatever it held before.
        if (model == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        mModel = model;
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
