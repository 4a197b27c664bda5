/*
 * Sends the live-photo request's result back to CurrentCityActivity. On success it passes
 * mLiveData's data to updateLive, which hides the module when that data is null. A network error
 * hides the live module, and other statuses change nothing.
 */
package com.baidu.travel.activity;

import android.view.View;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

class LiveDataListener implements DataChangedListener {
    final CurrentCityActivity activity;


    LiveDataListener(CurrentCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void DataStatusChanged(RequestTask task, int reason, int originCode) {
        switch (reason) {
            case LvyouData.DATA_SUCCESS:
                activity.updateLive(activity.mLiveData.getData());
                break;
            case LvyouData.DATA_NET_ERROR:
                activity.mViewLive.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }
}
