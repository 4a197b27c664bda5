package com.baidu.travel.util;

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
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
