/*
 * Turns a tap in the route plan list into an Intent for RouteStepsListActivity. The Intent carries
 * the chosen plan's steps, index and distance, together with the activity's start place, target
 * place and route type.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.model.RoutesPlan;

/**
 * A plan row opens the list of that plan's steps. Row 0 is the header, so plan rows start at 1.
 */
class PlanItemClickListener implements AdapterView.OnItemClickListener {
	final RoutesPlanListActivity activity;

	PlanItemClickListener(RoutesPlanListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, position 3 gives plans.get(2). A tap on the header (position 0) gives -1
		// and is ignored, as is any position past the last plan.
		int planNum = position - 1;
		if (planNum < 0 || planNum >= activity.plans.size()) {
			return;
		}
		RoutesPlan plan = activity.plans.get(planNum);
		Intent intent = new Intent();
		intent.putExtra("stepslist", plan.steps);
		intent.putExtra("routeplannum", planNum);
		intent.putExtra("targetplace", activity.targetPlace);
		intent.putExtra("startplace", activity.startPlace);
		intent.putExtra("routetype", activity.routeType);
		intent.putExtra("routestepdistance", plan.distance);
		intent.setClass(activity, RouteStepsListActivity.class);
		activity.startActivity(intent);
	}
}
