package com.baidu.travel.model;

import com.baidu.travel.json.JsonHelper;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiListModel {

	public int errno;
	public String msg;
	public PoiListModel$Data data;

	/**
	 * 周边点的数据
	 */
	public static PoiListModel$Data fromJson(String json) {
		Gson gson = new Gson();
		JsonReader reader = new JsonReader(new StringReader(json));
		// Lenient parsing accepts loosely formed JSON. Every exception is printed and the method
		// returns null instead of throwing.
		reader.setLenient(true);
		PoiListModel$Data data = null;

		try {
			data = gson.fromJson(reader, PoiListModel$Data.class);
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
    public static PoiListModel$Data praserFromJson(JSONObject jsonObject) {
        PoiListModel$Data data = new PoiListModel$Data();
        data.pn = JsonHelper.getInt(jsonObject, "pn");
        data.rn = JsonHelper.getInt(jsonObject, "rn");
        data.nn = JsonHelper.getInt(jsonObject, "nn");
        data.total = JsonHelper.getInt(jsonObject, "total");
        JSONArray stores = JsonHelper.getJsonArray(jsonObject, "stores");
        // data.stores stays null when "stores" is absent or empty, and the counts come from
        // JsonHelper.
        final int length = stores == null ? 0 : stores.length();
        if (length > 0) {
            PoiListModel$PoiItem[] items = new PoiListModel$PoiItem[stores.length()];
            PoiListModel$PoiItem item;
            for (int i = 0; i < stores.length(); i++) {
                JSONObject oneData = JsonHelper.getJsonObjectAt(stores, i);
                item = PoiListModel$PoiItem.loadFromJson(oneData);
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
	public static PoiListModel$Data fromJsonToForeignHotel(JSONObject jsonObject) {
		// Items are read from "list", not from "stores". nn and tags are never set here, so they
		// stay 0 and null.
		PoiListModel$Data data = new PoiListModel$Data();
		data.pn = jsonObject.optInt("pn");
		data.rn = jsonObject.optInt("rn");
		data.total = jsonObject.optInt("total");
		data.hotelTags = fromJsonToTags(jsonObject);
		data.sorts = fromJsonToSorts(jsonObject);
		data.stores = fromJsonToItems(jsonObject);
		return data;
	}
    
    /**
     * Returns null when "list" is absent or empty. Elements that are not objects leave null slots,
     * so callers must skip null entries.
     */
    public static PoiListModel$PoiItem[] fromJsonToItems(JSONObject jsonObject) {
		PoiListModel$PoiItem[] items = null;
		JSONArray array = jsonObject.optJSONArray("list");
		final int length = array == null ? 0 : array.length();
		if (length > 0) {
			items = new PoiListModel$PoiItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					items[i] = PoiListModel$PoiItem.loadFromJson(obj);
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
	public static FilterTags$SortItem[] fromJsonToSorts(JSONObject jsonObject) {
		FilterTags$SortItem[] items = null;
		JSONArray array = jsonObject.optJSONArray("sorts");
		final int length = array == null ? 0 : array.length();
		// Null when "sorts" is absent or empty. Non-object elements leave null slots.
		if (length > 0) {
			items = new FilterTags$SortItem[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				if (obj != null) {
					items[i] = new FilterTags$SortItem();
					// The server's "sort_id" is stored in sort_field.
					items[i].sort_field = obj.optString("sort_id");
					items[i].sort_name = obj.optString("sort_name");
				}
			}
		}
		return items;
	}
	
	public static AllForeignHotelListVo$TagsVo[] fromJsonToTags(JSONObject jsonObject) {
		AllForeignHotelListVo$TagsVo[] mTagsVos = null;
		JSONArray tags = jsonObject.optJSONArray("tags");
		// Null when "tags" is absent or empty. Gson maps each element by field name, and its parse
		// errors are not caught here.
		if (tags != null && tags.length() > 0) {
			Gson gson = new Gson();
			mTagsVos = gson.fromJson(tags.toString(), AllForeignHotelListVo$TagsVo[].class);
		}
		return mTagsVos;

	}

}
