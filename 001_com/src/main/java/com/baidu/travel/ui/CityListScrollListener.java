/*
 * Turns reaching the bottom of CitySelectActivity's city list into a click on its footer, so
 * scrolling and tapping load pages through one path.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * Scrolling to the end of the city list loads the next page, as a tap on the footer does; not
 * while a page is loading or once the footer is gone (no more pages).
 */
class CityListScrollListener implements AbsListView.OnScrollListener {
	final CitySelectActivity activity;

	CityListScrollListener(CitySelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With 20 rows in total, 5 rows visible from row 15 gives 20 >= 20 and counts as the end;
		// an empty list never counts.
		boolean atEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (!atEnd || activity.footerView == null || activity.cityList.getFooterViewsCount() == 0
				|| view.getCount() <= activity.cityList.getFooterViewsCount()) {
			return;
		}
		if (activity.loadingProgressView != null && activity.loadingProgressView.getVisibility() == View.VISIBLE) {
			return;
		}
		activity.footerView.performClick();
	}
}
