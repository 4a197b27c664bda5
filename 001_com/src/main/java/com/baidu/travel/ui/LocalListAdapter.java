/*
 * Backs TopDrawerMapActivity's list of LocalInfoItem rows. setItems replaces the contents,
 * addLocalList appends a further batch, and both notify the list. Rows use the platform's two-line
 * layout and format distances with the activity's formatDistance.
 */
package com.baidu.travel.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.model.LocalInfoList.LocalInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The places of TopDrawerMapActivity's list: name, then distance and description. Each row's tag
 * is its item, which the item click reads.
 */
class LocalListAdapter extends BaseAdapter {
	final TopDrawerMapActivity activity;
	private final ArrayList<LocalInfoItem> items = new ArrayList<LocalInfoItem>();

	LocalListAdapter(TopDrawerMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null list empties the adapter.
	 */
	void setItems(List<LocalInfoItem> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	/**
	 * Appends to what setItems left; a null list only refreshes.
	 */
	void addLocalList(List<LocalInfoItem> list) {
		if (list != null) {
			items.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the items are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(activity, android.R.layout.simple_list_item_2, null);
		}
		LocalInfoItem item = items.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
		// A null description prints as empty, leaving the distance followed by a space.
		String desc = item.desc == null ? "" : item.desc;
		((TextView) view.findViewById(android.R.id.text2)).setText(
				TopDrawerMapActivity.formatDistance(item.distance) + " " + desc);
		// Lets the click handler read the item from the view without looking up its position.
		view.setTag(item);
		return view;
	}
}
