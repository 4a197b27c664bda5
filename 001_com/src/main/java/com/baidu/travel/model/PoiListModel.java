/*
 * Parses lists of nearby places, stores and foreign hotels into PoiListModel.Data. Data can be
 * filled three ways: fromJson binds a JSON string with Gson; praserFromJson reads paging fields
 * and a stores array through JsonHelper; fromJsonToForeignHotel reads paging fields, tags, sorts
 * and a list array with org.json. Each list element becomes a PoiItem through
 * PoiItem.loadFromJson, which also reads the nested Point and DaRenRec objects. Data.getFilterTags
 * repackages the sorts and tags into a FilterTags object.
 */
package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;
import android.text.TextUtils;
import com.baidu.travel.util.SafeUtils;
import java.io.Serializable;

public class PoiListModel {

	public int errno;
	public String msg;
	public PoiListModel.Data data;

	/**
	 * 周边点的数据
	 */
	public static PoiListModel.Data fromJson(String json) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		reader.setLenient(true);
		PoiListModel.Data data = null;

		try {
			data = gson.fromJson(reader, PoiListModel.Data.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JsonIOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;

	}
	
	/**
     * fromJson。<br>
     *
     * @param jsonObject
     *          JSONObject
     * @return Data<br>
     *          数据
     */
    public static PoiListModel.Data praserFromJson(JSONObject jsonObject) {
        PoiListModel.Data data = new PoiListModel.Data();
        data.pn = JsonHelper.getInt(jsonObject, "pn");
        data.rn = JsonHelper.getInt(jsonObject, "rn");
        data.nn = JsonHelper.getInt(jsonObject, "nn");
        data.total = JsonHelper.getInt(jsonObject, "total");
        JSONArray stores = JsonHelper.getJsonArray(jsonObject, "stores");
        // The length is taken without dereferencing a null array, so a missing stores array leaves
        // data.stores null instead of failing.
        final int length = stores == null ? 0 : stores.length();
        if (length > 0) {
            // The array is sized to the JSON length, and an item is stored only when loadFromJson
            // returns one, so any slot can remain null.
            PoiListModel.PoiItem[] items = new PoiListModel.PoiItem[stores.length()];
            PoiListModel.PoiItem item;
            for (int i = 0; i < stores.length(); i++) {
                JSONObject oneData = JsonHelper.getJsonObjectAt(stores, i);
                item = PoiListModel.PoiItem.loadFromJson(oneData);
                if (null != item) {
                    items[i] = item;
                }
            }
            data.stores = items;
        }
        return data;
    }
    
    /**
	 * fromJson。<br>
	 *
	 * @param jsonObject JSONObject
	 * @return Data<br>
	 */
	public static PoiListModel.Data fromJsonToForeignHotel(JSONObject jsonObject) {
		// Unlike praserFromJson, this path leaves nn and tags unset, fills hotelTags and sorts,
		// and reads items from list rather than stores.
		PoiListModel.Data data = new PoiListModel.Data();
		data.pn = jsonObject.optInt("pn");
		data.rn = jsonObject.optInt("rn");
		data.total = jsonObject.optInt("total");
		data.hotelTags = fromJsonToTags(jsonObject);
		data.sorts = fromJsonToSorts(jsonObject);
		data.stores = fromJsonToItems(jsonObject);
		return data;
	}
    
    public static PoiListModel.PoiItem[] fromJsonToItems(JSONObject jsonObject) {
		// Returns null, not an empty array, when list is missing or empty. Elements that are not
		// objects leave a null slot at their index, so the array length always matches the JSON
		// array.
		PoiListModel.PoiItem[] items = null;
		JSONArray array = jsonObject.optJSONArray("list");
		final int length = array == null ? 0 : array.length();
		if (length > 0) {
			items = new PoiListModel.PoiItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					items[i] = PoiListModel.PoiItem.loadFromJson(obj);
				}
			}
		}
		return items;
	}
	
	/**
	 * 返回排序数组。<br>
	 * fromJsonToForeignHotel
	 *
	 * @param jsonObject JSONObject
	 * @return SortItem[]<br>
	 */
	public static FilterTags.SortItem[] fromJsonToSorts(JSONObject jsonObject) {
		FilterTags.SortItem[] items = null;
		JSONArray array = jsonObject.optJSONArray("sorts");
		final int length = array == null ? 0 : array.length();
		if (length > 0) {
			// sort_id in the JSON feeds sort_field; non-object elements leave null slots, and a
			// missing or empty sorts array returns null.
			items = new FilterTags.SortItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					items[i] = new FilterTags.SortItem();
					items[i].sort_field = obj.optString("sort_id");
					items[i].sort_name = obj.optString("sort_name");
				}
			}
		}
		return items;
	}
	
	public static AllForeignHotelListVo.TagsVo[] fromJsonToTags(JSONObject jsonObject) {
		AllForeignHotelListVo.TagsVo[] mTagsVos = null;
		JSONArray tags = jsonObject.optJSONArray("tags");
		// Gson binds the whole tags array at once by turning it back into text; null comes back
		// when tags is absent or empty.
		if (tags != null && tags.length() > 0) {
			Gson gson = new Gson();
			mTagsVos = gson.fromJson(tags.toString(), AllForeignHotelListVo.TagsVo[].class);
		}
		return mTagsVos;

	}

