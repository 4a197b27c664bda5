package com.baidu.travel.service;

import android.content.Context;

public class LocationServiceFactory {

	public static final int LOCATION_SERVICE_TYPE_GOOGLE = 0;
	public static final int LOCATION_SERVICE_TYPE_BAIDU_BAIDU09 = 1;
	public static final int LOCATION_SERVICE_TYPE_BAIDU_WGS84 = 2;

	public static ILocationService getInstance(Context context) {
		return getInstance(context, LOCATION_SERVICE_TYPE_BAIDU_WGS84);
	}
	
	public static ILocationService getInstance(Context context, int type) {
		ILocationService locationService = null;
		switch (type) {
		case LOCATION_SERVICE_TYPE_GOOGLE:
			locationService = GMapLocationService.getInstance(context);
			break;
		case LOCATION_SERVICE_TYPE_BAIDU_BAIDU09:
		case LOCATION_SERVICE_TYPE_BAIDU_WGS84:
			locationService = BMapLocationService.getInstance(context);
			break;

		default:
			break;
		}
		return locationService;
	}
}
