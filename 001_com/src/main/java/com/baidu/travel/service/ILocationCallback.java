/*
 * Registered with LocationService.addCallback, where any number of these may listen at once.
 */
package com.baidu.travel.service;

import com.baidu.location.a;

/**
 * Told of each location fix while LocationService is locating.
 */
public interface ILocationCallback {
	void onLocating(a lastLocation);
}
