/*
 * Fills the step overlay from a transit plan: item 0 is the plan's start with an empty title, then
 * one item per line at that line's start point, titled with the line's title. Index i + 1 is
 * therefore line i.
 */
package com.baidu.travel.ui.map;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKTransitRoutePlan;

/**
 * A transit plan: the start, then one item per line, as the plan's steps are listed.
 */
public class StepTransitOverlay extends StepOverlay {

	public StepTransitOverlay(Activity activity, MapView mapView) {
		super(activity, mapView);
	}

	public void setData(MKTransitRoutePlan plan) {
		addItem(new OverlayItem(plan.getStart(), "", ""));
		for (int i = 0; i < plan.getNumLines(); i++) {
			MKLine line = plan.getLine(i);
			addItem(new OverlayItem(line.getStart(), line.getTitle(), line.getTitle()));
		}
	}
}
