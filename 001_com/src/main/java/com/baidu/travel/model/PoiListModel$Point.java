package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class PoiListModel$Point implements Serializable {
		private static final long serialVersionUID = -5907250984924470617L;
		/**
		 * 坐标x
		 */
		public double x;

		/**
		 * 坐标y
		 */
		public double y;

		/**
		 * Package-private and reached through PoiItem.loadFromJson. x and y are read through
		 * JsonHelper.getDouble.
		 */
		static PoiListModel$Point loadFromJson(JSONObject jsonObject) {
			PoiListModel$Point point = new PoiListModel$Point();
			point.x = JsonHelper.getDouble(jsonObject, "x");
			point.y = JsonHelper.getDouble(jsonObject, "y");
			return point;
		}
	}
