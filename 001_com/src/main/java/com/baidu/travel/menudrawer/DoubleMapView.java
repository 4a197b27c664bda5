/*
 * A map view that keeps a list of MapMarkers next to an overlay of matching items in the same
 * order, so a tapped item's index picks its marker. initMapView must run before setMarkers for the
 * items to appear; markers set earlier are kept in the list only. Moves and taps go to the single
 * MapListener.
 */
package com.baidu.travel.menudrawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a DoubleLayer's top layer: it shows MapMarkers, moves to a point, and tells its
 * MapListener of moves and of the marker a tap selects.
 */
public class DoubleMapView extends MapView {
	private MapListener mMapListener;
	/**
	 * Kept in the same order as the overlay items, since MarkerOverlay indexes into it.
	 */
	private final List<MapMarker> mMarkers = new ArrayList<MapMarker>();
	private MarkerOverlay mOverlay;

	public DoubleMapView(Context context) {
		super(context);
	}

	public DoubleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts the marker overlay on the map.
	 */
	public void initMapView() {
		mOverlay = new MarkerOverlay(this);
		getOverlays().add(mOverlay);
	}

	public void setMapListener(MapListener listener) {
		mMapListener = listener;
	}

	/**
	 * Replaces the markers; with animationJumpTo the map moves to the first one.
	 */
	public void setMarkers(List<MapMarker> markers, Drawable drawable, boolean animationJumpTo) {
		mMarkers.clear();
		// Copied into this view's own list, which onTap reads.
		mMarkers.addAll(markers);
		if (mOverlay != null) {
			mOverlay.removeAll();
			for (MapMarker marker : markers) {
				// marker.y is the latitude and marker.x the longitude, and every item gets the
				// same drawable.
				OverlayItem item = new OverlayItem(toPoint(marker.y, marker.x), marker.title, marker.subtitle);
				item.setMarker(drawable);
				mOverlay.addItem(item);
			}
		}
		if (animationJumpTo && !markers.isEmpty()) {
			// Only the first marker sets the target, however the others are spread.
			moveTo(markers.get(0).y, markers.get(0).x);
		}
	}

	public void moveTo(double latitude, double longitude) {
		if (mMapListener != null) {
			// Both callbacks fire within this call, around the animateTo request.
			mMapListener.onAnimatingStarted(this);
		}
		getController().animateTo(toPoint(latitude, longitude));
		if (mMapListener != null) {
			mMapListener.onAnimatingFinished(this);
		}
	}

	public void release() {
		mMarkers.clear();
		destroy();
	}

	private static GeoPoint toPoint(double latitude, double longitude) {
		// Converts degrees to the map library's whole micro-degrees, truncated toward zero:
		// 39.9042123 becomes 39904212.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}

	/**
	 * A tap on an item selects its marker.
	 */
	static class MarkerOverlay extends ItemizedOverlay<OverlayItem> {
		final DoubleMapView view;

		MarkerOverlay(DoubleMapView view) {
			super(null, view);
			this.view = view;
		}

		@Override
		protected boolean onTap(int index) {
			// A tap out of the markers' range, or with no listener, is left unhandled (false). A
			// handled tap passes 0, 0 as its position.
			if (view.mMapListener != null && index >= 0 && index < view.mMarkers.size()) {
				view.mMapListener.onSelection(view, view.mMarkers.get(index), 0, 0);
				return true;
			}
			return false;
		}
	}
}
