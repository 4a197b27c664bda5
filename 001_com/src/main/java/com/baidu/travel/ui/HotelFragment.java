/*
 * Builds a HotelFragment whose arguments come from the restaurant page's arguments builder, given
 * the POI data and the scene-map flag.
 */
package com.baidu.travel.ui;

import com.baidu.travel.model.Poi;

/**
 * A hotel's details on the POI page, shown as a restaurant's are.
 */
public class HotelFragment extends RestaurantFragment {

	public static HotelFragment newInstance(PoiActivity activity, Poi.PoiData data,
			boolean useSceneMap, boolean needsConfirmation, long checkInDate, long checkOutDate,
			String placeUid) {
		HotelFragment fragment = new HotelFragment();
		fragment.setArguments(arguments(data, useSceneMap));
		return fragment;
	}
}
