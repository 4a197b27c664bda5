/*
 * Opens the user page of the tapped row's person through TravelMainActivity, by that person's id.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.travel.activity.TravelMainActivity;

/**
 * A row of the fans screen: opens that person's user page.
 */
class FansItemClickListener implements AdapterView.OnItemClickListener {
	final FansActivity activity;

	FansItemClickListener(FansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside peopleList are ignored, so a row without an entry opens nothing.
		if (position >= 0 && position < activity.peopleList.size()) {
			TravelMainActivity.startTravelMainActivity(activity, activity.peopleList.get(position).id);
		}
	}
}
