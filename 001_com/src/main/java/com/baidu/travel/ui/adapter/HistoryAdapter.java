/*
 * Binds each keyword string straight into a platform one-line row, recycling rows through
 * ListBaseAdapter's inflater.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The search history keywords, one a row.
 */
public class HistoryAdapter extends ListBaseAdapter<String> {

	public HistoryAdapter(Context context, ArrayList<String> keywords) {
		super(context, keywords);
		// The root of this platform layout is a single TextView, which is why getView casts the
		// whole row to TextView.
		mResource = android.R.layout.simple_list_item_1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, parent, false);
		}
		((TextView) convertView).setText(mData.get(position));
		return convertView;
	}
}
