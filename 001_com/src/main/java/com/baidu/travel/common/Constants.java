/*
 * Shared app constants: the external storage root, list view types, list loading settings, tag
 * identifiers and social sharing settings.
 */
package com.baidu.travel.common;

import android.os.Environment;

public final class Constants {
	/**
	 * Resolved once, when the class is first initialized, so later storage changes are not seen.
	 */
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * View types are 1, 2 and 4, each a distinct power of two.
	 */
	public static final int VIEW_TYPE_NORMAL = 1;
	public static final int VIEW_TYPE_LOAD_MORE = 2;
	public static final int VIEW_TYPE_PADDING_BOTTOM = 4;
	public static final int SCENE_POI_PRE_LOAD_COUNTS = 15;
	public static final boolean LOAD_MORE_ENABLE = true;

	/**
	 * Tag identifiers are four-digit strings rather than numbers, so leading zeros as in "0000"
	 * are kept.
	 */
	public static final String TAG_NEARBY = "0000";
	public static final String TAG_POPULAR = "7001";
	public static final String TAG_ADVANCE = "7002";
	public static final String TAG_SEASON_HOT = "7003";
	public static final String TAG_DAREN_PRIVATE = "7004";
	
	//weibo api config
	public static final String SINA_WEIBO_URL = "https://open.weibo.cn/oauth2/authorize";
	public static final String SINA_WEIBO_CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String SINA_WEIBO_REDIRECT_URL = "http://travel.example";

	//weixin
	public static final String WEIXIN_API_KEY = "YOUR_WEIXIN_APP_ID";
	public static final String WEIXIN_PORTAL_URL = "http://weixin.qq.com";
}
