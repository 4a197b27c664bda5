/*
 * Adds an item to the user's favourites by xid and type. It then passes the returned score and
 * wealth to UserCenterManager.updateUserWealth and stores the new favourite's id.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

/**
 * 添加收藏
 * 
 */
public class DoFavoriteData extends LvyouData {

    private static final long serialVersionUID = -6174353440191060648L;
    private String mId;
    private int mType;
    /** The id of the new favourite, from the answer. */
    public String favoriteId;

    public DoFavoriteData(Context context, String collectId, int type) {
        super(context);
        mId = collectId;
        mType = type;
    }

    @Override
    public String getUrl() {
        // 添加收藏的地址
        return RequestHelper.getUrl(42);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("xid", mId);
        params.put("type", String.valueOf(mType));
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        JSONObject jObj = task.getObject();
        // Without a JSON object success is still reported, favoriteId stays null and the stored
        // wealth is not touched.
        if (jObj != null) {
            int score = jObj.optInt("score");
            int wealth = jObj.optInt("wealth");
            UserCenterManager.updateUserWealth(mContext, score, wealth);
            // optString yields an empty string when "favorite_id" is absent.
            favoriteId = jObj.optString("favorite_id");
        }
        updateStatus(task, DATA_SUCCESS, 0);
    }
}
