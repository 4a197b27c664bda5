package com.baidu.travel.model;

import java.util.ArrayList;

/**
 * total is separate from list, and list may be null.
 */
public class LocalHotelList$Data {

		public int total;
		public ArrayList<LocalHotelList.LocalHotelItem> list;
	}
