/*
 * Passes the index of the tapped overlay step straight to ToolbarClickListener.updateStepButtons,
 * along with the scene map activity.
 */
package com.baidu.travel.ui;

import com.baidu.travel.ui.map.StepOverlay;

/**
 * A step of a driving or walking route tapped on the scene map becomes the current step.
 */
class RouteOverlayTapListener implements StepOverlay.OnTapListener {
	final SceneMapActivity activity;

	RouteOverlayTapListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTap(int index) {
		ToolbarClickListener.updateStepButtons(activity, index);
	}
}
