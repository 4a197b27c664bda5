/*
 * Adapts a fixed list of CategoryItem entries into TextView cells built from filter_tag_item. Each
 * cell handles its own taps instead of a grid item listener, calling setFilterName and then
 * applyFilter on MoreScenesActivity.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.CategoryItem;

import java.util.ArrayList;

/**
 * The entries of a MoreScenesActivity filter grid. Tapping one names the selected tab after it and
 * reloads the scenes with its tag.
 */
class FilterAdapter extends BaseAdapter {
	final MoreScenesActivity activity;
	private final Context context;
	private final ArrayList<CategoryItem> items;

	FilterAdapter(MoreScenesActivity activity, Context context, ArrayList<CategoryItem> items) {
		this.activity = activity;
		this.context = context;
		this.items = items;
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
		// A recycled cell is reused as a TextView; only a missing one is inflated.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) View.inflate(context, R.layout.filter_tag_item, null);
		}
		final CategoryItem item = items.get(position);
		view.setText(item.name);
		// The listener is set on every bind so a recycled cell acts on its current item, not the
		// one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.setFilterName(item.name);
				activity.applyFilter(item.tag);
			}
		});
		return view;
	}
}
