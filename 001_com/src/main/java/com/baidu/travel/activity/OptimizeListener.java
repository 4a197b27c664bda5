/*
 * Forwards the route-optimization result to the activity: success goes to optimizedSucceed and any
 * other status to optimizedFailed. Either way the plan ends up submitted, directly or after the
 * comparison screen.
 */
package com.baidu.travel.activity;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;

class OptimizeListener implements DataChangedListener {

    final PlanCreateActivity activity;

    OptimizeListener(PlanCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void DataStatusChanged(RequestTask requestId, int status, int requestKey) {
        if (status == LvyouData.DATA_SUCCESS) {
            activity.optimizedSucceed();
        } else {
            activity.optimizedFailed();
        }
    }

}
