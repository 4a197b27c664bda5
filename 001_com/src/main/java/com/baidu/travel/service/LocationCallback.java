/*
 * Held one at a time: setLocationCallback replaces the previous one, and it hears each fix before
 * the ILocationCallback list.
 */
package com.baidu.travel.service;

import com.baidu.location.a;

/**
 * Told each location fix that a {@link GpsLocator} gets.
 */
public interface LocationCallback {
	void onLocationChanged(a location);
}
