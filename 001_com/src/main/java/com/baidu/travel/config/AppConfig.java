/*
 * Holds location values in process-wide statics that any screen may read or overwrite. Nothing
 * synchronises them, and they start at false and 0.
 */
package com.baidu.travel.config;

/**
 * The location the older screens found last: the place of the nearby lists (latitude,
 * longitude, located) and the user's current position.
 */
public final class AppConfig {

    public static boolean located;
    public static double latitude;
    public static double longitude;
    public static double currentLatitude;
    public static double currentLongitude;

    private AppConfig() {
    }
}
