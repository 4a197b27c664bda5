/*
 * Requests a season list for one sid, using API version v3 and, when the device has a usable fix,
 * its current longitude and latitude as x and y. DataDownloaded hands the reply to
 * NearSeasonList.parse and keeps the result for getData.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.NearSeasonList;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.LocationUtil;

public class NearSeasonListRequestData extends LvyouData {

    private String mSid;
    private NearSeasonList mSeasonList;

    public NearSeasonListRequestData(Context context, String sid) {
        super(context);
        mSid = sid;
    }

    public NearSeasonList getData() {
        return mSeasonList;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(134);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam queryKeys = new DataRequestParam();
        queryKeys.put("sid", mSid);
        queryKeys.put("apiv", "v3");
        double y = LocationUtil.getInstance().getLatitude();
        double x = LocationUtil.getInstance().getLongitude();
        // Coordinates are added only when hasValidLocation accepts them; otherwise the query
        // carries just sid and apiv.
        if (LocationUtil.hasValidLocation(y, x)) {
            queryKeys.put("x", x);
            queryKeys.put("y", y);
        }
        return queryKeys;
    }

    @Override
    public void DataDownloaded(RequestTask requestTask) {
        try {
            // A null result and a thrown exception are both reported as a network error with code
            // 20489, leaving any earlier list in place.
            NearSeasonList list = NearSeasonList.parse(requestTask
                    .getObject());
            if (list != null) {
                mSeasonList = list;
            } else {
                updateStatus(requestTask, DATA_NET_ERROR, 20489);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateStatus(requestTask, DATA_NET_ERROR, 20489);
            return;
        }

        updateStatus(requestTask, DATA_SUCCESS, 0);
    }
}
