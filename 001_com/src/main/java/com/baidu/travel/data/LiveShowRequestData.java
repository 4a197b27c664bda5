/*
 * Requests one page of live items, for a scene when a sid is set, and keeps the parsed LiveShow.
 * The caller pages by calling setPn before each request. pn is an item offset sent with the fixed
 * PAGE_SIZE, so pn 40 asks for items 40 to 59.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.LiveShow;
import com.baidu.travel.net.RequestHelper;

/**
 * One page of the live ("this moment") items of a scene: from item pn, PAGE_SIZE items.
 */
public class LiveShowRequestData extends LvyouData {

    public static final int PAGE_SIZE = 20;

    private String mSid;
    private int mPn = 0;
    private LiveShow mData;

    public LiveShowRequestData(Context context) {
        super(context);
    }

    public LiveShowRequestData(Context context, String sid) {
        super(context);
        mSid = sid;
    }

    public void setSid(String sid) {
        mSid = sid;
    }

    public void setPn(int pn) {
        mPn = pn;
    }

    /** The last page, or null. */
    public LiveShow getData() {
        return mData;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(257);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        // Without a sid, as after the one-argument constructor, the parameter is left out
        // entirely.
        if (mSid != null) {
            params.put("sid", mSid);
        }
        params.put("pn", String.valueOf(mPn));
        params.put("rn", String.valueOf(PAGE_SIZE));
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        LiveShow show = task == null ? null : LiveShow.parse(task.getObject());
        // When the task is null or parsing fails, the previous page stays in mData.
        if (show == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        mData = show;
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
