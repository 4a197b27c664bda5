/*
 * Forwards a click on the plan title to createPlan of the card, which handles the sign-in step
 * when one is needed.
 */
package com.baidu.travel.widget;

import android.view.View;

/**
 * Starts creating a plan for the card's city and scene (signing in first when needed).
 */
class PlanTitleClickListener implements View.OnClickListener {
    final SceneOverviewCellPlanView view;

    PlanTitleClickListener(SceneOverviewCellPlanView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.createPlan();
    }
}
