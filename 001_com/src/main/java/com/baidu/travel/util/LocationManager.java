/*
 * Lazily created singleton that delegates to the LocationUtil singleton for coordinates and the
 * scene lookup, and converts its LocalSceneInfo into a LocationInfo for callers. It keeps no state
 * of its own, so every getter reads the latest scene LocationUtil holds, and getCurrentLocation
 * and getLastLocation return the same result.
 */
package com.baidu.travel.util;

import com.baidu.travel.util.LocationUtil.LocalSceneInfo;

/**
 * The location of the older screens, read from LocationUtil.
 */
public class LocationManager {

	private static LocationManager sInstance;

	/**
	 * The method is synchronized so that two threads calling at once still get a single instance.
	 */
	public static synchronized LocationManager getInstance() {
		if (sInstance == null) {
			sInstance = new LocationManager();
		}
		return sInstance;
	}

	public double getLatitude() {
		return LocationUtil.getInstance().getLatitude();
	}

	public double getLongitude() {
		return LocationUtil.getInstance().getLongitude();
	}

	/** Starts locating again; the scene found replaces the one known. */
	public void requestLocation() {
		LocationUtil.getInstance().startRequestLocaSceneInfo();
	}

	/**
	 * The location and its scene, or null while no scene has been found.
	 */
	public LocationInfo getLocationInfo() {
		LocalSceneInfo scene = LocationUtil.getInstance().getLocaSceneInfo();
		if (scene == null) {
			return null;
		}
		// A new object is built on every call, so a caller may change it without affecting others.
		LocationInfo info = new LocationInfo();
		info.id = scene.Id;
		info.city = scene.Name;
		// cityName falls back to the scene name when no user location is attached to the scene.
		info.cityName = scene.userLocation != null ? scene.userLocation.city : scene.Name;
		info.latitude = scene.Latitude;
		info.longitude = scene.Longitude;
		return info;
	}

	public LocationInfo getCurrentLocation() {
		return getLocationInfo();
	}

	public LocationInfo getLastLocation() {
		return getLocationInfo();
	}
}
