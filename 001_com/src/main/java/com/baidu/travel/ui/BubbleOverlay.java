/*
 * Draws the bubble map's markers and, on a tap, asks BubbleMapActivity to act on that marker's
 * index; refresh redraws the whole map view.
 */
package com.baidu.travel.ui;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * The bubble map's markers. A tapped marker opens its place's detail page, or, where the map has
 * no detail page, the route to it.
 */
class BubbleOverlay extends ItemizedOverlay<OverlayItem> {
	final BubbleMapActivity activity;

	BubbleOverlay(BubbleMapActivity activity, Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
		this.activity = activity;
	}

	public void refresh() {
		mapView.refresh();
	}

	@Override
	protected boolean onTap(int index) {
		activity.dispatchItemAction(activity.targetClass != null ? 1 : 2, index);
		// Returning true marks the tap as handled, so the map does not process it any further.
		return true;
	}
}