public static class Data {
		public int pn;
		public int rn;
		public int total;
		public int nn;
		public PoiListModel.PoiItem[] stores;
		public FilterTags.TagItem[] tags;
		public FilterTags.SortItem[] sorts;
		public AllForeignHotelListVo.TagsVo[] hotelTags;

		/**
		 * Wraps this Data's sort, tag and hotel-tag arrays in a new FilterTags; the arrays are
		 * shared by reference, so a change on one side shows on the other.
		 */
		public FilterTags getFilterTags() {
			FilterTags tags = new FilterTags();
			tags.data = new FilterTags.Data();
			tags.data.sorts = this.sorts;
			tags.data.tags = this.tags;
			tags.data.hotelTags = this.hotelTags;
			return tags;
		}
	}

/**
 * One place in a list. Rating, price and distance are kept as the strings read from JSON and
 * parsed on demand by the getters below, which fall back to 0.
 */
public static class PoiItem implements Serializable {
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
		public PoiListModel.Point point;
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
		
		public DaRenRec rec_user;

		/**
		 * Any parse failure, including a null or empty rating, is swallowed and gives 0; for
		 * example "4.5" yields 4.5 and "-" yields 0.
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
		 * Same fallback as getRate: "1200" gives 1200.0, and an unparsable or null distance gives
		 * 0.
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
            // Only the value 1 counts as bookable; 0 or any other number gives false.
            return 1 == bookable;
        }
        
        /**
         * 返回价格。
         *
         * @return double
         */
        public double getPrice() {
            // A missing or unparsable price becomes 0, so a result of 0 can mean either free or
            // unknown.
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
            // Checks place_uid, then poid, then hotel_id, and names the first non-empty one.
            // getXid uses the same order, so the label and the id always describe the same field.
            // Returns null when all three are empty.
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
            // Returns the value of the first non-empty field among place_uid, poid and hotel_id,
            // matching the field that getIdType names.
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
            // Levels 1 to 5 map to the labels below, with 5 meaning two-star or other rather than
            // the top band; any other value, including 0, returns an empty string rather than
            // null.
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
		 * Several fields are read again from a second key when the first gives an empty value:
		 * name from key, aoi from district, and type_tag (first read from type) from type_tag.
		 */
		public static PoiItem loadFromJson(JSONObject jsonObject) {
			PoiItem poiItem = new PoiItem();
			poiItem.poid = JsonHelper.getString(jsonObject, "poid");
			poiItem.name = JsonHelper.getString(jsonObject, "name");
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

			// point stays null when the JSON has no point object.
			JSONObject pointObj = JsonHelper.getJsonObject(jsonObject, "point");
			if (pointObj != null) {
				poiItem.point = PoiListModel.Point.loadFromJson(pointObj);
			}

			JSONArray recommendationArray = JsonHelper.getJsonArray(jsonObject,
					"recommendation");
			// The recommend key is tried only when recommendation is absent, not when it is an
			// empty array.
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
			if (SafeUtils.safeStringEmpty(poiItem.aoi)) {
				poiItem.aoi = JsonHelper.getString(jsonObject, "district");
			}
			
			// From here on, plain org.json opt calls are used, so missing numbers become 0 and
			// missing strings become empty strings.
			poiItem.rec_count = jsonObject.optInt("rec_count");
			poiItem.rec_user = DaRenRec.getDaRenRecObject(jsonObject);
			poiItem.remark_count = jsonObject.optInt("remark_count");
			poiItem.map_remark_count = jsonObject.optInt("map_remark_count");

			if (SafeUtils.safeStringEmpty(poiItem.type_tag)) {
				poiItem.type_tag = JsonHelper.getString(jsonObject, "type_tag");
			}
			
			poiItem.is_rec = jsonObject.optInt("is_rec");
			poiItem.address = jsonObject.optString("address");
			poiItem.hotel_id = jsonObject.optString("hotel_id");
			poiItem.dangci = jsonObject.optInt("dangci");
			poiItem.area = jsonObject.optString("area");
			
			return poiItem;
		}
	}

public static class Point implements Serializable {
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
		 * Called by PoiItem.loadFromJson for the nested point object; it is visible only within
		 * the package.
		 */
		static Point loadFromJson(JSONObject jsonObject) {
			Point point = new Point();
			point.x = JsonHelper.getDouble(jsonObject, "x");
			point.y = JsonHelper.getDouble(jsonObject, "y");
			return point;
		}
	}

public static class DaRenRec implements Serializable{
        private static final long serialVersionUID = 5339060963758090789L;
        public String uid;
	    public String nickname;
	    public String avatar_pic;
	    public String words;
	    /**
	     * Reads the nested rec_user object and returns null when it is absent, so callers can tell
	     * that an item has no recommender; missing text fields inside it become empty strings.
	     */
	    public static DaRenRec getDaRenRecObject(JSONObject obj){
            JSONObject subObj = obj.optJSONObject("rec_user");
            if (subObj != null) {
                DaRenRec daRenRec = new DaRenRec();
                daRenRec.uid = subObj.optString("uid");
                daRenRec.nickname = subObj.optString("nickname");
                daRenRec.avatar_pic = subObj.optString("avatar_pic");
                daRenRec.words = subObj.optString("words");
                return daRenRec;
            }
            return null;
        }
	}
}
