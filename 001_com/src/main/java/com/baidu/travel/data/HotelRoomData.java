/*
 * Requests room availability for a hotel between check-in and check-out times, sends both as
 * yyyy-MM-dd dates and maps the JSON reply onto HotelRoom with Gson. The times are millisecond
 * values given to the constructor or to setTime. getHotelRoom returns the last room parsed
 * successfully.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.HotelRoom;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.util.TimeUtils;
import com.google.gson.Gson;

public class HotelRoomData extends LvyouData {

    private String mPlaceUid;

    /**
     * Millisecond timestamps; getFormateTime divides each by 1000 before formatting it.
     */
    private long mStart;
    private long mEnd;

    private HotelRoom mHotelRoom;

    public void setTime(long start, long end) {
        this.mStart = start;
        this.mEnd = end;
    }

    public HotelRoom getHotelRoom() {
        return mHotelRoom;
    }

    public HotelRoomData(Context context, String place_uid, long startTime, long endTime) {
        super(context);
        mPlaceUid = place_uid;
        mStart = startTime;
        mEnd = endTime;
    }

    private static final long serialVersionUID = 4996689975054920127L;

    @Override
    public String getUrl() {

        return RequestHelper.getUrl(112);

    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("place_uid", mPlaceUid);
        /***
         * 入住日期，格式：yyyy-MM-dd
         */
        param.put("check_in", getFormateTime(mStart));
        /***
         * 离开日期，格式：yyyy-MM-dd
         */
        param.put("check_out", getFormateTime(mEnd));

        param.put("apiv", "v2");
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        // parse json data;
        if (task != null)
            try {
                String json = task.getData();

                Gson gson = new Gson();

                // A null result from Gson skips the success branch and falls through to the error
                // status below.
                HotelRoom room = gson.fromJson(json, HotelRoom.class);

                if (room != null) {
                    mHotelRoom = room;
                    updateStatus(task, DATA_SUCCESS, 0);
                    return;
                }

            } catch (Exception e) {

                e.printStackTrace();

            }

        // Reached for a null task, a null room or a parse exception, and all three are reported
        // the same way.
        updateStatus(task, DATA_NET_ERROR, 20482);

    }

    /**
     * Turns milliseconds into seconds for TimeUtils.formatTime; for example, 1,000,000,000 ms
     * becomes 1,000,000 s before formatting.
     */
    public static String getFormateTime(long time) {
        long ts = time / 1000;
        return TimeUtils.formatTime(ts, "yyyy-MM-dd");
    }

}
