/*
 * Fills the step overlay from a driving or walking MKRoute: item 0 is the route's start with empty
 * title and text, then each step adds an item at its point titled with its content. Items are
 * appended, so a second setData call adds after the first set.
 */
package com.baidu.travel.ui.map;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKStep;

/**
 * A driving or walking route: the start, then one item per step.
 */
public class StepRouteOverlay extends StepOverlay {

	public StepRouteOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public void setData(MKRoute route) {
		addItem(new OverlayItem(route.getStart(), "", ""));
		for (int i = 0; i < route.getNumSteps(); i++) {
			MKStep step = route.getStep(i);
			addItem(new OverlayItem(step.getPoint(), step.getContent(), step.getContent()));
		}
	}
}
