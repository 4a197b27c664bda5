/*
 * Plain holder for one titled traffic description, with its content and a tip.
 */
package com.baidu.travel.model;

import java.io.Serializable;

public class TabTrafficDesc implements Serializable {

	public String content;
	
	public String title;
	
	public String tip;

}
