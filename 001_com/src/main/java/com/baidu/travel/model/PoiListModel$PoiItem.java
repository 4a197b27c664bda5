package com.baidu.travel.model;

import android.text.TextUtils;

import com.baidu.travel.json.JsonHelper;
import com.baidu.travel.util.SafeUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiListModel$PoiItem implements Serializable {
		private static final long serialVersionUID = -5651004111303778376L;
		public String poid;
		public String name;
		public String pic_url;
		public String overall_rating;
		public String price;
		public String distance;
		public String desc;
		/**
		 * 景点类型 "type":"酒店",
		 */
		public String type_tag;
		public String place_uid;
		public String[] recommendation;
		public String reason;
		public PoiListModel$Point point;
		public String aoi;
		public String area;
		public int bookable;
		public String id_type;
		/**
		 * 联系电话
		 */
		public String phone;

		/**
		 * 搭乘
		 */
		public String traffic;

		/**
		 * 推荐说
		 */
		public String[] recommend;
		/**
		 * 有几个人推荐
		 */
		public int rec_count;
		
		public int remark_count;
		
		public int map_remark_count;
		
		public int is_rec;
		public int dangci;
		public String address;
		public String hotel_id;
		
		public PoiListModel$DaRenRec rec_user;

		/**
		 * Parses overall_rating. Null or unparseable text gives 0, so "4.5" gives 4.5 and "" gives
		 * 0.
		 */
		public double getRate() {
			double v = 0;
			try {
				v = Double.valueOf(overall_rating);
			} catch (Exception e) {
			}
			return v;
		}
		
		/**
		 * Same rule for distance: "1200" gives 1200.0, and a missing value gives 0.
		 */
		public double getDistance() {
			double v = 0;
			try {
				v = Double.valueOf(distance);
			} catch (Exception e) {
			}
			return v;
		}
		
		/**
         * 是否支持预订。
         *
         * @return boolean
         */
        public boolean isBookable() {
            // Only the value 1 counts as bookable.
            return 1 == bookable;
        }
        
        /**
         * 返回价格。
         *
         * @return double
         */
        public double getPrice() {
            // A missing or unparseable price gives 0, so 0 can also mean unknown.
            double v = 0;
            try {
                v = Double.valueOf(price);
            } catch (Exception e) {
            }
            return v;
        }
        
        /**
         * 返回识别ID类型。
         *
         * @return String
         */
        public String getIdType() {
            // Checks place_uid, then poid, then hotel_id. getXid must keep the same order so the
            // id matches its type.
            if (!TextUtils.isEmpty(place_uid)) {
                return "baidumap";
            } else if (!TextUtils.isEmpty(poid)) {
                return "lvyou";
            } else if (!TextUtils.isEmpty(hotel_id)) {
                return "qunar";
            }
            return null;
        }
        
        /**
         * 返回XID。
         *
         * @return String
         */
        public String getXid() {
            // For example, when both place_uid and poid are set, the type is "baidumap" and this
            // returns place_uid.
            if (!TextUtils.isEmpty(place_uid)) {
                return place_uid;
            } else if (!TextUtils.isEmpty(poid)) {
                return poid;
            } else if (!TextUtils.isEmpty(hotel_id)) {
                return hotel_id;
            }
            return null;
        }
        
        /**
         * 返回酒店星级。<br>
         *
         * @param level
         *          int
         * @return String<br>
         */
        public String getHotelLevel(int level) {
            // Uses the argument, not dangci. Values outside 1–5 give an empty string, and 5 maps
            // to two-star/other, so the codes do not follow star order.
            String text = "";
            switch (level) {
            case 1:
                text = "经济型";
                break;
            case 2:
                text = "三星级/舒适型";
                break;
            case 3:
                text = "四星级/高档型";
                break;
            case 4:
                text = "五星级/豪华型";
                break;
            case 5:
                text = "二星级/其他";
                break;
            }
            return text;
        }

		/**
		 * bookable, id_type, traffic and recommend are not read here and keep their defaults.
		 */
		public static PoiListModel$PoiItem loadFromJson(JSONObject jsonObject) {
			PoiListModel$PoiItem poiItem = new PoiListModel$PoiItem();
			poiItem.poid = JsonHelper.getString(jsonObject, "poid");
			poiItem.name = JsonHelper.getString(jsonObject, "name");
			// Falls back to "key" when "name" is empty.
			if (SafeUtils.safeStringEmpty(poiItem.name)) {
				poiItem.name = JsonHelper.getString(jsonObject, "key");
			}
			poiItem.pic_url = JsonHelper.getString(jsonObject, "pic_url");
			poiItem.overall_rating = JsonHelper.getString(jsonObject,
					"overall_rating");
			poiItem.price = JsonHelper.getString(jsonObject, "price");
			poiItem.distance = JsonHelper.getString(jsonObject, "distance");
			poiItem.desc = JsonHelper.getString(jsonObject, "desc");
			poiItem.type_tag = JsonHelper.getString(jsonObject, "type");
			poiItem.place_uid = JsonHelper.getString(jsonObject, "place_uid");

			JSONObject pointObj = JsonHelper.getJsonObject(jsonObject, "point");
			if (pointObj != null) {
				poiItem.point = PoiListModel$Point.loadFromJson(pointObj);
			}

			JSONArray recommendationArray = JsonHelper.getJsonArray(jsonObject,
					"recommendation");
			// "recommend" is tried only when the "recommendation" lookup gives null.
			if (recommendationArray == null) {
				recommendationArray = JsonHelper.getJsonArray(jsonObject,
						"recommend");
			}
			if (recommendationArray != null) {
				poiItem.recommendation = JsonHelper
						.toStringArray(recommendationArray);
			}
			poiItem.reason = JsonHelper.getString(jsonObject, "reason");
			poiItem.phone = JsonHelper.getString(jsonObject, "phone");
			poiItem.aoi = JsonHelper.getString(jsonObject, "aoi");
			// aoi falls back to "district" when empty.
			if (SafeUtils.safeStringEmpty(poiItem.aoi)) {
				poiItem.aoi = JsonHelper.getString(jsonObject, "district");
			}
			
			poiItem.rec_count = jsonObject.optInt("rec_count");
			// Null unless a "rec_user" object is present.
			poiItem.rec_user = PoiListModel$DaRenRec.getDaRenRecObject(jsonObject);
			poiItem.remark_count = jsonObject.optInt("remark_count");
			poiItem.map_remark_count = jsonObject.optInt("map_remark_count");

			// type_tag is read from "type" first. "type_tag" is used only when that value is
			// empty.
			if (SafeUtils.safeStringEmpty(poiItem.type_tag)) {
				poiItem.type_tag = JsonHelper.getString(jsonObject, "type_tag");
			}
			
			poiItem.is_rec = jsonObject.optInt("is_rec");
			poiItem.address = jsonObject.optString("address");
			// optString gives "" for a missing key, so hotel_id is "" rather than null. getIdType
			// and getXid treat both as empty.
			poiItem.hotel_id = jsonObject.optString("hotel_id");
			poiItem.dangci = jsonObject.optInt("dangci");
			poiItem.area = jsonObject.optString("area");
			
			return poiItem;
		}
	}
