/*
 * Binds station rows for TrafficStationFragment and keeps the stations the user picked in
 * mSelectedItem, keyed by xid. Tapping a row's wrapper toggles it. Adding a station sends a
 * statistics event named after the fragment's station type; both adding and removing show a toast,
 * update the map and post a Message (what 1 for add, 2 for remove, obj the station) to the
 * fragment's handler if one is set. Only the map holds the selection, so getView redraws each
 * row's selected state from it on every bind.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.TravelPlanStationList;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class TravelPlanStationAdapter extends BaseAdapter {
	final TrafficStationFragment fragment;
	private List<TravelPlanStationList.TravelPlanStation> mData;
	private LayoutInflater mInflater;
	//记录哪些站点已选
	private ConcurrentHashMap<String, Object> mSelectedItem = new ConcurrentHashMap<String, Object>();

	public TravelPlanStationAdapter(TrafficStationFragment fencingFragment, Context context) {
		this.fragment = fencingFragment;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<TravelPlanStationList.TravelPlanStation> getData() {
		return mData;
	}

	public void setData(List<TravelPlanStationList.TravelPlanStation> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled. Only a new row inflates a layout and stores a holder in its tag;
		// reused rows take the holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.traveltrip_detail_post_detail_interest_item, parent, false);
			TravelPlanStationViewHolder holder = new TravelPlanStationViewHolder(this);
			holder.nameTv = (TextView)convertView.findViewById(R.id.traveltrip_detail_post_detail_interest_text);
			holder.descTv = (TextView) convertView.findViewById(R.id.travel_trip_detail_interest_desc);
			holder.selectedRellayout = (RelativeLayout)convertView.findViewById(R.id.interest_wrapper);
			
			convertView.setTag(holder);
		}
		
		final TravelPlanStationViewHolder holder = (TravelPlanStationViewHolder) convertView.getTag();
		final TravelPlanStationList.TravelPlanStation station = mData.get(position);
		// A null entry leaves the recycled row showing its previous text and selected state.
		if(station != null){
			final String xid = station.xid;
			holder.nameTv.setText(station.name);
			holder.descTv.setText(station.desc);
			holder.selectedRellayout.setSelected(isSelected(xid));
			
		}
		
		// The listener is set again on every bind so it refers to this position's station, not the
		// one the recycled view showed before.
		holder.selectedRellayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelected(station.xid)) {
					v.setSelected(false);
					setSelected(station.xid, station, false);
				} else {
				    String title = null;
				    // Type 1 gives the airport event title and type 2 the train station one. For
				    // any other type, the event is sent with a null title.
				    if(SafeUtils.safeString2int(fragment.mType) == 1){
				        title = "添加机场次数";
				    }else if(SafeUtils.safeString2int(fragment.mType) == 2){
				        title = "添加火车站次数";
				    }
				    //表征统计
				    StatisticsV5Helper.onEvent("adjust_plan_page", title);
					v.setSelected(true);
					setSelected(station.xid, station, true);
				}
			}
		});
		
		return convertView;
	}
	
	final boolean isSelected(String poiId) {
		// A null or empty xid never counts as selected, and setSelected ignores it too, so such a
		// station cannot be picked.
		return TextUtils.isEmpty(poiId) || mSelectedItem == null ? false
				: mSelectedItem.containsKey(poiId);
	}

	public void setSelected(final String poiId, final Object data,
			boolean selected) {
		if (TextUtils.isEmpty(poiId) || data == null
				|| mSelectedItem == null) {
			return;
		}
		
		// A new Message is built on every toggle. The handler gets what 1 for an add and 2 for a
		// removal, with the station object in obj.
		Message msg = new Message();
		msg.obj = data;
		if (selected) {
		    DialogUtils.showToast("添加成功");
			mSelectedItem.remove(poiId);
			mSelectedItem.put(poiId, data);
			msg.what = 1;
		} else {
		    DialogUtils.showToast("移除成功");
			mSelectedItem.remove(poiId);
			msg.what = 2;
		}
		
		if(fragment.mHandler != null){
			fragment.mHandler.sendMessage(msg);
		}
	}
}
