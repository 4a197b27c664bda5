/*
 * Shows RouteStep items in the stock one-line list row, with the step's detail text in place of
 * the item's toString().
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.travel.model.RoutesPlan.RouteStep;

import java.util.List;

/**
 * The steps of a route, one description a row.
 */
class StepsListAdapter extends ArrayAdapter<RouteStep> {

	StepsListAdapter(Context context, List<RouteStep> steps) {
		super(context, android.R.layout.simple_list_item_1, steps);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter inflates or reuses simple_list_item_1, whose root is a TextView, so the
		// cast holds; the default text it sets, toString(), is then replaced with detail.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).detail);
		return view;
	}
}
