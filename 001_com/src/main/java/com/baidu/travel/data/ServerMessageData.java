/*
 * Requests one page of server messages, sending the type as is_brief together with pn and rn, and
 * parses the raw reply text into a ServerMessageResponse. Caching applies only to TYPE_DETAIL. The
 * cache name joins the activity id with the user's bds token, and the cache key is pn, so each
 * page is cached apart for each user. Call setPn and setRn before the request, since getParams
 * reads them when it builds the parameters.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.net.response.ServerMessageResponse;

public class ServerMessageData extends LvyouData {

    private static final long serialVersionUID = -5687395034593136891L;
    
    private ServerMessageResponse mServerMessageResponse;
    
    private String mActivityId;
    private int mType;
    private int mPn = 0;
    private int mRn = RN_DEFAULT;
    
    public static final int TYPE_DETAIL = 0;
    public static final int TYPE_ABS = 1;
    public static final int RN_DEFAULT = 15;
    
    public ServerMessageData(Context context, String activityId, int type) {
        super(context);
        mActivityId = activityId;
        mType = type;
    }

    public void setPn(int pn) {
        mPn = pn;
    }
    public void setRn(int rn) {
        mRn = rn;
    }

    @Override
    protected String getCacheKey() {
        // The key is pn as a string, e.g. "2" for pn 2, so pages of one cache name do not
        // overwrite each other.
        return mPn + "";
    }

    @Override
    protected String getCacheName() {
        // Includes the current user's bds token so one user's cached messages are kept apart from
        // another's.
        return mActivityId + "19" + UserCenterManager.getInstance(BaiduTravelApp.getContext()).getBdsToken();
    }
    
    @Override
    protected boolean shouldCache() {
        return mType == TYPE_DETAIL;
    }
    
    @Override
    public String getUrl() {
        return RequestHelper.getUrl(19);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        // The type constant goes out as a string, "0" for TYPE_DETAIL or "1" for TYPE_ABS.
        params.put("is_brief", mType + "");
        params.put("pn", mPn);
        params.put("rn", mRn);
        return params;
    }
    
    public ServerMessageResponse getResponse() {
        return mServerMessageResponse;
    }

    @Override
    public void DataDownloaded(LvyouData.RequestTask task) {
        // A null task or empty body reports a network error and keeps the previous response.
        String data = task == null ? null : task.getData();
        if (TextUtils.isEmpty(data)) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
            
        mServerMessageResponse = ServerMessageResponse.parseServerMessageResponse(data);
        updateStatus(task, DATA_SUCCESS, 0);
    }

}
