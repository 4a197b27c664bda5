/*
 * Builds the flat row list for a trip plan's table of contents and draws each row. The constructor
 * walks the plan once. It writes days, their trip items and an optional saved-points section into
 * the owning fragment's transit_map under keys counting up from 0, and rewrites the names of
 * type-0 trip items along the way. getCount, getItem and getView all read that same shared map, so
 * it must be filled before the list asks for rows. Rows use one of two layouts, and the fragment's
 * mSelect decides which row is highlighted.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.model.PlanDetail.DayItem.CollectPoint;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem.TrafficListItem;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.WindowControl;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 行程详情-行程目录_数据
 */
class PlanDetailMenuAdapter extends BaseAdapter {
	public PlanDetailMenuAdapter(PlanDetailMenuFragment fragment,
			Context context, PlanDetail data) {
		this.fragment = fragment;
		mContext = context;
		mData = data;
		// With null data the map is left untouched and type_list stays empty.
		if (mData != null) {
			// Only trip items and saved points whose type is one of 0 to 4 get a row; any other
			// type is dropped.
			type_list.add(0);
			type_list.add(1);
			type_list.add(2);
			type_list.add(3);
			type_list.add(4);
			// i is the next free key, and it keeps counting across days, trips and the saved
			// section, so keys have no gaps. Example: day D1 with trips of type 0 and type 7, then
			// one saved point of type 2, gives 0:D1, 1:the type-0 trip, 2:COLLECT_STRING, 3:the
			// saved point; the type-7 trip gets no key.
			int i = 0;
			if (ArrayUtil.notEmptyList(mData.day_list)) {
				int size = mData.day_list.size();
				for (int index = 0; index < size; ++index) {
					PlanDetail.DayItem item = mData.day_list.get(index);
					if (item != null) {
						// Null days are skipped and use no key.
						fragment.transit_map.put(i++, item);

						if (ArrayUtil.notEmptyList(item.path_list)) {
							for (PlanDetail.DayItem.TripItem tripItem : item.path_list) {
								if (type_list.contains(tripItem.type)) {
									// Type-0 items get a display name rebuilt here from their
									// cities and written back into the shared model. The builder
									// starts empty, so a second build replaces the name instead of
									// adding to it.
									if (tripItem.type == 0 &&
											tripItem.citys != null) {
										final StringBuffer sb = new StringBuffer();
										int size2 = tripItem.citys.size();
										for (int j = 0; j < tripItem.citys.size(); j++) {
											PlanDetail.CityInfo cityInfo = tripItem.citys
													.get(j);
											if (cityInfo != null
													&& !TextUtils
															.isEmpty(cityInfo.sname)) {
												sb.append(cityInfo.sname);
												// Whether a separator follows is judged against the
												// full list size, not the number of names appended;
												// cities A and B give "A-B".
												if (j < size2 - 1) {
													sb.append("-");
												}
											}
										}
										tripItem.name = sb.toString();

										// The transport label comes only from the first entry of
										// item_list. When the city chain is non-empty, two spaces
										// separate the two, so "A-B" plus a type-2 entry with an
										// empty name becomes "A-B  " followed by the fixed label
										// for type 2.
										if (tripItem.item_list != null
												&& tripItem.item_list.size() > 0
												&& tripItem.item_list.get(0) != null) {
											if (!TextUtils
													.isEmpty(tripItem.name)) {
												tripItem.name += "  ";
											}
											PlanDetail.DayItem.TripItem.TrafficListItem traffic = tripItem.item_list
													.get(0);
											String transport = traffic.name;
											// append the transport kind of the first traffic entry
											switch (traffic.type) {
											// Types 1 and 2 prefer the entry's own name and fall
											// back to a fixed label only when it is empty. Types
											// 3, 4, 5 and 0 always use a fixed label. Any other
											// type adds nothing beyond the two spaces.
											case 1:
												if (TextUtils
														.isEmpty(traffic.name)) {
													transport = "火车";
												}
												tripItem.name += transport;
												break;
											case 3:
												tripItem.name += "客车";
												break;
											case 2:
												if (TextUtils
														.isEmpty(traffic.name)) {
													transport = "飞机";
												}
												tripItem.name += transport;
												break;
											case 5:
												tripItem.name += "游轮";
												break;
											case 4:
												tripItem.name += "自驾";
												break;
											case 0:
												tripItem.name += "自定义";
												break;
											}
										}
									}
									fragment.transit_map.put(i++, tripItem);
								}
							}
						}
					}
				}
			}
			if (ArrayUtil.notEmptyList(mData.collect_list)) {
				// The section header is the shared COLLECT_STRING object itself; getItemViewType
				// and getView recognise it by its being a String.
				fragment.transit_map.put(i++, PlanDetailActivity.COLLECT_STRING);
				for (PlanDetail.DayItem.CollectPoint item : mData.collect_list) {
					if (type_list.contains(item.type)) {
						fragment.transit_map.put(i++, item);
					}
				}
			}
		}
	}

