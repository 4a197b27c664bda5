/*
 * Sends the push setting of one user and channel for a place id and a type to the server. The
 * reply is not read, and DataDownloaded reports success in every case.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

public class AutoPushCondicationData extends LvyouData {

    private static final long serialVersionUID = -2795781043308142652L;
    /**
     * Values for mType, which getParams sends as a string under "type".
     */
    public static final int PUSH_TYPE_LOCAL_GUIDE = 0;
    public static final int PUSH_TYPE_REMARK_GUIDE = 1;
    private String mId;
    private int mType;
    private String mChannel;
    private String mUserId;

    public AutoPushCondicationData(Context context, String id, int type,
            String userId, String channelId) {
        super(context);
        mId = id;
        mType = type;
        mChannel = channelId;
        mUserId = userId;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(129);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("user_id", mUserId);
        params.put("channel_id", mChannel);
        params.put("sid", mId);
        params.put("type", String.valueOf(mType));
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        // The task's content is never inspected; every download ends in DATA_SUCCESS with code 0.
        updateStatus(task, DATA_SUCCESS, 0);
    }

}
