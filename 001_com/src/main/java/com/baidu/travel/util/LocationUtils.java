/*
 * Location helpers: a haversine distance between two coordinates, and a one-shot locate request
 * through MyLocation with a fixed ten-second timeout.
 */
package com.baidu.travel.util;

import android.content.Context;

public class LocationUtils {

	private static final double EARTH_RADIUS_KM = 6371.0;

	/**
	 * Great-circle distance in kilometres between two points given in degrees.
	 */
	public static double getGreatCircleDistance(double lat1, double lng1, double lat2, double lng2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = phi2 - phi1;
		double dLambda = Math.toRadians(lng2 - lng1);
		// This is the haversine formula: a is the square of half the chord between the points on a
		// unit sphere. For example, (0,0) to (0,1) gives about 111.2 km.
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		// min(1, ...) keeps the argument of asin in range when rounding pushes sqrt(a) just above
		// 1 for nearly opposite points.
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** How long a location request may take before the listener hears of a timeout. */
	private static final int LOCATE_TIMEOUT_MS = 10000;

	/**
	 * Locates once for the older screens; a location already known is delivered at once. The
	 * screens that call this all pass false for the flag, which changes nothing here.
	 */
	public static void requestLocation(Context context, MyLocation.OnGetLocationListener listener, boolean flag) {
		// A new MyLocation is created for every call.
		new MyLocation().locate(context, listener, LOCATE_TIMEOUT_MS);
	}
}
