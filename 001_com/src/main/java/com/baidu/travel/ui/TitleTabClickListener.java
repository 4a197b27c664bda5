/*
 * Switches TopDrawerMapActivity's category among five title tabs: the tapped tab is highlighted,
 * the others cleared, the matching type is stored in tabType, and the list is rebuilt.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;

/**
 * The five title tabs of TopDrawerMapActivity pick the entertainment kind: the first all of it
 * (type 4), the others types 41 to 44. The chosen tab is marked and the places of that kind are
 * shown.
 */
class TitleTabClickListener implements View.OnClickListener {
	/**
	 * Matched by index to the tabs array: tabs[i] selects TYPES[i], so tabs must hold at most five
	 * views, in this order.
	 */
	private static final int[] TYPES = {4, 41, 42, 43, 44};

	final TopDrawerMapActivity activity;
	private final View[] tabs;

	TitleTabClickListener(TopDrawerMapActivity activity, View[] tabs) {
		this.activity = activity;
		this.tabs = tabs;
	}

	@Override
	public void onClick(View v) {
		// Tapping the tab that is already chosen does nothing, which avoids a reload.
		if (v.isSelected()) {
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			boolean selected = tabs[i] == v;
			tabs[i].setSelected(selected);
			// Resource 0 removes the background from the tabs that are not chosen.
			tabs[i].setBackgroundResource(selected ? R.drawable.category_btn_selected : 0);
			if (selected) {
				// For example, tapping the third tab sets tabType to 42.
				activity.tabType = TYPES[i];
			}
		}
		// The map tab's places are not kept per kind, so they are asked for again.
		activity.nearbyList = null;
		activity.showListItems(activity.mapTabSelected.get(), false, false);
	}
}
