/*
 * Holds its own list of place items. addAll adds them in batches and clear drops them. Each item
 * is bound to a row with an image, name, rating, price, description and distance. Neither method
 * refreshes the view, so callers call notifyDataSetChanged after a change. getObjects returns the
 * live list, so changes made through it show on the next refresh.
 */
package com.baidu.travel.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PoiListModel.PoiItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 周边/推荐的地点列表：图片、名称、评分、价格、简介（没有时用类型标签）和距离。
 */
public class PoiListAdapter extends BaseAdapter {

	private final ArrayList<PoiItem> mObjects = new ArrayList<PoiItem>();

	/**
	 * @param type 地点类型（宿主片段的 "poi_type"）；各类型显示相同
	 */
	public PoiListAdapter(int type) {
	}

	/**
	 * A null collection is ignored. New items are appended after those already held, so paging
	 * keeps earlier results.
	 */
	public void addAll(Collection<PoiItem> items) {
		if (items != null) {
			mObjects.addAll(items);
		}
	}

	public void clear() {
		mObjects.clear();
	}

	public List<PoiItem> getObjects() {
		return mObjects;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to size-1 return null instead of throwing.
		return position < 0 || position >= mObjects.size() ? null : mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_gap_poi_item, parent, false);
		}
		// The price shows "¥88" for a price of "88" and is blank when empty. The description falls
		// back to type_tag when desc is empty.
		PoiItem item = mObjects.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// Cleared first, so a recycled row never keeps the previous place's picture while the new
		// one loads, or when this place has no picture URL.
		image.setImageDrawable(null);
		if (!TextUtils.isEmpty(item.pic_url)) {
			ImageUtils.displayImage(item.pic_url, image, ImageUtils.getEmptyDisplayImageOptions());
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.rating)).setText(item.overall_rating);
		((TextView) convertView.findViewById(R.id.price)).setText(
				TextUtils.isEmpty(item.price) ? "" : ("¥" + item.price));
		((TextView) convertView.findViewById(R.id.desc)).setText(
				!TextUtils.isEmpty(item.desc) ? item.desc : item.type_tag);
		((TextView) convertView.findViewById(R.id.distance)).setText(item.distance);
		return convertView;
	}
}
