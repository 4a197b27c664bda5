/*
 * Negative button of the login prompt: opens the temporary plan list with the given context and
 * closes the creation screen, dropping the current selection.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.DialogInterface;

class TempListDialogListener implements DialogInterface.OnClickListener {

    final PlanCreateActivity activity;
    final Context context;

    TempListDialogListener(PlanCreateActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TempPlanListActivity.startTempPlanListActivity(context);
        activity.finish();
    }

}
