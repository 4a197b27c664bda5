package com.baidu.travel.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.model.Provinces;

import java.util.ArrayList;
import java.util.List;

/**
 * Province rows for the domestic list. Item ids are positions, which onItemClick relies on to find
 * the row behind the header.
 */
public class GuideDomesticFragment$DomesticCityAdapter extends BaseAdapter {
	private List<Provinces.ProvinceItem> mData = new ArrayList<Provinces.ProvinceItem>();
	private boolean hideCount = false;
	/**
	 * Taken from the application context, so the adapter can be built before any view exists.
	 */
	private LayoutInflater mLayoutInflater = (LayoutInflater) BaiduTravelApp
			.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	/**
	 * Appends to the rows already held; a null list is ignored.
	 */
	public void addAll(List<Provinces.ProvinceItem> list) {
		if (list != null) {
			mData.addAll(list);
		}
	}

	public void setHideCount(boolean hide) {
		hideCount = hide;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, and getView then leaves the row's previous text in
		// place.
		if (position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.guide_domestic_city_item, parent, false);
			GuideDomesticFragment$ViewHolder mHolder = new GuideDomesticFragment$ViewHolder();
			mHolder.mName = (TextView) convertView.findViewById(R.id.name);
			mHolder.mRaiderCount = (TextView) convertView
					.findViewById(R.id.raider_count);
			convertView.setTag(mHolder);
		}
		GuideDomesticFragment$ViewHolder holder = (GuideDomesticFragment$ViewHolder) convertView
				.getTag();
		Provinces.ProvinceItem item = (Provinces.ProvinceItem) getItem(position);
		if (item != null) {
			holder.mName.setText(item.sname);
			holder.mRaiderCount.setText(String.valueOf(item.count));
		}
		// Only ever hides; the flag is fixed before rows are drawn, so recycled rows never need it
		// turned back on.
		if (hideCount) {
			holder.mRaiderCount.setVisibility(View.GONE);
		}
		return convertView;
	}
}
