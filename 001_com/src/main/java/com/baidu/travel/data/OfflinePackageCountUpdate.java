/*
 * Sends a request that carries only the scene id as sid. DataDownloaded is empty, so the reply is
 * neither stored nor followed by a status update.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

public class OfflinePackageCountUpdate extends LvyouData {

    private static final long serialVersionUID = 1554170567341692916L;
    String mSceneId = null;

    public OfflinePackageCountUpdate(Context context, String sceneId) {
        super(context);
        mSceneId = sceneId;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(119);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        param.put("sid", mSceneId);
        
        return param;
    }
}
