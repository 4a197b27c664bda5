/*
 * Keeps the BestPlanListActivity it was built with and forwards every click, whatever the view, to
 * that activity's onBackPressed.
 */
package com.baidu.travel.activity;

import android.view.View;

/**
 * Title-bar back button of the best-plan list: the same as the back key, so an open filter of the
 * list is closed first.
 */
class BestPlanBackClickListener implements View.OnClickListener {

    final BestPlanListActivity activity;

    BestPlanBackClickListener(BestPlanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