	/**
	 * Must stay 2 to match the two values getItemViewType returns, or recycled views could be
	 * handed to rows of the other layout.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Day rows and the section header share the day layout (type 0); every other row uses the
		// item layout (type 1).
		Object item = getItem(position);
		if ((item instanceof PlanDetail.DayItem) || (item instanceof String)) {
			return 0;
		}

		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Returns null while the fragment is detached, because the dp conversions and colour
		// lookups below need its activity and resources.
		if (fragment.getActivity() == null) {
			return null;
		}
		Object object = fragment.transit_map.get(position);
		final int type = getItemViewType(position);

		// A fresh holder is built on each call but kept only when a new view is inflated; recycled
		// views bring their own holder through the tag.
		PlanDetailMenuFragment.ViewHolder holder = new PlanDetailMenuFragment.ViewHolder(fragment);
		if (convertView == null) {
			try {
				if (type == 0) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_menu_day_item, parent, false);
				} else {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.plan_menu_item, parent, false);
				}
			} catch (Exception e) {
				convertView = new View(mContext);
				return convertView;
			}
			holder.dayFirst = (TextView) convertView.findViewById(R.id.plan_detail_menu_day_begin);
			holder.dayNumber = (TextView) convertView.findViewById(R.id.plan_detail_menu_day_number);
			holder.dayEnd = (TextView) convertView.findViewById(R.id.plan_detail_menu_day_end);
			holder.menuName = (TextView) convertView.findViewById(R.id.plan_detail_menu_name);
			holder.line_top = convertView.findViewById(R.id.plan_detail_menu_line_top);
			holder.line_bottom = convertView.findViewById(R.id.plan_detail_menu_line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (PlanDetailMenuFragment.ViewHolder) convertView.getTag();
		}
		holder.itemView = convertView;

		if (object instanceof PlanDetail.DayItem) {
			PlanDetail.DayItem day = (PlanDetail.DayItem) object;
			// A day's title is its city chain passed through StringUtils.resetString with a 156dp
			// width and a 16dp character size. getDestinationSpannable then turns each em dash in
			// the result into an arrow icon.
			int singleWidth = WindowControl.dip2px(fragment.getActivity(), 156);
			int charSize = WindowControl.dip2px(fragment.getActivity(), 16.0f);
			final String tmp = fragment.getDestinationCites(day.citys);
			final String text = StringUtils.resetString(holder.menuName, tmp,
					singleWidth, '-', charSize);
			holder.dayFirst.setVisibility(View.VISIBLE);
			holder.dayNumber.setVisibility(View.VISIBLE);
			holder.dayEnd.setVisibility(View.VISIBLE);
			holder.dayNumber.setText(day.trip_index + "");
			holder.menuName.setText(fragment.getDestinationSpannable(text));
		} else if (object instanceof String) {
			holder.dayFirst.setVisibility(View.GONE);
			holder.dayNumber.setVisibility(View.GONE);
			holder.dayEnd.setVisibility(View.GONE);
			holder.menuName.setText(PlanDetailActivity.COLLECT_STRING);
		} else {
			// Any row that is neither a day nor the header is read as a TripItem. An empty name
			// leaves the recycled view's previous text in place.
			PlanDetail.DayItem.TripItem trip = (PlanDetail.DayItem.TripItem) object;
			if (!SafeUtils.safeStringEmpty(trip.name)) {
				holder.menuName.setText(trip.name);
			}
		}
		// The connector line is hidden above the first row and below the last, and shown
		// otherwise. Both states are set because views are recycled.
		if (holder.line_top != null) {
			if (position == 0) {
				holder.line_top.setVisibility(View.GONE);
			} else {
				holder.line_top.setVisibility(View.VISIBLE);
			}
		}
		if (holder.line_bottom != null) {
			if (position == getCount() - 1) {
				holder.line_bottom.setVisibility(View.GONE);
			} else {
				holder.line_bottom.setVisibility(View.VISIBLE);
			}
		}
		// Selection is by identity with fragment.mSelect, not equality. Both branches set every
		// colour, so a recycled view never keeps the previous row's highlight.
		if (object == fragment.mSelect) {
			holder.itemView.setSelected(true);
			if (holder.dayFirst != null) {
				holder.dayFirst.setTextColor(fragment.getResources().getColor(R.color.ColorFF8801));
			}

			if (holder.dayNumber != null) {
				holder.dayNumber.setTextColor(fragment.getResources().getColor(R.color.ColorFF8801));
			}

			if (holder.dayEnd != null) {
				holder.dayEnd.setTextColor(fragment.getResources().getColor(R.color.ColorFF8801));
			}

			if (holder.menuName != null) {
				holder.menuName.setTextColor(fragment.getResources().getColor(R.color.ColorFF8801));
			}
		} else {
			holder.itemView.setSelected(false);

			if (holder.dayFirst != null) {
				holder.dayFirst.setTextColor(fragment.getResources().getColor(R.color.Color333333));
			}

			if (holder.dayNumber != null) {
				holder.dayNumber.setTextColor(fragment.getResources().getColor(R.color.Color333333));
			}

			if (holder.dayEnd != null) {
				holder.dayEnd.setTextColor(fragment.getResources().getColor(R.color.Color333333));
			}

			if (holder.menuName != null) {
				holder.menuName.setTextColor(fragment.getResources().getColor(R.color.Color333333));
			}
		}

		return convertView;

	}

	@Override
	public int getCount() {
		// The row count is the size of the shared map. The constructor fills it with keys 0 to
		// n-1, so list positions map directly to keys.
		return fragment.transit_map.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.transit_map.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Context mContext;
	private PlanDetail mData;
	/**
	 * Allowed type values, filled in the constructor only when data is non-null.
	 */
	private List<Integer> type_list = new ArrayList<Integer>();
	/**
	 * The fragment owns transit_map and mSelect; this adapter writes the map once and reads both
	 * for every row.
	 */
	final PlanDetailMenuFragment fragment;
}
