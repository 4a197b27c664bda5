/*
 * Requests theme trip plans for one sid from endpoint 231, paged by pn (starting at 0) and rn
 * (default 10). requestMore advances pn by one and requests again, so pn counts pages. The parsed
 * TripThemeList replaces mData on each response.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.TripThemeList;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.SafeUtils;

public class ThemePlanListData extends LvyouData {

    private String mSid;
    private int pn = 0;
    private int rn = 10;
    private TripThemeList mData;

    public ThemePlanListData(Context context, String sid) {
        super(context);
        mSid = sid;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }

    public int getPn() {
        return pn;
    }

    public int getRn() {
        return rn;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(231);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        if (!SafeUtils.safeStringEmpty(mSid)) {
            // The array-style key is sent with a single sid and is left out entirely when the sid
            // is empty.
            params.put("sids[]", mSid);
        }
        params.put("rn", rn);
        params.put("pn", pn);
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        String string = task.getData();
        // Any non-null response text counts as success, and whatever TripThemeList.parse returns
        // is stored as it is.
        if (string != null) {
            mData = TripThemeList.parse(string);
            updateStatus(task, DATA_SUCCESS, 0);
        } else {
            updateStatus(task, DATA_NET_ERROR, 20482);
        }
    }

    public TripThemeList getData() {
        return mData;
    }

    /**
     * pn is incremented before the request and is not rolled back if the request fails. For
     * example, pn 0 becomes 1, and after a failed request the next call asks for page 2.
     */
    public void requestMore() {
        pn++;
        this.requestData();
    }

}
