/*
 * Groups city items into named, counted sections, each holding a list of
 * CityListContract.CityItem.
 */
package com.baidu.travel.model;

import java.util.List;

public class CityList {
	
	public List<CitySection> mSections;
	
	public static class CitySection {
		public String mIndexName;
		public String mName;
		public int mCount;
		public List<CityListContract.CityItem> mCityList;
	}

}
