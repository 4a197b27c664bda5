/*
 * Sends a like for an item identified by xid and type, or takes one back, and saveOrCancel picks
 * which of two RequestHelper endpoints is used. When a reply has no response error, the score and
 * wealth in the returned object go to UserCenterManager.updateUserWealth before success is
 * reported.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class ImageRecommendSaveOrCancelData extends LvyouData {

    /**
     * Type values a caller may pass; the only constructor always assigns type, so the field's own
     * default never reaches a request.
     */
    public static final String TYPE_NOTE = "1";
    public static final String TYPE_PICTURE_ALBUM = "10";

    private static final long serialVersionUID = -7551018964372105228L;

    String xid;
    String type = "11";
    /**
     * Sent only when a like is being added.
     */
    String recommend_word = "赞";
    boolean saveOrCancel = true;// true:赞;false:取消赞
    String bdstoken;

    public ImageRecommendSaveOrCancelData(Context context, String xid, String type,
            boolean saveOrCancel) {
        super(context);
        this.xid = xid;
        this.type = type;
        this.saveOrCancel = saveOrCancel;
    }

    /** Whether the request adds a like (else it takes one back). */
    public boolean isAdd() {
        return saveOrCancel;
    }

    @Override
    public String getUrl() {
        return saveOrCancel ? RequestHelper.getUrl(74) : RequestHelper
                .getUrl(75);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        params.put("xid", xid);
        params.put("type", type);
        // The token is read from UserCenterManager again each time the parameters are built.
        params.put("bdstoken", UserCenterManager.getBdsToken(BaiduTravelApp.getContext()));
        if (saveOrCancel) {
            params.put("recommend_word", recommend_word);
        }
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            // A non-zero response error reports DATA_NET_ERROR and leaves the user's wealth
            // untouched.
            if (task.getResponseError() == 0) {
                JSONObject obj = task.getObject();
                if (obj != null) {
                    // A missing key reads as 0 through optInt and is still passed on.
                    int score = obj.optInt("score");
                    int wealth = obj.optInt("wealth");

                    UserCenterManager.updateUserWealth(mContext, score, wealth);
                }
                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                updateStatus(task, DATA_NET_ERROR, 20489);
            }
        }
    }

}
