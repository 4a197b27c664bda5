/*
 * Checks only when scrolling stops, then calls MoreScenesActivity.loadMore if the last row shows,
 * more scenes remain and checkNetwork passes.
 */
package com.baidu.travel.ui;

import android.widget.AbsListView;

/**
 * Scrolling MoreScenesActivity's list to its end loads the next page while the server has more.
 */
class ScrollHandler implements AbsListView.OnScrollListener {
	final MoreScenesActivity activity;

	ScrollHandler(MoreScenesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 21 rows the last visible position must be 20; with 20 of 50 scenes loaded, more
		// remain.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
				&& activity.scenes.size() < activity.totalCount && activity.checkNetwork()) {
			activity.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
