/*
 * Replays a route selection on SceneMapActivity: with a transit result it picks the plan named by
 * the intent and its steps, otherwise it reuses the stored driving route and steps, then selects
 * the route overlay and updates the step buttons.
 */
package com.baidu.travel.ui;

import android.content.Intent;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.travel.model.RoutesPlan;

/**
 * Shows the route that a step list sent back ("routeplannum" for a transit plan, "stepnum" the
 * step to select) alone on the scene map.
 */
class DelayedIntentHandler implements Runnable {
	final SceneMapActivity activity;
	final Intent intent;

	DelayedIntentHandler(SceneMapActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || intent == null) {
			return;
		}
		int planNum = intent.getIntExtra("routeplannum", -1);
		int stepNum = intent.getIntExtra("stepnum", 0);
		if (activity.transitResult != null) {
			// A missing or out-of-range plan number (default -1) stops here, so nothing is drawn
			// or selected.
			if (activity.routePlans == null || planNum < 0 || planNum >= activity.routePlans.size()
					|| planNum >= activity.transitResult.getNumPlan()) {
				return;
			}
			activity.routeSteps = activity.routePlans.get(planNum).steps;
			activity.showTransitOverlay(activity.transitResult.getPlan(planNum), stepPoint(stepNum), stepNum);
		} else if (activity.drivingRoute != null && activity.routeSteps != null) {
			activity.showDrivingOverlay(activity.drivingRoute, stepPoint(stepNum), stepNum);
		} else {
			// With neither a transit result nor a driving route with steps there is nothing to
			// show.
			return;
		}
		activity.selectRouteOverlay();
		ToolbarClickListener.updateStepButtons(activity, stepNum);
	}

	private GeoPoint stepPoint(int stepNum) {
		// An out-of-range step gives null instead of a point, e.g. stepNum 5 with 3 steps.
		if (activity.routeSteps == null || stepNum < 0 || stepNum >= activity.routeSteps.size()) {
			return null;
		}
		RoutesPlan.RouteStep step = activity.routeSteps.get(stepNum);
		return new GeoPoint(step.latE6, step.lonE6);
	}
}
