/*
 * Plain data holder that LocationManager.getLocationInfo fills from the located scene; all fields
 * are public and are set directly.
 */
package com.baidu.travel.util;

/**
 * The place the device was last located: coordinates and the scene (city) there.
 */
public class LocationInfo {
	/** Id of the scene. */
	public String id;
	/** Name of the scene. */
	public String city;
	/** Name of the located city of the address. */
	public String cityName;
	public double latitude;
	public double longitude;
}
