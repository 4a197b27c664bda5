/*
 * Starts a load-more when the last row becomes visible. This happens only when no refresh is
 * running, some but not all of mTotal online albums are held, and the network is connected.
 * Switching to PULL_FROM_END before setRefreshing makes onRefresh continue from the number of
 * albums already held.
 */
package com.baidu.travel.fragment;

import com.baidu.travel.util.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;

class LastItemVisibleListener implements OnLastItemVisibleListener {
	final TravelAlbumFragment fragment;

	LastItemVisibleListener(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLastItemVisible() {
		if (fragment.mListView != null && !fragment.mListView.isRefreshing()) {
			if (fragment.mOnlineList != null
					&& fragment.mOnlineList.size() < fragment.mTotal
					&& fragment.mOnlineList.size() > 0) {
				if (HttpUtils.isNetworkConnected()) {
					fragment.mListView.setMode(Mode.PULL_FROM_END);
					fragment.mListView.setRefreshing();
				}
			}
		}
	}
}
