/*
 * Handles the answer to the plan submit request sent by PlanCreateActivity.planCreate. On failure
 * it hides the loading overlay and shows an error toast, but only when
 * DialogUtils.checkNetWorkWithToast returns true. On success it reads the new plan id from the
 * activity's submit data and notifies PlanManager. If the activity still marks creation as in
 * progress, it toasts success and posts OpenPlanRunnable to run two seconds later. An empty id is
 * treated like a failure.
 */
package com.baidu.travel.activity;

import android.os.Handler;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;

class CreatePlanListener implements DataChangedListener {

    final PlanCreateActivity activity;

    CreatePlanListener(PlanCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void DataStatusChanged(RequestTask requestId, int status, int requestKey) {
        if (status != LvyouData.DATA_SUCCESS) {
            activity.hideLoading();
            if (DialogUtils.checkNetWorkWithToast()) {
                DialogUtils.showToast(activity.getString(R.string.plan_sheduler_select_create_error));
            }

        } else {
            final String planId = activity.mCreatePlanData.getPlanId();
            if (!SafeUtils.safeStringEmpty(planId)) {
                PlanManager.getInstance().notifyCreatePlan(planId);

                // mCreatingPlan is cleared by hideLoading, so a user who backed out of the loading
                // overlay gets no toast and no navigation. PlanManager has still been notified of
                // the new plan.
                if (activity.mCreatingPlan) {
                    DialogUtils.showToast(activity.getString(R.string.plan_sheduler_select_create_success));

                    // 延迟后打开行程
                    new Handler().postDelayed(new OpenPlanRunnable(this, planId), 2000);
                }
            } else {
                DialogUtils.showToast(activity.getString(R.string.plan_sheduler_select_create_failed_empty));
                activity.hideLoading();
            }
        }
    }
}
