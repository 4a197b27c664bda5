package com.baidu.travel.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per day. A row whose path has mappable points gets a toggle that reveals a static route
 * map.
 */
class PlanOptimizeActivity$MyAdapter extends BaseAdapter {
	private ArrayList<PlanDetail.DayItem> mList;
	final PlanOptimizeActivity activity;

	public PlanOptimizeActivity$MyAdapter(PlanOptimizeActivity activity, ArrayList<PlanDetail.DayItem> list) {
		this.activity = activity;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position yields null, and getView then returns null.
		return position >= 0 && mList != null && mList.size() > position ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The same placeholder is used for empty URI, failure and loading. Images are cached in memory
	 * and on disk.
	 */
	DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
    .showImageForEmptyUri(R.drawable.imageview_loading_bg)
    .showImageOnFail(R.drawable.imageview_loading_bg)
    .showStubImage(R.drawable.imageview_loading_bg)
    .imageScaleType(ImageScaleType.EXACTLY)
    .cacheOnDisc(true)
    .cacheInMemory(true)
    .build(); 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanDetail.DayItem dayItem = (PlanDetail.DayItem) getItem(position);
		if (dayItem == null) {
			return null;
		}
		// A holder is created only for freshly inflated rows. Recycled rows reuse the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_plan_optimized_daily, parent, false);
			PlanOptimizeActivity$MyAdapter$ViewHolder holder = new PlanOptimizeActivity$MyAdapter$ViewHolder(this);
			holder.mBtnExtend = convertView.findViewById(R.id.btn_extend);
			holder.mDay = (TextView) convertView.findViewById(R.id.day);
			holder.mDestinations = (TextView) convertView.findViewById(R.id.destinations);
			holder.mMap = (ImageView) convertView.findViewById(R.id.map);
			holder.mPois = (TextView) convertView.findViewById(R.id.pois);
			convertView.setTag(holder);
		}
		final PlanOptimizeActivity$MyAdapter$ViewHolder holder = (PlanOptimizeActivity$MyAdapter$ViewHolder) convertView.getTag();

