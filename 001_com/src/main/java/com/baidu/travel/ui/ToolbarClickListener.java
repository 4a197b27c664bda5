/*
 * Dispatches SceneMapActivity's toolbar and route buttons by view id, mostly by setting activity
 * fields or calling activity methods. The mode buttons keep travelMode and their selected states
 * in step. locate fills the box being edited or pans the map, depending on the mode. Prev and next
 * move the selected step of a StepOverlay. updateStepButtons is static and is also called by
 * TransitOverlayTapListener after a step is tapped.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.travel.R;
import com.baidu.travel.ui.map.StepOverlay;

/**
 * The scene map's buttons: travel mode, my location, swap, search, route list and the route
 * step buttons.
 */
class ToolbarClickListener implements View.OnClickListener {
	final SceneMapActivity activity;

	ToolbarClickListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Prev is enabled after the start step, next before the last step.
	 */
	static void updateStepButtons(SceneMapActivity activity, int index) {
		// For example, with 5 steps, index 0 disables prev, index 4 disables next and index 2
		// enables both; with no routeSteps, next stays off.
		boolean hasPrev = index > 0;
		boolean hasNext = activity.routeSteps != null && index < activity.routeSteps.size() - 1;
		// The text colors follow the enabled state, so a disabled button also looks disabled.
		int enabled = activity.getResources().getColor(R.color.route_detail_map_enable_btn_text);
		int disabled = activity.getResources().getColor(R.color.route_detail_map_disable_btn_text);
		activity.prevButton.setEnabled(hasPrev);
		activity.prevButton.setTextColor(hasPrev ? enabled : disabled);
		activity.nextButton.setEnabled(hasNext);
		activity.nextButton.setTextColor(hasNext ? enabled : disabled);
	}

	private void setTravelMode(int travelMode) {
		activity.travelMode = travelMode;
		// Exactly one of the three mode buttons ends up selected.
		activity.busButton.setSelected(travelMode == SceneMapActivity.TAB_BUS);
		activity.driveButton.setSelected(travelMode == SceneMapActivity.TAB_DRIVE);
		activity.walkButton.setSelected(travelMode == SceneMapActivity.TAB_WALK);
	}

	/**
	 * While searching, my location goes into the box being edited; otherwise the map moves to it.
	 */
	private void locate() {
		GeoPoint point = activity.getMyLocationPoint();
		// A null location leaves both the boxes and the map untouched.
		if (point == null) {
			return;
		}
		// In the two search modes the location fills a box, as a picked suggestion does, with
		// myLocationText as its name; editFocus 0 is the start and any other value the end.
		if (activity.mode == SceneMapActivity.MODE_SCENE_SEARCHING
				|| activity.mode == SceneMapActivity.MODE_SCENE_SUGGESTIONS) {
			if (activity.editFocus == 0) {
				activity.startName = activity.myLocationText;
				activity.startPoint = point;
			} else {
				activity.endName = activity.myLocationText;
				activity.endPoint = point;
			}
			activity.setEditText(activity.editFocus, activity.myLocationText);
			activity.updateSuggestions(null);
		} else {
			// Outside the search modes the map animates to the location.
			activity.mapController.animateTo(point);
		}
	}

	private void moveStep(int step) {
		// Stepping works only while a StepOverlay is on the map and the steps are loaded.
		if (!(activity.currentOverlay instanceof StepOverlay) || activity.routeSteps == null) {
			return;
		}
		StepOverlay overlay = (StepOverlay) activity.currentOverlay;
		// For example, selected index 2 with step -1 gives 1; an index outside 0..size-1 stops
		// here, so the selection never runs past either end.
		int index = overlay.getSelectedIndex() + step;
		if (index < 0 || index >= activity.routeSteps.size()) {
			return;
		}
		// The old step is deselected before the index changes and the new one selected after, so
		// only one step is highlighted.
		activity.deselectRouteOverlay();
		overlay.setSelectedIndex(index);
		activity.selectRouteOverlay();
		updateStepButtons(activity, index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scene_map_btn_bus:
			setTravelMode(SceneMapActivity.TAB_BUS);
			break;
		case R.id.scene_map_btn_drive:
			setTravelMode(SceneMapActivity.TAB_DRIVE);
			break;
		case R.id.scene_map_btn_walk:
			setTravelMode(SceneMapActivity.TAB_WALK);
			break;
		case R.id.scene_map_btn_locate:
			locate();
			break;
		case R.id.scene_map_btn_switch:
			activity.swapStartAndEnd();
			break;
		case R.id.scene_map_btn_search_routes:
			activity.searchRoutes();
			break;
		case R.id.scene_map_btn_view_route_list:
			// Transit results take priority and open the plan list; a driving route opens its step
			// list instead; with neither, the click does nothing.
			if (activity.transitResult != null) {
				activity.openRoutePlanList();
			} else if (activity.drivingRoute != null) {
				activity.openRouteSteps();
			}
			break;
		case R.id.route_step_next:
			moveStep(1);
			break;
		case R.id.route_step_prev:
			moveStep(-1);
			break;
		default:
			break;
		}
	}
}
