/*
 * Receives the month picked in the start-month dialog and stores it as the activity's current
 * start month, which handleCreatePlan checks to be 1..12 and submits. It also refreshes the header
 * label when that label exists.
 */
package com.baidu.travel.activity;

import com.baidu.travel.R;
import com.baidu.travel.dialog.SelectMonthAndDayDialog;

class MonthChangeListener implements SelectMonthAndDayDialog.OnSelectListener {

    final PlanCreateActivity activity;

    MonthChangeListener(PlanCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNumSelect(int from) {
        activity.mCurrentStartMonth = from;
        if (activity.mStartMonth != null) {
            activity.mStartMonth.setText(activity.getString(R.string.plan_sheduler_select_start_month, from));
        }
    }

}
