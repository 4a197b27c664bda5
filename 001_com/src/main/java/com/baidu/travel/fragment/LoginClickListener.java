/*
 * Handles clicks on the login bar in the list header: if no user is logged in, it records a
 * statistics event and opens the login page; a click while logged in is ignored.
 */
package com.baidu.travel.fragment;

import android.view.View;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.statistics.StatisticsHelper;

class LoginClickListener implements View.OnClickListener {
	final TravelAlbumFragment fragment;

	LoginClickListener(TravelAlbumFragment fragment) {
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
