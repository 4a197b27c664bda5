package com.baidu.travel.model;

import java.util.List;

/**
 * A traffic tab with detailed descriptions and users of its own.
 */
public class TabTraffic extends Tab {
	
	public List<TabTrafficDesc> descList;
	
	public List<ResUserInfo> ResUsers;
	
	public String flight_sname;
	
	/**
	 * 细节描述
	 */
	public String newDesc;
	
}
