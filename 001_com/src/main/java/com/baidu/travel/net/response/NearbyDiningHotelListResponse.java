/*
 * Holds a list of NearbyDiningHotelData results alongside whatever ListResponse already carries.
 */
package com.baidu.travel.net.response;

import com.baidu.travel.model.NearbyDiningHotelData;

import java.util.ArrayList;

public class NearbyDiningHotelListResponse extends ListResponse {
	public ArrayList<NearbyDiningHotelData> list;
}
