/*
 * Parses a product page into a total count and a list of products, each copied field by field from
 * its JSON object.
 */
package com.baidu.travel.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallProductList implements Serializable {
	public int total;
	public ArrayList<MallProduct> list;

	/**
	 * Returns null for null input. list stays null when the array is absent or empty, and elements
	 * that are not objects are skipped.
	 */
	public static MallProductList parse(JSONObject jsonObject) {
		MallProductList mallListData = null;
		if (jsonObject != null) {
			mallListData = new MallProductList();
			mallListData.total = jsonObject.optInt("total");
			JSONArray picsArr = jsonObject.optJSONArray("list");
			if (picsArr != null && picsArr.length() > 0) {
				mallListData.list = new ArrayList<MallProduct>();
				for (int i = 0; i < picsArr.length(); i++) {
					JSONObject itemJsonObject = picsArr.optJSONObject(i);
					if (itemJsonObject != null) {
						MallProduct item = new MallProduct();
						item.product_name = itemJsonObject.optString("product_name");
						// optDouble yields NaN for a missing price, and the float cast keeps NaN,
						// so prices must be checked before display or arithmetic.
						item.cost_price = (float) itemJsonObject.optDouble("cost_price");
						item.wealth_price = (float) itemJsonObject.optDouble("wealth_price");
						item.info = itemJsonObject.optString("info");
						item.product_id = itemJsonObject.optString("product_id");
						item.pic_url = itemJsonObject.optString("pic_url");
						mallListData.list.add(item);
					}

				}
			}

		}
		return mallListData;
	}

	public static class MallProduct implements Serializable {
		public String product_name;
		public float cost_price;
		public float wealth_price;
		public String info;
		public String product_id;
		public String pic_url;
	}
}
