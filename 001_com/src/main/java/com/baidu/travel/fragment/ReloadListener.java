/*
 * Retry hook of the tips layout: it shows loading and calls onRefresh again in the list view's
 * current mode.
 */
package com.baidu.travel.fragment;

import com.baidu.travel.ui.widget.FriendlyTipsLayout;

class ReloadListener implements FriendlyTipsLayout.ReLoadListener {
	final TravelAlbumFragment fragment;

	ReloadListener(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void reLoad() {
		fragment.showLoading(true);
		fragment.onRefresh(fragment.mListView);
	}
}
