/*
 * Handles clicks on the empty-list login view: if no user is logged in, it records a statistics
 * event and opens the login page; if a user is logged in, the click does nothing.
 */
package com.baidu.travel.fragment;

import android.view.View;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.statistics.StatisticsHelper;

class EmptyLoginClickListener implements View.OnClickListener {
	final TravelAlbumFragment fragment;

	EmptyLoginClickListener(TravelAlbumFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (!UserCenterManager.getInstance(fragment.getActivity()).isLogin()) {
			StatisticsHelper.onEvent("V2_album_action", "【我的画册】立即登录按钮点击数");
			UserCenterManager.getInstance(fragment.getActivity()).gotoLoginPage(
					fragment.getActivity());
		}
	}
}
