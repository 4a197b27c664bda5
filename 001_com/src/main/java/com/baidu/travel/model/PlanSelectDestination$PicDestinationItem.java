package com.baidu.travel.model;

import java.io.Serializable;

public class PlanSelectDestination$PicDestinationItem implements Serializable{
		public String sname;

		public String name;

		public String pic_url;

		public String sid;

		public String url;

		public int type;
		
		/**
		 * Only type 0 converts. Any other type returns null, so callers must check the result.
		 */
		public PlanSelectDestination$DestinationItem toDestinationItem(){
			PlanSelectDestination$DestinationItem item = null;
			if(type==0){
				item = new PlanSelectDestination$DestinationItem();
				item.sid = sid;
				item.sname = sname;
			}
			return item;
		}
		
	}
