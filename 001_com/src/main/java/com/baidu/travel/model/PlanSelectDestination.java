package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Grouped destinations, recommended items and history. Any of these lists is null until something
 * fills it.
 */
public class PlanSelectDestination implements Serializable{
	
	public static final String KEY_INTENT_DATA = "data";
	
	private static final long serialVersionUID = 7650639250305135475L;
	
	/**
	 * sid key surl
	 */
	public ArrayList<PlanSelectDestination$DestinationGroup> list;
	/**
	 * sid sname
	 */
	public ArrayList<PlanSelectDestination$DestinationItem> recommend;
	/**
	 * sid sname
	 */
	public ArrayList<PlanSelectDestination$DestinationItem> history;
}
