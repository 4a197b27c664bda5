/*
 * Runs two seconds after a successful submit. It logs a self-arranged or generated success event
 * according to the submit's manual flag, then opens the edit screen or the detail screen for the
 * new plan id.
 */
package com.baidu.travel.activity;

import com.baidu.travel.fragment.PlanDetailEditFragment;
import com.baidu.travel.statistics.StatisticsHelper;

class OpenPlanRunnable implements Runnable {

    final CreatePlanListener listener;
    final String planId;

    OpenPlanRunnable(CreatePlanListener listener, String planId) {
        this.listener = listener;
        this.planId = planId;
    }

    @Override
    public void run() {
        // 判断自定义/智能 成功的统计情况
        if (listener.activity.mCreatePlanData.mManually) {
            StatisticsHelper.onEvent("create_journey_page", "【NA行程创建】生成自建行程成功");
            PlanDetailEditFragment.start(listener.activity, planId, true);
        } else {
            StatisticsHelper.onEvent("create_journey_page", "【NA行程创建】生成智能行程成功");
            PlanDetailActivity.startPlanDetailActivity(listener.activity, planId, true);
        }

        // Closes the creation screen after the next screen has been started.
        listener.activity.finish();
    }

}
