/*
 * Serializable destination-picking data: groups of destinations plus recommended and history
 * lists, all sharing DestinationItem as the common sid/sname record. Group and picture entries
 * convert into DestinationItem, so callers can treat every source the same way.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanSelectDestination implements Serializable{
	
	public static final String KEY_INTENT_DATA = "data";
	
	private static final long serialVersionUID = 7650639250305135475L;
	
	/**
	 * sid key surl
	 */
	public ArrayList<PlanSelectDestination.DestinationGroup> list;
	/**
	 * sid sname
	 */
	public ArrayList<PlanSelectDestination.DestinationItem> recommend;
	/**
	 * sid sname
	 */
	public ArrayList<PlanSelectDestination.DestinationItem> history;

public static class DestinationGroup implements Serializable{
		private static final long serialVersionUID = 3784528818799088900L;
		public String sid;
		public String key;
		public String surl;
		public ArrayList<PlanSelectDestination.DestinationItem> list;
		
		/**
		 * Builds a fresh DestinationItem from the group's sid, with the group key used as the
		 * name; both day counts stay 0.
		 */
		public PlanSelectDestination.DestinationItem getDestinationItem(){
			PlanSelectDestination.DestinationItem item = new PlanSelectDestination.DestinationItem();
			item.sid = sid;
			item.sname = key;
			return item;
		}
	}

public static class DestinationItem implements Serializable{
		private static final long serialVersionUID = 1020198811710237316L;
		public String sid;
		public String sname;
        public int day_count=0;
        /**
         * 比如 济南 ，有的文章是0天，有的是3天，最长就是最多天数
         */
        public int max_day_count=0;
	}

public static class PicDestinationItem implements Serializable{
		public String sname;

		public String name;

		public String pic_url;

		public String sid;

		public String url;

		public int type;
		
		/**
		 * Only entries of type 0 convert; any other type returns null, so callers must check the
		 * result.
		 */
		public PlanSelectDestination.DestinationItem toDestinationItem(){
			PlanSelectDestination.DestinationItem item = null;
			if(type==0){
				item = new PlanSelectDestination.DestinationItem();
				item.sid = sid;
				item.sname = sname;
			}
			return item;
		}
		
	}

/**
 * A DestinationItem with an added rating value; PlanRecommendScene holds its list of these.
 */
public static class RatingDestinationItem extends PlanSelectDestination.DestinationItem implements Serializable{
	    public double rate;
	}
}
