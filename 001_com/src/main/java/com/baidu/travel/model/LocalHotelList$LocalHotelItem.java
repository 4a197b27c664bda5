package com.baidu.travel.model;

public class LocalHotelList$LocalHotelItem {

		public String num;
		public String uid;
		public String name;
		public String area;
		public String image;
		public String type;
		public String overall_rating;
		public String price;
		public String addr;
		public String distance;
		public String gps_x;
		public String gps_y;

		/**
		 * Returns 0 when gps_x is null or not a number; for example "116.4" gives 116.4 and "abc"
		 * gives 0.
		 */
		public double getX() {
			double result = 0f;
			if (null != gps_x) {
				try {
					result = Double.valueOf(gps_x);
				} catch (NumberFormatException e) {
					// invalid value, keep 0
				}
			}
			return result;
		}

		/**
		 * Same rule as getX, applied to gps_y.
		 */
		public double getY() {
			double result = 0f;
			if (null != gps_y) {
				try {
					result = Double.valueOf(gps_y);
				} catch (NumberFormatException e) {
					// invalid value, keep 0
				}
			}
			return result;
		}
	}
