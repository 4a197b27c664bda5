/*
 * Shows visited places as list rows: an optional first row summarising China, whose provinces come
 * from the FootPrint given to setInChina, then one row per ProvinceOrCountry added through
 * appendDataToList. Each row names the place, shows a count hint and lays out its children four to
 * a line in inflated grid lines. getCount decides whether the China row exists and records that in
 * hasChina, and getView reads that flag to offset positions, so getView depends on getCount having
 * run first. Clicks on province images and on the edit button go through onClick to
 * AddFootprintActivity, and the screen opened depends on whether the list is the current user's.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.AddFootprintActivity;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.UserFootprint.City;
import com.baidu.travel.model.UserFootprint.FootPrint;
import com.baidu.travel.model.UserFootprint.ProvinceOrCountry;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TravelFootprintAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Non-China rows in display order; when the China row exists, list position p maps to index p
	 * - 1 here.
	 */
	private List<ProvinceOrCountry> mList = new ArrayList<ProvinceOrCountry>();
	private Context mContext;
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.travel_footprint_default_2)
	.showImageOnFail(R.drawable.travel_footprint_default_2)
	.showImageForEmptyUri(R.drawable.travel_footprint_default_2)
	.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true) 
			.cacheInMemory(true).build();
	
	/**
	 * When true, rows show the edit button and clicks open the editing flow for a result instead
	 * of the read-only view for another person.
	 */
	private boolean isMySelf;
	/**
	 * Set only by getCount and cleared only by resetData; getView uses it to decide whether
	 * position 0 is the China row.
	 */
	private boolean hasChina;
	private FootPrint inChina;
	
	public TravelFootprintAdapter(Context c){
		mContext = c;
	}
	
	@Override
	public int getCount() {
		// The China row counts only when inChina holds at least one province, e.g. 3 appended
		// countries plus a non-empty China list gives 4 rows.
		if(inChina != null && inChina.list != null && inChina.list.size() > 0){
			hasChina = true;
			return mList.size() + 1;
		}else{
			return mList.size();
		}
	}
	
	public FootPrint getInChina() {
		return inChina;
	}

	public void setInChina(FootPrint inChina) {
		this.inChina = inChina;
	}

	public void appendDataToList(List<ProvinceOrCountry> dataList) {
		// Appends rather than replaces, so pages accumulate until resetData; no
		// notifyDataSetChanged is called here.
		mList.addAll(dataList);
	}
	
	public boolean isMySelf() {
		return isMySelf;
	}

	public void setMySelf(boolean isMySelf) {
		this.isMySelf = isMySelf;
	}
	
	public void resetData(){
		// Clears all three pieces of state together, so the next getCount starts with no China
		// row.
		hasChina = false;
		inChina = null;
		mList.clear();
	}
	@Override
	public Object getItem(int position) {
		return position > 0 ? mList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once and their child lookups cached in a ViewHolder on the tag; a
		// recycled view reuses them, so every bind below must overwrite each field it touches.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_footprint_internal, parent, false);
			holder.countryName = (TextView)convertView.findViewById(R.id.footprint_country_name);
			holder.countryHint = (TextView)convertView.findViewById(R.id.footprint_country_hint);
			holder.editView = convertView.findViewById(R.id.footprint_edit);
			holder.container = (LinearLayout)convertView.findViewById(R.id.footprint_internal_city_container);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// With the China row present, position 0 is China and position 2 binds mList index 1.
		if(hasChina){
			if(position == 0){
				//china
				bindDataChina(holder);
			}else{
				bindData(mList.get(position - 1), holder);
			}
		}else{
			bindData(mList.get(position), holder);
		}

		return convertView;
	}

	private void bindData(ProvinceOrCountry data, ViewHolder vh) {
		// The container of a recycled row still holds the previous row's grid lines, so they are
		// removed before new ones are added.
		vh.container.removeAllViews();
		//country
		vh.countryName.setText(data.sname);
		StringBuffer sb = new StringBuffer();
		
		// With no cities the hint gets empty text rather than keeping the recycled row's value.
		if(data.city_count > 0){
			sb.append(mContext.getString(R.string.footprint_internal_city_count, data.city_count));
		}
		vh.countryHint.setText(Html.fromHtml(sb.toString()));
		
		if(isMySelf){
			vh.editView.setVisibility(View.VISIBLE);
			// The tag carries the row's data to onClick; this adapter is the single listener for
			// every button.
			vh.editView.setTag(data);
			vh.editView.setOnClickListener(this);
		}else{
			vh.editView.setVisibility(View.GONE);
		}
		
		if(data.city_list != null){
			// Each step inflates one line of four cells; 6 cities give i = 0 (cities 0 to 3) and i
			// = 4 (cities 4 and 5), with cells 2 and 3 of the second line left as inflated.
			for(int i = 0; i < data.city_list.size(); i += 4){
				View child = LayoutInflater.from(mContext).inflate(R.layout.list_internal_city_item_four, vh.container, false);
				displayInternalCity(child, R.id.footprint_internal_city_image_0, R.id.footprint_internal_city_name_0, data.city_list.get(i));
				//1
				if(i + 1 < data.city_list.size())
				{
					displayInternalCity(child, R.id.footprint_internal_city_image_1, R.id.footprint_internal_city_name_1, data.city_list.get(i + 1));
				}
				//2
				if(i + 2 < data.city_list.size())
				{
					displayInternalCity(child, R.id.footprint_internal_city_image_2, R.id.footprint_internal_city_name_2, data.city_list.get(i + 2));
				}
				//3
				if(i + 3 < data.city_list.size())
				{
					displayInternalCity(child, R.id.footprint_internal_city_image_3, R.id.footprint_internal_city_name_3, data.city_list.get(i + 3));
				}
				vh.container.addView(child);
			}
		}
	}

	private void displayInternalCity(View v, int picId, int txtId, City city) {
		// A null entry leaves that cell showing its inflated defaults.
		if(city != null){
			ImageView img = (ImageView)v.findViewById(picId);
			TextView txt = (TextView)v.findViewById(txtId);
			txt.setText(city.sname);
			ImageUtils.displayImage(city.pic_url, img, mOptions,5);
		}
	}
	
	private void bindDataChina(ViewHolder vh){
		vh.container.removeAllViews();
		//country
		vh.countryName.setText("中国");
		StringBuffer sb = new StringBuffer();
		// The footprint count and comma appear only when positive, while the city count is always
		// appended, so an item count of 0 yields only the city text.
		if(inChina.item_count > 0){
			sb.append(mContext.getString(R.string.footprint_internal_footprint_count, inChina.item_count));
			sb.append(",");
		}
		sb.append(mContext.getString(R.string.footprint_internal_city_count, inChina.city_count));
		vh.countryHint.setText(Html.fromHtml(sb.toString()));
		// The China row has no edit button; its provinces are opened by tapping their images
		// instead.
		vh.editView.setVisibility(View.GONE);
		for(int i = 0; i < inChina.list.size(); i += 4){
			View child = LayoutInflater.from(mContext).inflate(R.layout.list_internal_city_item_four, vh.container, false);
			displayInternalProvince(child, R.id.footprint_internal_city_image_0, R.id.footprint_internal_city_name_0, i);
			//1
			if(i + 1 < inChina.list.size())
			{
				displayInternalProvince(child, R.id.footprint_internal_city_image_1, R.id.footprint_internal_city_name_1, i + 1);
			}
			//2
			if(i + 2 < inChina.list.size())
			{
				displayInternalProvince(child, R.id.footprint_internal_city_image_2, R.id.footprint_internal_city_name_2, i + 2);
			}
			//3
			if(i + 3 < inChina.list.size())
			{
				displayInternalProvince(child, R.id.footprint_internal_city_image_3, R.id.footprint_internal_city_name_3, i + 3);
			}
			vh.container.addView(child);
		}
	}
	
	/**
	 * Unlike cities, province cells take an index into inChina.list, show the name with its city
	 * count such as "Name(4)", and become clickable with the province attached as the tag.
	 */
	private void displayInternalProvince(View v, int picId, int txtId, int position) {
		ImageView img = (ImageView)v.findViewById(picId);
		TextView txt = (TextView)v.findViewById(txtId);
		ProvinceOrCountry data = inChina.list.get(position);
		txt.setText(data.sname + "(" + data.city_count + ")");
		ImageUtils.displayImage(data.pic_url, img, mOptions, 5);
		img.setTag(data);
		img.setOnClickListener(this);
	}
	
	private class ViewHolder {
		TextView countryName;
		TextView countryHint;
		View editView;
		LinearLayout container;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footprint_internal_city_image_0:
		case R.id.footprint_internal_city_image_1:
		case R.id.footprint_internal_city_image_2:
		case R.id.footprint_internal_city_image_3:
			// The click event is logged before the tag is checked, so it is counted even when no
			// data is attached.
			StatisticsV5Helper.onEvent("travel_footprint_page", "我的足迹页-中国省份点击量");
			if(v.getTag() != null){
				ProvinceOrCountry data = (ProvinceOrCountry)v.getTag();
				if(isMySelf){	//my self
					// Province images open the editor with the last argument true, while the
					// country-level edit button passes false; both use request code 101.
					AddFootprintActivity.start4Result(mContext, data, 101, true);
				}else{	//other person
					AddFootprintActivity.start4OtherPerson(mContext, data);
				}
			}
			break;
		case R.id.footprint_edit:
			StatisticsV5Helper.onEvent("travel_footprint_page", "我的足迹页-国外城市编辑点击量");
			if(v.getTag() != null){
				ProvinceOrCountry data = (ProvinceOrCountry)v.getTag();
				if(isMySelf){	//my self
					AddFootprintActivity.start4Result(mContext, data, 101, false);
				}else{	//other person
					AddFootprintActivity.start4OtherPerson(mContext, data);
				}
			}
			break;
		default:
			break;
		}
	}

	
}
