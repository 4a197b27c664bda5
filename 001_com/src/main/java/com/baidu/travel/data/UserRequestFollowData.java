/*
 * Sends a follow or unfollow request for one user: mIsFollow picks one of two endpoints and the
 * uid is the only parameter. The reply body is not read; any non-null task is reported as success.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

/**
 * 关注用户
 */
public class UserRequestFollowData extends LvyouData {
    private static final long serialVersionUID = 8009400384004969694L;
    private String mUid;
    private boolean mIsFollow;

    public UserRequestFollowData(Context c, String uid, boolean isFollow) {
        super(c);
        mIsFollow = isFollow;
        mUid = uid;
    }

    @Override
    public String getUrl() {
        // The choice is fixed at construction, so reversing the action needs a new instance.
        return RequestHelper.getUrl(mIsFollow ? 28
                : 29);
    }

    public String getUserId() {
        return mUid;
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam drp = new DataRequestParam();
        drp.put("uid", mUid);
        return drp;
    }

    @Override
    public void DataDownloaded(RequestTask rt) {
        if (rt != null) {
            this.updateStatus(rt, DATA_SUCCESS, 0);
        } else {
            this.updateStatus(rt, DATA_NET_ERROR, 20489);
        }
    }

}
