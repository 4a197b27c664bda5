/*
 * Keeps SceneMapActivity's prev and next step buttons in line with a step tapped on the
 * StepOverlay, through ToolbarClickListener.updateStepButtons.
 */
package com.baidu.travel.ui;

import com.baidu.travel.ui.map.StepOverlay;

/**
 * A step of a transit plan tapped on the scene map becomes the current step.
 */
class TransitOverlayTapListener implements StepOverlay.OnTapListener {
	final SceneMapActivity activity;

	TransitOverlayTapListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTap(int index) {
		ToolbarClickListener.updateStepButtons(activity, index);
	}
}
