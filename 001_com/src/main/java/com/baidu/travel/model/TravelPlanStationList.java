/*
 * Holds one page of travel-plan stations with its paging counters; each station keeps a reference
 * to the list that created it and tells its data source from id_type.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.List;

public class TravelPlanStationList implements Serializable {

	private static final long serialVersionUID = -8678329889917013841L;

	public int pn;

	public int rn;

	public int total;

	public int is_china;

	public List<TravelPlanStation> list;

	public static class TravelPlanStation implements Serializable {

		private static final long serialVersionUID = 5939728570248323881L;

		public static final String ID_TYPE_LV = "lvyou", ID_TYPE_BDMAP = "baidumap";

		public String xid;

		public String id_type;

		public String name;

		public String desc;

		public double map_x;

		public double map_y;

		/**
		 * Set once by the constructor and visible within the package; it ties the station to its
		 * page.
		 */
		final TravelPlanStationList parent;

		public TravelPlanStation(TravelPlanStationList stationList) {
			parent = stationList;
		}

		/**
		 * Both checks call equals on the constant, so a null id_type gives false from each instead
		 * of throwing.
		 */
		public boolean isBaiduMapData() {
			return ID_TYPE_BDMAP.equals(id_type);
		}

		public boolean isLvyouData() {
			return ID_TYPE_LV.equals(id_type);
		}
	}

}
