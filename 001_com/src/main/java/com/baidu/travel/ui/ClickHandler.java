/*
 * Routes every click of MoreScenesActivity by view id to the matching activity method, so one
 * listener serves all its buttons.
 */
package com.baidu.travel.ui;

import android.view.View;

import com.baidu.travel.R;

/**
 * The buttons of MoreScenesActivity: back, the three filter tabs, the scope buttons, "unlimited",
 * and the list footer (any other view), which loads the next page.
 */
class ClickHandler implements View.OnClickListener {
	final MoreScenesActivity activity;

	ClickHandler(MoreScenesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			activity.finish();
		} else if (id == R.id.scene_category_district) {
			activity.onDistrictTabClick(v);
		} else if (id == R.id.scene_category_time) {
			activity.onTimeTabClick(v);
		} else if (id == R.id.scene_category_subject) {
			activity.onSubjectTabClick(v);
		} else if (id == R.id.sc_domestic_btn) {
			activity.selectDomestic();
		} else if (id == R.id.sc_aboard_btn) {
			activity.selectAbroad();
		} else if (id == R.id.sc_unlimited_btn) {
			activity.resetFilter();
		} else if (activity.checkNetwork()) {
			activity.loadMore();
		}
	}
}
