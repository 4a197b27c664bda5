/*
 * One click listener shared by the step list's map and back buttons, which it tells apart by view
 * id.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;

/**
 * The step list's map button shows the route from its start on the scene map; back closes the
 * list.
 */
class StepsButtonClickListener implements View.OnClickListener {
	final RouteStepsListActivity activity;

	StepsButtonClickListener(RouteStepsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.route_step_btn_map:
			// Index 0 is the same index that a tap on the first step row passes to openSceneMap.
			activity.openSceneMap(0);
			break;
		case R.id.btn_back:
			activity.finish();
			break;
		// Any other view that carries this listener does nothing.
		default:
			break;
		}
	}
}
