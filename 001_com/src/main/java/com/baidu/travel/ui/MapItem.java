/*
 * A plain Serializable record of one map place with public, mutable fields.
 */
package com.baidu.travel.ui;

import java.io.Serializable;

/**
 * A place on the bubble map, carried in intent extras: its name, position in degrees, and the
 * data that its detail page is opened with.
 */
public class MapItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public double longitude;
	public double latitude;
	public String extraData;

	/**
	 * The argument order is longitude, then latitude; swapping them places the item elsewhere
	 * without any error.
	 */
	public MapItem(String name, double longitude, double latitude, String extraData) {
		this.name = name;
		this.longitude = longitude;
		this.latitude = latitude;
		this.extraData = extraData;
	}
}
