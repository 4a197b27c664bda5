/*
 * Fetches data from endpoint 234 with no parameters and passes the raw response text to
 * SugRecommendModel.parse. A null task, missing response text or a null parse result all report
 * network error 20489. Only a non-null model reports success and is then returned by
 * getSugRecommendModel.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.model.SugRecommendModel;
import com.baidu.travel.net.RequestHelper;

public class SugRecommendData extends LvyouData {

    private SugRecommendModel mSugRecommendModel;

    public SugRecommendData(Context context) {
        super(context);
    }

    public SugRecommendModel getSugRecommendModel() {
        return mSugRecommendModel;
    }

    @Override
    public String getUrl() {
        return RequestHelper.getUrl(234);
    }

    @Override
    public DataRequestParam getParams() {
        DataRequestParam params = new DataRequestParam();
        return params;
    }

    @Override
    public void DataDownloaded(RequestTask task) {
        if (task == null || task.getData() == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        }
        
        mSugRecommendModel = SugRecommendModel.parse(task.getData());
        // The field has already been overwritten at this point, so a failed parse leaves
        // getSugRecommendModel returning null rather than the previous result.
        if (mSugRecommendModel == null) {
            updateStatus(task, DATA_NET_ERROR, 20489);
            return;
        } else {
            updateStatus(task, DATA_SUCCESS, 0);
        }
    }

}
