/*
 * Holds search history items in its own list and shows each item's name in the platform one-line
 * row. Callers change the list with addItems or clearItems and then notify the list view
 * themselves.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.model.SearchHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved searches, one keyword a row.
 */
class HistoryAdapter extends BaseAdapter {
	private final Context context;
	private final List<SearchHistoryItem> items = new ArrayList<SearchHistoryItem>();

	HistoryAdapter(Context context) {
		this.context = context;
	}

	/** Call notifyDataSetChanged afterwards. */
	void addItems(List<SearchHistoryItem> list) {
		// The given list must not be null; items are appended, not merged, so duplicates stay in
		// the list.
		items.addAll(list);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows can be cast and reused as they are, because the platform one-line row's
		// root is a TextView.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText(items.get(position).name);
		return view;
	}
}
