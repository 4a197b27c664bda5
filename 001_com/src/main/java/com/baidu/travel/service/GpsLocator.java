/*
 * Lets callers check GPS, turn locating on and off, and get fixes through one LocationCallback.
 */
package com.baidu.travel.service;

/**
 * Locates the device and tells its callback each fix.
 */
public interface GpsLocator {

	boolean isGpsEnabled();

	void start();

	void stop();

	void setLocationCallback(LocationCallback callback);
}
