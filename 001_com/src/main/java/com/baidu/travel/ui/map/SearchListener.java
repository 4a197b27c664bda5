/*
 * Gives every MKSearchListener callback an empty body, so a screen extends this class and
 * overrides only the answers its own searches return; any callback left alone drops its result and
 * error code without a trace.
 */
package com.baidu.travel.ui.map;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKTransitRouteResult;

import java.util.ArrayList;

/**
 * A map search listener that ignores every answer; a screen overrides the answers it asked for.
 */
public class SearchListener implements MKSearchListener {

	@Override
	public void onGetAddrResult(String city, int error) {
	}

	@Override
	public void onGetPoiResult(ArrayList<MKPoiInfo> pois, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKRoute route, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKRoute route, int error) {
	}
}
