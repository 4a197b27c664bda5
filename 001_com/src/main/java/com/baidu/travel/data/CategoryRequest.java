/*
 * Requests the category tree with no parameters, parses it by hand with org.json into
 * CategoryGroup, CategoryItem and ScopeGroup beans, and keeps it for getCategories. Entries that
 * are not objects are skipped, so indices in the result need not match those in the JSON.
 */
package com.baidu.travel.data;

import android.content.Context;

import com.baidu.travel.net.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene category tree: "data" is an array of groups
 * {"name", "items": [{"name", "tag"}], "scopes": [{"scope", "items": [...]}]}.
 */
public class CategoryRequest extends LvyouData {
	private static final long serialVersionUID = 1L;

	private ArrayList<CategoryGroup> mCategories;

	public CategoryRequest(Context context) {
		super(context);
	}

	@Override
	public String getUrl() {
		return RequestHelper.getUrl(263);
	}

	@Override
	public DataRequestParam getParams() {
		return new DataRequestParam();
	}

	@Override
	public void DataDownloaded(RequestTask task) {
		JSONArray array = task.getArray();
		// With no top-level array, the load reports DATA_NET_ERROR with -1 and mCategories keeps
		// its previous value.
		if (array == null) {
			updateStatus(task, DATA_NET_ERROR, -1);
			return;
		}
		ArrayList<CategoryGroup> groups = new ArrayList<CategoryGroup>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			CategoryGroup group = new CategoryGroup();
			group.name = obj.optString("name", null);
			group.items = parseItems(obj.optJSONArray("items"));
			JSONArray scopes = obj.optJSONArray("scopes");
			// A group without a scopes array keeps scopes null. A group with an empty array gets
			// an empty list.
			if (scopes != null) {
				group.scopes = new ArrayList<ScopeGroup>();
				for (int j = 0; j < scopes.length(); j++) {
					JSONObject s = scopes.optJSONObject(j);
					if (s != null) {
						ScopeGroup scope = new ScopeGroup();
						scope.scope = s.optString("scope", null);
						scope.items = parseItems(s.optJSONArray("items"));
						group.scopes.add(scope);
					}
				}
			}
			groups.add(group);
		}
		// The field is replaced only after the whole array has been parsed, so readers never see a
		// half-built list.
		mCategories = groups;
		updateStatus(task, DATA_SUCCESS, 0);
	}

	/**
	 * Returns null for a missing array and an empty list for an empty one. For example,
	 * [{"name":"A"}, 3] gives one item with name A and tag null.
	 */
	private static ArrayList<CategoryItem> parseItems(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj != null) {
				CategoryItem item = new CategoryItem();
				item.name = obj.optString("name", null);
				item.tag = obj.optString("tag", null);
				items.add(item);
			}
		}
		return items;
	}

	/**
	 * Null until an answer has been read.
	 */
	public List<CategoryGroup> getCategories() {
		return mCategories;
	}
}
