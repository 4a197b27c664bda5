/*
 * Shows ticket orders as an expandable list: each top-level TicketOrder is a group, and the
 * entries of its getChildlist are the children under it. Group rows show the name, an expand
 * arrow, the current price and a struck-through old price. Child rows show the name, an optional
 * policy and pay mode, and the price. Both kinds of row reuse recycled views through holder
 * objects stored in the view tag, and all prices are formatted by getPrice from one string
 * resource.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.TicketOrder;
import com.baidu.travel.util.SafeUtils;

import java.util.List;

public class TicketOrderAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * May be null, in which case getGroupCount reports zero groups.
	 */
	private List<TicketOrder> list;

	public TicketOrderAdapter(Context context, List<TicketOrder> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public TicketOrder getChild(int groupPosition, int childPosition) {
		// There are no null checks here, so this relies on the list view asking only for indices
		// below getChildrenCount, which returns 0 for a null group or a null child list.
		return list.get(groupPosition).getChildlist().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same ids repeat across groups;
		// hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Child holder;
		// Rows are recycled, so every text and visibility below is set on each bind, in both
		// branches, to keep nothing left over from the previous ticket.
		if (convertView == null) {
			holder = new Child(this);
			convertView = inflater.inflate(R.layout.child_recommend_tieckets,
					parent, false);
			holder.tv = (TextView) convertView
					.findViewById(R.id.child_recommend_ticket_name);
			holder.tv_policy = (TextView) convertView
					.findViewById(R.id.child_recommend_ticket_policy);
			holder.tv_mod = (TextView) convertView
					.findViewById(R.id.child_recommend_ticket_mod);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.child_recommend_ticket_price);
			convertView.setTag(holder);
		} else {
			holder = (Child) convertView.getTag();
		}
		TicketOrder ticket = getChild(groupPosition, childPosition);
		holder.tv.setText(ticket.getName());
		// An empty policy or pay mode hides its line instead of leaving stale text from a recycled
		// row.
		if (!SafeUtils.safeStringEmpty(ticket.getPolicy())) {
			holder.tv_policy.setVisibility(View.VISIBLE);
			holder.tv_policy.setText(ticket.getPolicy());
		} else {
			holder.tv_policy.setVisibility(View.GONE);
		}
		if (!SafeUtils.safeStringEmpty(ticket.getPayMode())) {
			holder.tv_mod.setVisibility(View.VISIBLE);
			holder.tv_mod.setText(ticket.getPayMode());
		} else {
			holder.tv_mod.setVisibility(View.GONE);
		}
		holder.tv_price.setText(getPrice(context, ticket.getPrice()));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group entry and a null child list both count as zero children.
		return list.get(groupPosition) == null
				|| list.get(groupPosition).getChildlist() == null ? 0 : list
				.get(groupPosition).getChildlist().size();
	}

	@Override
	public TicketOrder getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Parent holder;
		if (convertView == null) {
			holder = new Parent(this);
			convertView = inflater.inflate(R.layout.parent_recommend_tieckets,
					parent, false);
			holder.tv = (TextView) convertView
					.findViewById(R.id.parent_recommend_ticket_name);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.parent_recommend_ticket_indicator);
			holder.oldPriceTV = (TextView) convertView
					.findViewById(R.id.parent_recommend_ticket_old_price);
			holder.priceTV = (TextView) convertView
					.findViewById(R.id.parent_recommend_ticket_price);
			convertView.setTag(holder);
		} else {
			holder = (Parent) convertView.getTag();
		}
		// Collapsed groups get the down-arrow drawable, and expanded groups get the up-arrow one.
		if (!isExpanded) {
			holder.iv.setBackgroundResource(R.drawable.square_right_arrow_down);
		} else {
			holder.iv.setBackgroundResource(R.drawable.square_up_arrow_right);
		}
		TicketOrder ticket = getGroup(groupPosition);
		holder.tv.setText(ticket.getName());
		holder.oldPriceTV.setText(getPrice(context,ticket.getOldPrice()));
		// setFlags replaces the paint's flags with only the strike-through flag.
		holder.oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.priceTV.setText(getPrice(context,ticket.getPrice()));
		// The old price shows only when it is positive and not below the current price. With old
		// 120 and price 100 it shows; with old 80 and price 100 it is hidden; with old 0 it is
		// always hidden.
		if (ticket.getOldPrice() > 0 && ticket.getPrice() <= ticket.getOldPrice()) {
			holder.oldPriceTV.setVisibility(View.VISIBLE);
		} else {
			holder.oldPriceTV.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Fills the integer into the price_label format resource, so group and child rows format
	 * prices the same way.
	 */
	private String getPrice(Context context, int price) {
		return context.getResources().getString(R.string.price_label, price);
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holder for child rows; it keeps a reference to its adapter alongside the four text views.
	 */
	static class Child {
		final TicketOrderAdapter adapter;
		TextView tv;
		TextView tv_mod;
		TextView tv_policy;
		TextView tv_price;

		Child(final TicketOrderAdapter ticketOrderAdapter) {
			this.adapter = ticketOrderAdapter;
		}
	}

	static class Parent {
		final TicketOrderAdapter adapter;
		ImageView iv;
		TextView oldPriceTV;
		TextView priceTV;
		TextView tv;

		Parent(final TicketOrderAdapter ticketOrderAdapter) {
			this.adapter = ticketOrderAdapter;
		}
	}

	static class AccessTag {
	}

}
