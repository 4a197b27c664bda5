/*
 * Shows route steps as tappable map items and keeps one selected index. select() puts a single
 * shared TextView at that item's point with its title and pans there, while a tap sets the index,
 * selects, then tells the listener. The popup is created on the first select(), reused after that,
 * hidden by deselect() and detached by release().
 */
package com.baidu.travel.ui.map;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * A route on the map as one item per step, item 0 being the start. One step is selected:
 * select() moves the map to it and shows its text over it, deselect() hides the text.
 */
public class StepOverlay extends ItemizedOverlay<OverlayItem> {

	/**
	 * Told the index of a step that was tapped on the map.
	 */
	public interface OnTapListener {
		void onTap(int index);
	}

	private final Activity activity;
	private int selectedIndex;
	private OnTapListener tapListener;
	private TextView popup;

	public StepOverlay(Activity activity, MapView mapView) {
		super(null, mapView);
		this.activity = activity;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	public void select() {
		// An index outside the items makes select() do nothing, such as the default 0 before any
		// item is added.
		if (selectedIndex < 0 || selectedIndex >= size()) {
			return;
		}
		OverlayItem item = getItem(selectedIndex);
		if (popup == null) {
			popup = new TextView(activity);
			// The first select() adds the popup as a child of the map, anchored at the item's
			// point; later calls only move that anchor.
			mapView.addView(popup, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), Gravity.CENTER));
		} else {
			((MapView.LayoutParams) popup.getLayoutParams()).point = item.getPoint();
		}
		popup.setText(item.getTitle());
		popup.setVisibility(View.VISIBLE);
		if (item.getPoint() != null) {
			mapView.getController().animateTo(item.getPoint());
		}
	}

	public void deselect() {
		if (popup != null) {
			popup.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes this overlay's text off the map.
	 */
	public void release() {
		if (popup != null) {
			mapView.removeView(popup);
			popup = null;
		}
	}

	@Override
	protected boolean onTap(int index) {
		selectedIndex = index;
		select();
		if (tapListener != null) {
			tapListener.onTap(index);
		}
		// Returning true marks the tap as handled.
		return true;
	}
}
