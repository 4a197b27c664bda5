/*
 * Asks whether the offline package identified by a scene id and an MD5 is current, sending fixed
 * pv and apiv version values. The newest flag, download URL and package size are stored only when
 * package_exist equals 1. Otherwise they keep 0, null and 0, yet success is still reported.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.net.RequestHelper;

import org.json.JSONObject;

public class OfflinePackageUpdate extends LvyouData {

    private static final long serialVersionUID = 1554170567341692916L;
    String mSceneId = null;
    String mMD5 = null;
    int mIsNewest = 0;
    String mPackageUrl = null;
    long mPackageSize = 0;

    public OfflinePackageUpdate(Context context, String sceneId, String md5) {
        super(context);
        mSceneId = sceneId;
        mMD5 = md5;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            JSONObject json = task.getObject();
            if (json != null) {
                if (JsonHelper.getInt(json, "package_exist") == 1) {
                    setIsNewestPackage(JsonHelper.getInt(json, "is_newest"));
                    setPackageUrl(JsonHelper.getString(json, "url"));
                    setPackageSize(JsonHelper.getLong(json, "package_size"));
                }
                updateStatus(task, DATA_SUCCESS, 0);
            } else {
                updateStatus(task, DATA_NET_ERROR, 20489);
            }
        }
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(47);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", mSceneId);
        param.put("md5", mMD5);
        param.put("pv", "v3.2");
        param.put("apiv", "v2");
        return param;
    }

    void setIsNewestPackage(int isNewest) {
        mIsNewest = isNewest;
    }

    /**
     * Returns the raw int from is_newest, not a boolean. It is 0 until a reply with an existing
     * package arrives.
     */
    public int isNewest() {
        return mIsNewest;
    }

    void setPackageUrl(String url) {
        mPackageUrl = url;
    }

    public String getPackageUrl() {
        return mPackageUrl;
    }

    void setPackageSize(long size) {
        mPackageSize = size;
    }

    public long getPackageSize() {
        return mPackageSize;
    }
}
