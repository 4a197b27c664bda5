/*
 * Keeps every loaded page in one list, so paging appends and a new search must call clearItems
 * first. Rows use the platform two-line layout, with the name in text1 and the address in text2.
 */
package com.baidu.travel.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.model.LocalHotelList;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotels found, one a row: the name over the address. The row id is the position.
 */
class HotelResultAdapter extends BaseAdapter {
	private final List<LocalHotelList.LocalHotelItem> items = new ArrayList<LocalHotelList.LocalHotelItem>();

	/** Appends a page; call notifyDataSetChanged afterwards. A null page adds nothing. */
	void addItems(List<LocalHotelList.LocalHotelItem> page) {
		if (page != null) {
			items.addAll(page);
		}
	}

	void clearItems() {
		items.clear();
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
		// Ids are positions, so they change whenever the list is cleared and filled again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated from the parent's context with attachToRoot false; recycled rows get both
			// texts set again, so nothing stale remains.
			view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		LocalHotelList.LocalHotelItem item = items.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
		((TextView) view.findViewById(android.R.id.text2)).setText(item.addr);
		return view;
	}
}
