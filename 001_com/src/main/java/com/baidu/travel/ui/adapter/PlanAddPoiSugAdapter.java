/*
 * Shows POI suggestion items in a list and, when a row's select view is tapped, hands that item
 * back to the hosting Activity as its result. Callers fill the list through clear and addAll.
 * getView inflates each row once and caches its child views in a ViewHolder, then setView binds
 * one item, changing which views show by the type given to the constructor. The click listener
 * reads the item stored as the select view's tag, and getSelectedItem copies its fields into a
 * SceneItem for type 511 or a PoiItem for 512 and 513. The listener then sets RESULT_OK and
 * finishes the Activity.
 */
package com.baidu.travel.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanAddPoiSugAdapter extends BaseAdapter {
	private List<PoiSugItem> mItems = new ArrayList<PoiSugItem>();
	/**
	 * Only stored and returned here; nothing in the adapter's binding reads it.
	 */
	private boolean isResult = false;
	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Chooses both the row layout and the result class; 511, 512 and 513 are handled, and for any
	 * other value getSelectedItem returns null.
	 */
	private int mType;
	public PlanAddPoiSugAdapter(Context context, int type) {
		super();
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mType = type;
	}

	/**
	 * Neither clear nor addAll calls notifyDataSetChanged, so an attached list view sees the
	 * change only after that is called.
	 */
	public void clear() {
		mItems.clear();
	}

	public void setIsResult(boolean isResult){
		this.isResult = isResult;
	}
	
	public boolean getIsResult(){
		return isResult;
	}
	
	public void addAll(List<PoiSugItem> items){
		mItems.addAll(items);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, and setView then leaves the row unbound.
		if (position >= 0 && position < mItems.size()) {
			return mItems.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views already carry their holder in the tag, so the findViewById lookups run
		// once per inflated row.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.poi_list_item_search_result, parent, false);
			ViewHolder holder = new ViewHolder();

			holder.blank = convertView.findViewById(R.id.blank);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.rate = (ShowLevelImage) convertView.findViewById(R.id.rate);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.desc = (TextView) convertView.findViewById(R.id.tag);
			holder.select = convertView.findViewById(R.id.select);

			holder.tag_layout = convertView.findViewById(R.id.tag_layout);
			holder.btn_tag1 = (TextView) convertView.findViewById(R.id.btn_tag1);
			holder.btn_tag2 = (TextView) convertView.findViewById(R.id.btn_tag2);
			holder.btn_tag3 = (TextView) convertView.findViewById(R.id.btn_tag3);

			holder.price_num = (TextView) convertView.findViewById(R.id.price_num);
			holder.price_unit = (TextView) convertView.findViewById(R.id.price_unit);
			convertView.setTag(holder);
		}

		final ViewHolder holder = (ViewHolder) convertView.getTag();

		setView(holder, position);

		return convertView;
	}

	private void setView(ViewHolder holder, int position) {
		final PoiSugItem item = (PoiSugItem) getItem(position);
		if (item != null) {
			// The spacer is hidden on the first row only, so gaps appear between rows and not
			// above the list.
			if (position == 0) {
				holder.blank.setVisibility(View.GONE);
			} else {
				holder.blank.setVisibility(View.VISIBLE);
			}
			holder.name.setText(item.sname);
			holder.rate.setImageLevel(item.remark_score);
			if (item.remark_count > 0) {
				holder.count.setText("(" + item.remark_count + ")");
			} else {
				holder.count.setText("");
			}
			// The price string becomes a double and is truncated to an int, so "88.9" shows as
			// "￥88" and "0.5" becomes 0, which hides both price views.
			int priceValue = (int)StringUtils.toDouble(item.price, 0);
			if(priceValue > 0){
				holder.price_num.setVisibility(View.VISIBLE);
				holder.price_unit.setVisibility(View.VISIBLE);
				holder.price_num.setText("￥"+priceValue);
			}else{
				holder.price_num.setVisibility(View.GONE);
				holder.price_unit.setVisibility(View.GONE);
			}
			
			holder.desc.setText(item.desc);
			if(mType == 511){
				holder.tag_layout.setVisibility(View.GONE);
			}else if(mType == 513){
				holder.desc.setVisibility(View.GONE);
				holder.tag_layout.setVisibility(View.VISIBLE);
				
				// All three tag slots are hidden first so a recycled row never keeps tags from the
				// item it showed before.
				holder.btn_tag1.setVisibility(View.GONE);
				holder.btn_tag2.setVisibility(View.GONE);
				holder.btn_tag3.setVisibility(View.GONE);
				
				holder.price_unit.setText("/人");
				// show at most three recommendation tags
				if(item.recommendation!=null && item.recommendation.length>0){
					// Index i maps straight to slot i+1, and an empty tag leaves its slot hidden
					// rather than shifting later tags; for ["", "a"] only btn_tag2 shows.
					for (int i=0; i<item.recommendation.length && i<3; i++) {
						String tag = item.recommendation[i];
						if(!TextUtils.isEmpty(tag)){
							if(i == 0){
								holder.btn_tag1.setVisibility(View.VISIBLE);
								holder.btn_tag1.setText(tag);
							}else if(i == 1){
								holder.btn_tag2.setVisibility(View.VISIBLE);
								holder.btn_tag2.setText(tag);
							}else if(i == 2){
								holder.btn_tag3.setVisibility(View.VISIBLE);
								holder.btn_tag3.setText(tag);
							}
						}
					}
				}
			}else{
				holder.tag_layout.setVisibility(View.GONE);
				holder.price_unit.setText("起");
			}
			// The item rides on the view's tag so the shared listener class can tell which row was
			// tapped.
			holder.select.setTag(item);
			holder.select.setOnClickListener(new SelectOnClickListener());
		}
	}

	private static class ViewHolder {
		View blank;
		TextView name;
		ShowLevelImage rate;
		TextView count;
		TextView desc;
		View select;
		
		View tag_layout;
		TextView btn_tag1;
		TextView btn_tag2;
		TextView btn_tag3;
		
		TextView price_num;
		TextView price_unit;
	}
	
	private class SelectOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v != null && v.getTag() != null){
				// Without an Activity context the tap does nothing.
				if(mContext instanceof Activity){
					Activity act = (Activity) mContext;
					PoiSugItem item = (PoiSugItem)v.getTag();
					Intent intent = new Intent();
					Serializable itemRet = getSelectedItem(item);
					// The extra is null when mType matches no case in getSelectedItem.
					intent.putExtra("data_key", itemRet);
					act.setResult(Activity.RESULT_OK, intent);
					act.finish();
				}
    		}
		}
	};
	
	final Serializable getSelectedItem(PoiSugItem item){
		Serializable itemRet = null;
		switch (mType) {
		case 511:
			TopSceneList.SceneItem scene = new TopSceneList.SceneItem();
			itemRet = scene;
			scene.sid = item.sid;
			scene.sname =  item.sname;
			scene.parent_sid = item.parent_sid;
			scene.map_x = StringUtils.toDouble(item.x, 0);
			scene.map_y = StringUtils.toDouble(item.y, 0);
			scene.desc = item.desc;
			scene.remark_count = item.remark_count;
			scene.avg_remark_score = item.remark_score;
			break;
		case 512:
		case 513:
			PoiListModel.PoiItem poi = new PoiListModel.PoiItem();
			itemRet = poi;
			poi.place_uid = item.puid;
			poi.name = item.sname;
			poi.price = item.price;
			poi.desc = item.desc;
			poi.map_remark_count = item.remark_count;
			poi.point = new PoiListModel.Point();
			poi.point.x = StringUtils.toDouble(item.x, 0);
			poi.point.y = StringUtils.toDouble(item.y, 0);
			poi.recommendation = item.recommendation;
			// The numeric score is stored as text because overall_rating takes a String.
			poi.overall_rating = String.valueOf(item.remark_score);
			break;
		default:
			break;
		}
		return itemRet;
	}
}
