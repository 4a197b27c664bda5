/*
 * Requests a hotel room price for one place by sending the place uid and a source page URL, then
 * parses the reply object with HotelRoomPrice.parseHotelRoomPrice. mId is stored by the
 * constructor and returned by getId, but none of the request code here sends it.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.HotelRoomPrice;
import com.baidu.travel.net.RequestHelper;

public class HotelPriceData extends LvyouData {

    private HotelRoomPrice mRoomPrice;

    private static final long serialVersionUID = -8336398462753143840L;

    public HotelRoomPrice getData() {
        return mRoomPrice;
    }

    private String mUrl;
    private int mId;

    /**
     * Replaces the value sent as the url parameter on the next request.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    public int getId() {
        return mId;
    }

    public HotelPriceData(Context context, String place_uid, String qunar_url, int id) {
        super(context);
        mUrl = qunar_url;
        mId = id;
        mPlaceUid = place_uid;
    }

    private String mPlaceUid;

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(113);
    }

    @Override
    public DataRequestParam getParams() {

        DataRequestParam param = new DataRequestParam();
        /***
         * 一定带有place_uid
         */
        param.put("place_uid", mPlaceUid);
        /***
         * 一定带有qunaur_url
         */
        param.put("url", mUrl);

        // Every request also carries apiv v1, next to the place uid and URL.
        param.put("apiv", "v1");
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {

        if (task == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }

        HotelRoomPrice room = HotelRoomPrice.parseHotelRoomPrice(task.getObject());

        // A null parse result reports DATA_NET_ERROR and keeps the last good price, so getData may
        // still return older data.
        if (room == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        mRoomPrice = room;
        updateStatus(task, DATA_SUCCESS, 0);

    }

}
