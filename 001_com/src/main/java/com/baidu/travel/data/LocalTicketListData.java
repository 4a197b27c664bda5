/*
 * Asks the server for one page of a city's tickets and keeps the parsed page for the caller. The
 * constructor fixes the kind of list and the city id, and setX, setY and setPn adjust the next
 * request. A successful parse replaces mModel, and a failed one reports 20489.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LocalTicketListModel;
import com.baidu.travel.net.RequestHelper;

/**
 * The tickets of a city: type 0 the recommendation page (hot and nearby tickets, near x/y when
 * set), 1 the full list; one page from item pn, PAGE_SIZE items.
 */
public class LocalTicketListData extends LvyouData {

    public static final int PAGE_SIZE = 20;

    private int mType;
    private String mSid;
    private double mX;
    private double mY;
    /**
     * Sent as "pn" with every request; it starts at 0 and changes only through setPn.
     */
    private int mPn = 0;
    private LocalTicketListModel mModel;

    public LocalTicketListData(Context context, int type, String sid) {
        super(context);
        mType = type;
        mSid = sid;
    }

    public void setX(double x) {
        mX = x;
    }

    public void setY(double y) {
        mY = y;
    }

    public void setPn(int pn) {
        mPn = pn;
    }

    public LocalTicketListModel getModel() {
        return mModel;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(259);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("sid", mSid);
        params.put("type", mType);
        // The x/y pair goes out only when at least one value is non-zero, so (0, 0) means no
        // location. For example, setX(2.5) with Y left at 0 sends both x=2.5 and y=0.
        if (mX != 0 || mY != 0) {
            params.put("x", mX);
            params.put("y", mY);
        }
        params.put("pn", mPn);
        params.put("rn", PAGE_SIZE);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // This runs only after the base class found errno 0. A missing data payload or a null
        // parse both end in 20489, and mModel then keeps the previous page.
        LocalTicketListModel model = (task == null || task.getData() == null) ? null
                : LocalTicketListModel.parse(task.getData());
        if (model == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        mModel = model;
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
