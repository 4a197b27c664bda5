/*
 * Maps a tapped row of RouteStepsListActivity's list to a step index and opens the scene map at
 * that step.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A step row shows that step on the scene map. Row 0 is the header, so step rows start at 1.
 */
class StepItemClickListener implements AdapterView.OnItemClickListener {
	final RouteStepsListActivity activity;

	StepItemClickListener(RouteStepsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, position 3 is step index 2; position 0 gives -1, and the bounds check drops
		// it, as it drops positions past the last step.
		int stepNum = position - 1;
		if (stepNum >= 0 && stepNum < activity.steps.size()) {
			activity.openSceneMap(stepNum);
		}
	}
}
