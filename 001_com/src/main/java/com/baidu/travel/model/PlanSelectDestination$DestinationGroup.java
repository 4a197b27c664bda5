package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A destination group identified by sid, with a key, an url and its own nested item list.
 */
public class PlanSelectDestination$DestinationGroup implements Serializable{
		private static final long serialVersionUID = 3784528818799088900L;
		public String sid;
		public String key;
		public String surl;
		public ArrayList<PlanSelectDestination$DestinationItem> list;
		
		/**
		 * Builds a new item from this group. The key becomes sname, both day counts stay 0, and
		 * the nested list is not carried over.
		 */
		public PlanSelectDestination$DestinationItem getDestinationItem(){
			PlanSelectDestination$DestinationItem item = new PlanSelectDestination$DestinationItem();
			item.sid = sid;
			item.sname = key;
			return item;
		}
	}
