/*
 * Lists long-distance traffic options taken from a LongTraffic in the arguments, and lets the user
 * select or deselect each one. Selection state lives in the PlanAddTrafficListActivity host, which
 * the adapter asks through isSelected and updates through addItem and removeItem, and each bound
 * row shows the state it gets back. Every TrafficItem becomes one row whose data entries become
 * stacked sub-rows. Traffic type 4 shows only distance and duration, and other types show route
 * name, departure and arrival times, stations and duration.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.PlanAddTrafficListActivity;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem.TrafficListItem;
import com.baidu.travel.model.PlanDetail.LongTraffic;
import com.baidu.travel.model.PlanDetail.LongTraffic.TrafficItem;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;

import java.util.List;

public class PlanAddTrafficListFragment extends Fragment {

	private ListView mListView;
	private List<TrafficItem> mList;
	/**
	 * Read from the "type" argument; the value 4 switches sub-rows to the distance-and-duration
	 * layout.
	 */
	int mTrafficType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.plan_add_traffic_list_view_page,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.list_detail);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null) {
			mTrafficType = getArguments().getInt("type");
			LongTraffic longTraffic = (LongTraffic) getArguments()
					.getSerializable("long_traffic");
			if (longTraffic != null) {
				if (longTraffic.list != null) {
					mList = longTraffic.list;
					// An empty header view is added before setAdapter, the order that ListView
					// requires on older platform versions.
					View view = new View(getActivity());
					mListView.addHeaderView(view);
					ListAdapter adapter = new MyAdapter(getActivity(), mList);
					mListView.setAdapter(adapter);
				}
			}
		}

	}

	class MyAdapter extends BaseAdapter {

		Context mContext;

		private List<TrafficItem> mList;

		private LayoutInflater mInflater;

		public MyAdapter(Context context, List list) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// A null entry gets a bare placeholder View that carries no ViewHolder tag.
			final TrafficItem item = (TrafficItem) getItem(pos);
			View view = convertView;
			if (item == null) {
				view = new View(mContext);
				return view;
			}
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(
						R.layout.plan_add_traffic_list_time_item, parent, false);
				holder.layout_select = view.findViewById(R.id.layout_select);
				holder.sub_item_layout = (LinearLayout) view
						.findViewById(R.id.layout_sub_item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// The listener is set again on each bind because a recycled view must now act on this
			// position's item.
			holder.layout_select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mContext instanceof PlanAddTrafficListActivity) {
						PlanAddTrafficListActivity activity = (PlanAddTrafficListActivity) mContext;
						// Clicking toggles the item in the activity and flips the view's selected
						// state directly, with a toast for each direction.
						if(activity.isSelected(item)) {
							DialogUtils.showToast(R.string.ui_longtraffic_cancel_select_text);
							v.setSelected(false);
							activity.removeItem(item);
						} else {
							DialogUtils.showToast(R.string.ui_longtraffic_select_text);
							v.setSelected(true);
							activity.addItem(item);
						}
						
					}
				}
			});
			
			// Recycled rows still hold the previous item's sub-rows, so they are cleared before
			// new ones are added.
			holder.sub_item_layout.removeAllViews();

			if (item.data != null) {
				for (int i = 0; i < item.data.size(); i++) {
					setSubItem(holder.sub_item_layout, item.data.get(i), i);
				}
			}

			// The highlight is taken from the activity on every bind, so recycled views never keep
			// a stale selected state.
			PlanAddTrafficListActivity activity = (PlanAddTrafficListActivity) mContext;
			if (activity != null) {
				if (activity.isSelected(item)) {
					holder.layout_select.setSelected(true);
				} else {
					holder.layout_select.setSelected(false);
				}
			}
		   

			return view;
		}

		class ViewHolder {
			View layout_select;
			LinearLayout sub_item_layout;

		}

		/**
		 * Inflates one sub-row for a TrafficListItem and appends it; rows after the first get the
		 * poi_detail_gap padding on left, right and bottom, and the first has none.
		 */
		private void setSubItem(LinearLayout layout, TrafficListItem item,
				int position) {

			View view = View.inflate(mContext,
					R.layout.plan_add_traffic_list_time_sub_item, null);

			if (position > 0) {
				int padding = (int) BaiduTravelApp.getContext().getResources()
						.getDimension(R.dimen.poi_detail_gap);
				view.setPadding(padding, 0, padding, padding);
			}
			TextView history_street = (TextView) view
					.findViewById(R.id.trip_timeline_longinfo_history_street);

			if (mTrafficType == 4) {
				int duration = StringUtils.toInt(item.duration, 0);
				history_street.setText(getDistance(StringUtils.toLong(
						item.distance, 0)) + getTime(duration));

			} else {
				StringBuilder time_str = new StringBuilder();
				TextView route = (TextView) view
						.findViewById(R.id.trip_timeline_longinfo_direction_route);
				TextView desc = (TextView) view
						.findViewById(R.id.trip_timeline_longinfo_direction_detail);
				if (!TextUtils.isEmpty(item.name)) {
					route.setText(item.name);
				}
				if (item.from != null && item.to != null) {
					String from_time = item.from.start_time;
					String to_time = item.to.end_time;
					if (!TextUtils.isEmpty(from_time)
							&& !TextUtils.isEmpty(to_time)) {
						// The first character of each time is dropped; a leading '1' on the end
						// time marks next-day arrival, so start "007:10" with end "109:45" gives
						// "07:10-次日09:45".
						time_str.append(from_time.substring(1));
						time_str.append(to_time.charAt(0) == '1' ? "-次日"
								: "-");
						time_str.append(to_time.substring(1));
					}
					String fromName = item.from.name;
					String toName = item.to.name;
					if (!TextUtils.isEmpty(fromName)
							&& !TextUtils.isEmpty(toName)) {
						desc.setText(getDesc(fromName, toName));
					}
				}
				// The duration text is appended after any time range, or stands alone when no
				// times are set.
				if (!TextUtils.isEmpty(item.duration)) {
					time_str.append(getTime(StringUtils.toInt(item.duration, 0)));
				}
				history_street.setText(time_str);

			}

			layout.addView(view);

		}

		/**
		 * Places an icon between the two names by covering the first "#" in the joined text with
		 * an ImageSpan.
		 */
		private SpannableString getDesc(String from, String to) {
			String desc = from + " # " + to;

			SpannableString ss = new SpannableString(desc);
			ImageSpan span = new ImageSpan(mContext,R.drawable.trip_timeline_activity_trackroad_number_icon);

			int position = desc.indexOf("#");

			ss.setSpan(span, position, position + 1,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			return ss;

		}

		/**
		 * Distances of zero or below give an empty string; under 1000 shows metres, and otherwise
		 * whole kilometres by integer division, so 2500 gives "全程2公里".
		 */
		private String getDistance(long distance) {
			String ret = null;
			if (distance > 0 && distance < 1000) {
				ret = new String("全程" + distance + "米");
			} else if (distance >= 1000) {
				ret = new String("全程" + distance / 1000 + "公里");
			}
			return ret == null ? "" : ret;
		}

		/**
		 * Treats duration as minutes: 45 gives " 约45分钟", 120 gives " 约2小时", 135 gives " 约2小时15分钟",
		 * and zero or below gives "".
		 */
		private String getTime(int duration) {
			String ret = null;
			if (duration < 60 && duration > 0) {
				ret = new String(" 约" + duration + "分钟");
			} else if (duration >= 60) {
				int minutes = duration % 60;
				if (minutes == 0) {
					ret = new String(" 约" + duration / 60 + "小时");
				} else {
					ret = new String(" 约" + duration / 60 + "小时" + minutes + "分钟");
				}
			}
			return ret == null ? "" : ret;
		}

	}

}