		holder.mMap.setVisibility(View.VISIBLE);
		holder.mDay.setText("" + dayItem.trip_index);
		holder.mDestinations.setText(getDestination(dayItem.citys));
		holder.mPois.setText(getPois(dayItem.path_list));
		final String mapPicUrl = getMapPicUrl(dayItem.path_list);
		if (!TextUtils.isEmpty(mapPicUrl)) {
			holder.mBtnExtend.setVisibility(View.VISIBLE);
			// The selection, listener and map visibility are reset on every bind, because a
			// recycled row may carry another day's expanded state.
			holder.mBtnExtend.setSelected(false);
			final ImageView mMap = holder.mMap;
			holder.mBtnExtend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					if (v.isSelected()){
						mMap.setVisibility(View.VISIBLE);
						// The image is loaded only when the row is expanded.
						ImageUtils.displayImage(mapPicUrl, mMap, mImageOptions, 0);
					}else{
						mMap.setVisibility(View.GONE);
					}
				}
			});
			holder.mMap.setVisibility(View.GONE);
		} else {
			holder.mBtnExtend.setVisibility(View.GONE);
			holder.mMap.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 获得优化后的path，mapStaticimage画线图
	 * 
	 * @param pathList
	 * @return
	 */
	private String getMapPicUrl(List<PlanDetail.DayItem.TripItem> pathList) {
		// A null list returns null and a list with no usable points returns "". Both hide the
		// toggle.
		if (pathList == null) {
			return null;
		}
		String url = null;
		String markers = "&markers=";
		String markerStyles = "&markerStyles=";
		String paths = "&paths=";
		int pointCount = 0;
		double centerx = 0;
		double centery = 0;
		for (int i = 0; i < pathList.size(); i++) {
			PlanDetail.DayItem.TripItem item = pathList.get(i);
			if (item == null) {
				continue;
			}
			// Only types 1 to 3 whose coordinates both parse to at least 0.01 become points.
			if (item.type < 1 || item.type > 3) {
				continue;
			}
			if (SafeUtils.safeString2double(item.map_x) < 0.01 || SafeUtils.safeString2double(item.map_y) < 0.01) {
				continue;
			}
			pointCount++;
			markers += item.map_x + "," + item.map_y + "|";
			// Markers are labelled 1 to 10. From the 11th point on the label is empty.
			markerStyles += "l," + (pointCount > 10 ? "" : pointCount) + ",0xff0000|";
			paths += item.map_x + "," + item.map_y + ";";
			centerx += SafeUtils.safeString2double(item.map_x);
			centery += SafeUtils.safeString2double(item.map_y);
		}
		if (pointCount <= 0) {
			return "";
		}

		// The center is the mean of the points. For example, (116.0, 39.0) and (117.0, 40.0) give
		// 116.5,39.5. With a single point the paths part is left out of the URL.
		String center = "&center=" + centerx / pointCount + "," + centery / pointCount;

		// http://api.map.baidu.com/staticimage?width=400&height=160&center=116.403874,39.914888&markers=116.51729,39.878939|116.430194,39.904698|116.42135,39.886092|116.392686,39.908895|116.440316,39.840473&markerStyles=l,A,0xFF0000|l,B,0xFF0000|l,C,0xFF0000|l,D,0xFF0000|l,E,0x00ff00&paths=116.51729,39.878939;116.430194,39.904698;116.42135,39.886092;116.392686,39.908895;116.440316,39.840473|1|000000
		url = "http://api.map.baidu.com/staticimage?width=400&height=160&pathStyles=0xeb5105,5,0.7" + markers + markerStyles + (pointCount <= 1 ? "" : paths) + center;
		System.out.println(url);
		return url;
	}

	/**
	 * 获得目的地
	 * 
	 * @param cityInfo
	 * @return
	 */
	private SpannableStringBuilder getDestination(List<PlanDetail.CityInfo> cityInfo) {
		// A null list gives null text. A list without names gives an empty builder.
		if (cityInfo == null) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		Context ctx = BaiduTravelApp.getContext();
		int count = 0;
		for (int i = 0; i < cityInfo.size(); i++) {
			PlanDetail.CityInfo item = cityInfo.get(i);
			if (item == null || TextUtils.isEmpty(item.sname)) {
				continue;
			}
			// The first name is appended bare. Later names get " $$ " in front, and the span from
			// position+1 to position+3 turns "$$" into the icon, giving "A [icon] B".
			if (++count != 1) {
				int position = builder.length();
				String sign = " $$ ";
				String text = sign + item.sname;
				builder.append(text);
				builder.setSpan(new ImageSpan(ctx, R.drawable.icon_directory, ImageSpan.ALIGN_BASELINE), position + 1, position + sign.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				builder.append(item.sname);
			}
		}
		return builder;
	}

	/**
	 * 获得景点
	 * 
	 * @param tripItem
	 * @return
	 */
	private SpannableStringBuilder getPois(List<PlanDetail.DayItem.TripItem> tripItem) {
		if (tripItem == null) {
			return null;
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		Context ctx = BaiduTravelApp.getContext();
		int count = 0;
		for (int i = 0; i < tripItem.size(); i++) {
			PlanDetail.DayItem.TripItem item = tripItem.get(i);
			if (item == null) {
				continue;
			}
			// Same type filter as getMapPicUrl. Empty names are also skipped, using the same
			// separator rule as getDestination.
			if (item.type < 1 || item.type > 3) {
				continue;
			}
			if (TextUtils.isEmpty(item.name)) {
				continue;
			}
			if (++count != 1) {
				int position = builder.length();
				String sign = " $$ ";
				String text = sign + item.name;
				builder.append(text);
				builder.setSpan(new ImageSpan(ctx, R.drawable.icon_directory, ImageSpan.ALIGN_BASELINE), position + 1, position + sign.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			} else {
				builder.append(item.name);
			}
		}
		return builder;
	}

}
