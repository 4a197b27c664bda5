/*
 * Each answer handler checks the error code and null first and sends every failure to
 * showNoResult. On success it writes the activity's endpoint or route fields and calls the
 * activity's builders. Driving and walking answers share showRoute.
 */
package com.baidu.travel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.travel.ui.map.SearchListener;
import com.baidu.travel.util.DialogUtils;

import java.util.ArrayList;

/**
 * Answers for a route search. A place looked up by name is offered in a list to pick from, and
 * the search goes on with the picked one; transit plans open the plan list, a driving or walking
 * route its step list. No answer shows the sorry text and goes back to search mode.
 */
class RouteSearchListener extends SearchListener {
	final SceneMapActivity activity;

	RouteSearchListener(SceneMapActivity activity) {
		this.activity = activity;
	}

	private void showNoResult() {
		DialogUtils.showToast(activity, activity.sorryText);
		activity.setMode(SceneMapActivity.MODE_SCENE_SEARCHING);
	}

	@Override
	public void onGetPoiResult(final ArrayList<MKPoiInfo> pois, int error) {
		// A non-zero error, a null list or an empty list all count as no result.
		if (error != 0 || pois == null || pois.isEmpty()) {
			showNoResult();
			return;
		}
		String[] names = new String[pois.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = pois.get(i).name;
		}
		// The dialog is only created here and stored in routeDialog; the mode change below happens
		// before any pick.
		activity.routeDialog = new AlertDialog.Builder(activity)
				.setTitle(activity.lookingForText)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MKPoiInfo poi = pois.get(which);
						// The pick fills the start while the start has no point, otherwise the
						// end, and then searchRoutes runs again with it.
						if (activity.startPoint == null) {
							activity.startName = poi.name;
							activity.startPoint = poi.pt;
							activity.setEditText(0, poi.name);
						} else {
							activity.endName = poi.name;
							activity.endPoint = poi.pt;
							activity.setEditText(1, poi.name);
						}
						activity.searchRoutes();
					}
				}).create();
		activity.setMode(SceneMapActivity.MODE_SCENE_VIEW_ROUTE);
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		// A transit result with zero plans also counts as no result.
		if (error != 0 || result == null || result.getNumPlan() == 0) {
			showNoResult();
			return;
		}
		// Clearing the other kind of result keeps only one route on the activity; showRoute clears
		// transitResult in the same way.
		activity.drivingRoute = null;
		activity.buildTransitPlans(result);
		activity.openRoutePlanList();
	}

	@Override
	public void onGetDrivingRouteResult(MKRoute route, int error) {
		showRoute(route, error);
	}

	@Override
	public void onGetWalkingRouteResult(MKRoute route, int error) {
		showRoute(route, error);
	}

	private void showRoute(MKRoute route, int error) {
		if (error != 0 || route == null) {
			showNoResult();
			return;
		}
		activity.transitResult = null;
		activity.drivingRoute = route;
		activity.buildDrivingSteps(route);
		activity.openRouteSteps();
	}
}
