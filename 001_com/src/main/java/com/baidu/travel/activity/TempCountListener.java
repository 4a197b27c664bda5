/*
 * Receives the guest temporary-plan count requested by checkTempPlanCount. With fewer than three
 * temporary plans it proceeds to handleCreatePlan with the tapped button's manual flag; with three
 * or more it shows the login prompt. A failed request only shows a toast, and no loading overlay
 * has been shown yet.
 */
package com.baidu.travel.activity;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.util.DialogUtils;

class TempCountListener implements DataChangedListener {

    final PlanCreateActivity activity;
    final boolean manually;

    TempCountListener(PlanCreateActivity activity, boolean manually) {
        this.activity = activity;
        this.manually = manually;
    }

    @Override
    public void DataStatusChanged(RequestTask requestId, int status, int requestKey) {
        if (status == LvyouData.DATA_SUCCESS) {
            // 临时行程小于3个行程，则直接创建即可
            if (activity.mTempData.getCount() < 3) {
                // Counts 0, 1 and 2 proceed; 3 or more trigger the prompt.
                activity.handleCreatePlan(manually);
            } else {
                activity.showCreateTempPlanDialog(activity, manually);
            }
        } else {
            DialogUtils.showToast("获取临时行程数量出错");
        }
    }

}
