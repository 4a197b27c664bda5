/*
 * Grid adapter over an array of category indices supplied by the caller. Each cell shows the icon
 * found at that index in ICONS as the top drawable of a TextView.
 */
package com.baidu.travel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;

/**
 * The near page's grid of local categories: each item index shows its category icon, in the order
 * of the local page's grid (entertainment, traffic, shopping, food, hotel, scenes).
 */
public class SceneGridAdapter extends BaseAdapter {
	/**
	 * Indexed by the values in items, so every value must be between 0 and 5.
	 */
	private static final int[] ICONS = { R.drawable.grid_icon_play, R.drawable.grid_icon_traffic,
			R.drawable.grid_icon_shopping, R.drawable.grid_icon_food, R.drawable.grid_icon_hotel,
			R.drawable.grid_icon_scene };

	private final int[] items;

	public SceneGridAdapter(int[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// The array must not be null, since no null check is made here.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the category index, not the position. For example, items {3, 0} give id 3 for
		// position 0.
		return items[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_local_icon_item, parent, false);
		}
		TextView icon = (TextView) convertView.findViewById(R.id.image);
		// Only the top drawable is set; the text is left as the layout defines it.
		icon.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[items[position]], 0, 0);
		return convertView;
	}
}
