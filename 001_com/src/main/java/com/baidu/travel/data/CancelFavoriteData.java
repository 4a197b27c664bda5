/*
 * Removes a favorite on the server, then stores the user's new score and wealth from the reply
 * through UserCenterManager. The favorite is named either by its fid or, when that is null, by the
 * item's xid, together with its type.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class CancelFavoriteData extends LvyouData {

    private static final long serialVersionUID = -2795781043308142652L;
    private String mId; // fid
    private String mXid;
    private int mType;

    public CancelFavoriteData(Context context, String id, String xid, int type) {
        super(context);
        mId = id;
        mXid = xid;
        mType = type;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(45);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        // The fid wins when both are set; xid is sent only when mId is null.
        if (mId != null) {
            params.put("fids[]", mId);
        }else{
            params.put("xid", mXid);
        }
        params.put("type", String.valueOf(mType));
        return params;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        JSONObject jsonObject = task.getObject();
        if (jsonObject != null) {
            int score = jsonObject.optInt("score");
            int wealth = jsonObject.optInt("wealth");
            // A missing score or wealth key gives 0 through optInt, and that 0 is passed on.
            UserCenterManager.updateUserWealth(mContext, score, wealth);
        }
        // Success is reported whether or not a JSON object came back.
        updateStatus(task, DATA_SUCCESS, 0);
    }

}
