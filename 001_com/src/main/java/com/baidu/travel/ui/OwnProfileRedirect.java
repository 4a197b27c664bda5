/*
 * Returns the same activity class, TravelMainActivity, on every call.
 */
package com.baidu.travel.ui;

import android.app.Activity;

import com.baidu.travel.activity.TravelMainActivity;

/**
 * 帐号同步后要回到的"我的"页面（自己的个人中心）。
 */
public class OwnProfileRedirect {

	public static Class<? extends Activity> getRedirectTarget() {
		return TravelMainActivity.class;
	}
}
