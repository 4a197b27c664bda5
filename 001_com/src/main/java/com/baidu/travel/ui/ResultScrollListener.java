/*
 * Calls LocalHotelSearchActivity.loadMore from any scroll callback that reaches the end of the
 * list.
 */
package com.baidu.travel.ui;

import android.widget.AbsListView;

/**
 * Loads the next page of hotels when the list is scrolled to its end while more remain.
 */
class ResultScrollListener implements AbsListView.OnScrollListener {
	final LocalHotelSearchActivity activity;

	ResultScrollListener(LocalHotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first 10, 5 visible and 15 rows gives 10+5, which reaches 15, so with 15 of 40
		// loaded it loads more; an empty adapter never does.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& activity.resultAdapter.getCount() > 0
				&& activity.resultAdapter.getCount() < activity.total) {
			activity.loadMore();
		}
	}
}
