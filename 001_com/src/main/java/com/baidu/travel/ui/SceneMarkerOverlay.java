/*
 * ItemizedOverlay for the scene marker; it moves a shared popup view to the tapped item's point
 * and shows it.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * The scene's marker. Tapping it shows the popup view over it.
 */
class SceneMarkerOverlay extends ItemizedOverlay<OverlayItem> {
	private final View popupView;

	SceneMarkerOverlay(Activity activity, Drawable marker, MapView mapView, View popupView) {
		super(marker, mapView);
		this.popupView = popupView;
	}

	@Override
	protected boolean onTap(int index) {
		// Only a popup laid out with MapView.LayoutParams is moved; any other popup is just made
		// visible where it already is.
		if (popupView.getLayoutParams() instanceof MapView.LayoutParams) {
			((MapView.LayoutParams) popupView.getLayoutParams()).point = getItem(index).getPoint();
			popupView.requestLayout();
		}
		popupView.setVisibility(View.VISIBLE);
		return true;
	}
}
