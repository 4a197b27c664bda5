/*
 * Binds ticket order items from the caller's list to inflated rows. Every text is refilled on each
 * bind, so recycled rows show the current order. A null list counts as empty.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.TicketOrderList;
import com.baidu.travel.util.DateUtils;

import java.util.List;

/**
 * The rows of the ticket order list: order name, status, order date and total amount. It reads the
 * caller's list directly; the caller fills it and calls notifyDataSetChanged.
 */
public class TicketOrderListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<TicketOrderList.TicketOrderItem> mOrders;

	public TicketOrderListAdapter(Context context, List<TicketOrderList.TicketOrderItem> orders) {
		mContext = context;
		mOrders = orders;
	}

	@Override
	public int getCount() {
		return mOrders == null ? 0 : mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ui_gap_ticket_order_item, parent, false);
		}
		// A create_time of 0 or less leaves the date blank; otherwise DateUtils formats it to the
		// day. An empty total shows as "¥0", and "45.5" shows as "¥45.5".
		TicketOrderList.TicketOrderItem order = mOrders.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(order.order_name);
		((TextView) convertView.findViewById(R.id.status)).setText(order.status);
		((TextView) convertView.findViewById(R.id.date)).setText(
				order.create_time <= 0 ? "" : DateUtils.format(order.create_time, "yyyy-MM-dd"));
		((TextView) convertView.findViewById(R.id.price)).setText(
				"¥" + (TextUtils.isEmpty(order.total_amount) ? "0" : order.total_amount));
		return convertView;
	}
}
