/*
 * Callbacks of a DoubleMapView: the start and end of a move to a point, and the marker a tap
 * selected.
 */
package com.baidu.travel.menudrawer;

/**
 * Told when a DoubleMapView starts and finishes moving, and which marker a tap selected (null for
 * none).
 */
public interface MapListener {
	void onAnimatingStarted(DoubleMapView mapView);

	void onAnimatingFinished(DoubleMapView mapView);

	void onSelection(DoubleMapView mapView, MapMarker marker, float x, float y);
}
