/*
 * Labels each row of Android's simple_list_item_1 with the plan's number and its line names.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.travel.model.RoutesPlan;

import java.util.List;

/**
 * The route plans, one a row: the plan's number and its lines.
 */
class RoutesPlanAdapter extends ArrayAdapter<RoutesPlan> {

	RoutesPlanAdapter(Context context, List<RoutesPlan> plans) {
		super(context, android.R.layout.simple_list_item_1, plans);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// That layout's root is a TextView, so the cast holds. Plan 2 with no lineName shows "2.
		// ".
		TextView view = (TextView) super.getView(position, convertView, parent);
		RoutesPlan plan = getItem(position);
		view.setText(plan.lineNum + ". " + (plan.lineName == null ? "" : plan.lineName));
		return view;
	}
}
