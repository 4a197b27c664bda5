package com.baidu.travel.model;

/**
 * One titled piece of traffic description, with its content and tip.
 */
public class TabTrafficDesc {

	public String content;
	
	public String title;
	
	public String tip;

}
