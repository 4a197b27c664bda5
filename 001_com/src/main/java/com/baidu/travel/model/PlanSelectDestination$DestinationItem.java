package com.baidu.travel.model;

import java.io.Serializable;

/**
 * A destination by sid and sname. Both day counts start at 0 until set.
 */
public class PlanSelectDestination$DestinationItem implements Serializable{
		private static final long serialVersionUID = 1020198811710237316L;
		public String sid;
		public String sname;
        public int day_count=0;
        /**
         * 比如 济南 ，有的文章是0天，有的是3天，最长就是最多天数
         */
        public int max_day_count=0;
	}
