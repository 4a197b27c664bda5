/*
 * Fetches topic data from a RequestHelper endpoint, optionally filtered by a stid, and keeps the
 * parsed GuideTopicModel for getModel. The cache hooks return one fixed key and name, but
 * shouldCache turns caching off.
 */
package com.baidu.travel.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.model.GuideTopicModel;
import com.baidu.travel.net.RequestHelper;

public class GuideTopicData extends LvyouData {
    private static final long serialVersionUID = -1636895033992110297L;
    /**
     * Serves as both the cache key and the cache name.
     */
    private static String ID = "GuideRecommendedData";
    private GuideTopicModel model;

    private String mStid;

    public void setStidd(String stid) {
        mStid = stid;
    }

    public GuideTopicData(Context context) {
        super(context);
    }

    public GuideTopicModel getModel() {
        return model;
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected String getCacheKey() {
        return ID;
    }

    @Override
    protected String getCacheName() {
        return ID;
    }

    @Override
    protected boolean shouldClearBeforeSave() {
        return true;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(123);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam param = new DataRequestParam();
        // stid is sent only when it is set and non-empty; otherwise the request carries no
        // parameters.
        if (!TextUtils.isEmpty(mStid)) {
            param.put("stid", mStid);
        }
        return param;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task != null) {
            String data = task.getData();
            try {
                // An empty body still reports success and leaves the previous model in place; only
                // an exception during parsing reports DATA_NET_ERROR.
                if (!TextUtils.isEmpty(data)) {
                    model = GuideTopicModel.parse(data);
                }
                updateStatus(task, DATA_SUCCESS, 0);
            } catch (Exception e) {
                updateStatus(task, DATA_NET_ERROR, 20489);
            }
        }
    }
}
