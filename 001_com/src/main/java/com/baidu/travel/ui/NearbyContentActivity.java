/*
 * Adds no behaviour to SceneNearbyActivity; it only names intent keys and a tab value for callers.
 */
package com.baidu.travel.ui;

import com.baidu.travel.activity.SceneNearbyActivity;

/**
 * 某地周边的内容（景点、餐馆、酒店、娱乐），即周边页 SceneNearbyActivity：
 * 这里的参数名就是它读取的键。经纬度按地图坐标 x（经度）、y（纬度）传入。
 */
public class NearbyContentActivity extends SceneNearbyActivity {

	public static final String INTENT_PARAM_SID = "sid";
	public static final String INTENT_PARAM_SNAME = "title";
	public static final String INTENT_PARAM_ISCHINA = "ischina";
	/**
	 * Latitude goes under "y" and longitude under "x"; passing them the other way round swaps the
	 * position.
	 */
	public static final String INTENT_PARAM_NEARBY_LATITUDE = "y";
	public static final String INTENT_PARAM_NEARBY_LONGITUDE = "x";
	/** 是否从目的地首页进入 */
	public static final String INTENT_PARAM_FROMINDEX = "from_index";
	/** 打开时所在的分类；周边页没有单独的交通分类，打开后显示它的默认分类 */
	public static final String INTENT_PARAM_CURTAB = "cur_tab";
	public static final int TAB_TRAFFIC = 4;
}
