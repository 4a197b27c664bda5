/*
 * Extends Tab with a traffic section's description items, users, flight place name, detailed text
 * and picture set.
 */
package com.baidu.travel.model;

import com.baidu.travel.ui.PictureHelper;

import java.util.ArrayList;
import java.util.List;

public class TabTraffic extends Tab {
	
	public List<TabTrafficDesc> descList;
	
	public List<ResUserInfo> ResUsers;
	
	public String flight_sname;
	
	/**
	 * 细节描述
	 */
	public String newDesc;

	/**
	 * 图集（为空时只看 picUrl 这一张）
	 */
	public ArrayList<PictureHelper> picInfo;
	
}
