/*
 * Great-circle distance between two longitude/latitude points given in degrees, using the
 * spherical law of cosines with radius DEF_R. The string overload parses each coordinate
 * separately and uses 0.0 for any that is null or fails to parse.
 */
package com.baidu.travel.util;

public class MapUtils {
	private static double DEF_PI180 = 0.01745329252;
	private static double DEF_R = 6370693.5;

	// 计算距离
	public static double getDistance(String lon1, String lat1, String lon2,
			String lat2) {
		double dLon1 = 0.0;
		double dLat1 = 0.0;
		double dLon2 = 0.0;
		double dLat2 = 0.0;

		try {
			dLon1 = Double.valueOf(lon1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			dLat1 = Double.valueOf(lat1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			dLon2 = Double.valueOf(lon2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			dLat2 = Double.valueOf(lat2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getDistance(dLon1, dLat1, dLon2, dLat2);
	}

	public static double getDistance(double lon1, double lat1, double lon2,
			double lat2) {
		lon1 = DEF_PI180 * lon1;
		lat1 = DEF_PI180 * lat1;
		lon2 = DEF_PI180 * lon2;
		lat2 = DEF_PI180 * lat2;
		double ret = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(lon1 - lon2);
		// Rounding can push the cosine slightly past ±1, where Math.acos returns NaN. For two
		// identical points ret is about 1, is clamped, and the distance comes out as 0.
		if (ret > 1) {
			ret = 1;
		} else if (ret < -1) {
			ret = -1;
		}
		ret = DEF_R * (Math.acos(ret));
		return ret;
	}
}
