/*
 * Lists map-search places in the platform's one-line row and relies on ArrayAdapter for counting,
 * lookup and view recycling.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.List;

/**
 * The places a map search suggests, one name a row. It shows the caller's list itself, so the
 * caller refills that list and then calls notifyDataSetChanged.
 */
public class PoiSuggestionAdapter extends ArrayAdapter<MKPoiInfo> {

	public PoiSuggestionAdapter(Context context, List<MKPoiInfo> pois) {
		super(context, android.R.layout.simple_list_item_1, pois);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass sets the text from the item's toString(). The name overwrites it so the
		// row shows the place name.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).name);
		return view;
	}
}
