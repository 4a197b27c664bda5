package com.baidu.travel.plugins.common;

import android.os.Environment;

/**
 * Collects shared constants: the external storage root path, category tag codes, list view-type
 * ids, keys and URLs for Weibo and WeChat sharing, a load-more switch and a scene prefetch count.
 */
public final class Constants {

	/**
	 * Resolved once when the class is first loaded, so later changes to storage are not reflected
	 * here.
	 */
	public static final String SDCARD_ROOT_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Tag codes are strings in a 700x series. The nearby tag uses "0000" instead.
	 */
	public static final String TAG_POPULAR = "7001";
	public static final String TAG_ADVANCE = "7002";
	public static final String TAG_SEASON_HOT = "7003";
	public static final String TAG_DAREN_PRIVATE = "7004";
	public static final String TAG_NEARBY = "0000";

	/**
	 * 显示加载View
	 */
	public static final int VIEW_TYPE_LOAD_MORE = 2;
	/**
	 * 显示一般View
	 */
	public static final int VIEW_TYPE_NORMAL = 1;
	/**
	 * 显示底部
	 */
	public static final int VIEW_TYPE_PADDING_BOTTOM = 4;

	/**
	 * 应用在新浪微博开放平台注册的App Key
	 */
	public static final String SINA_WEIBO_CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * 新浪微博授权地址
	 */
	public static final String SINA_WEIBO_URL = "https://open.weibo.cn/oauth2/authorize";
	/**
	 * 应用在新浪微博开放平台注册的回调地址
	 */
	public static final String SINA_WEIBO_REDIRECT_URL = "http://travel.example";
	
	/**
	 * 微信的key
	 */
	public static final String WEIXIN_API_KEY = "YOUR_WEIXIN_APP_ID";
	
	/**
	 * 微信下载地址
	 */
	public static final String WEIXIN_PORTAL_URL = "http://weixin.qq.com";
	
	/**
	 * 是否启用加载更多
	 */
	public static final boolean LOAD_MORE_ENABLE = true;
	
	/**
	 * 景点详情预取个数
	 */
	public static final int SCENE_POI_PRE_LOAD_COUNTS = 15; 
}
