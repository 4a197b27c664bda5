/*
 * Binds air-ticket items to ListView rows. Items are appended through addTomAirTicketsList, and
 * getView reads them back by position. Each text view is shown or hidden depending on whether its
 * field is empty or zero. The price gets tax added for some tax types. The duration, given in
 * minutes, is formatted into padded hours and minutes with an optional colored day-offset suffix.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.InternationalAirTicketsListData.AirTicketsListItem;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.List;

public class InternationalAirTicketsListAdapter extends LVBaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until items are added.
	 */
	private List<AirTicketsListItem> mAirTicketsList = new ArrayList<AirTicketsListItem> ( );

	public InternationalAirTicketsListAdapter(Context context)
	{
		mContext = context;
	}
	
	/**
	 * Appends without notifying the list; callers must call notifyDataSetChanged afterwards. A
	 * null argument makes addAll throw.
	 */
	public void addTomAirTicketsList(List<AirTicketsListItem> ls)
	{
		mAirTicketsList.addAll(ls);
	}
	
	@Override
	public int getCount() {
		return mAirTicketsList == null ? 0 : mAirTicketsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAirTicketsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is passed in; the child views are still looked up
		// with findViewById on every call.
		if( convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.features_air_tickets_arilines_list_item, parent,false);
		}
		TextView priceTv = (TextView) convertView.findViewById(R.id.item_tv_price);
		TextView priceInfoTv = (TextView) convertView.findViewById(R.id.item_tv_price_info);
		TextView airLineInfoTv = (TextView) convertView.findViewById(R.id.item_tv_airline_info);
		TextView btimeTv = (TextView) convertView.findViewById(R.id.item_tv_btime);
		TextView etimeTv = (TextView) convertView.findViewById(R.id.item_tv_etime);
		TextView durationTv = (TextView) convertView.findViewById(R.id.item_tv_duration);
		TextView depAirportTv = (TextView) convertView.findViewById(R.id.item_tv_dep_airport);
		TextView arrAirportTv = (TextView) convertView.findViewById(R.id.item_tv_arr_airport);
		TextView transferTv = (TextView) convertView.findViewById(R.id.item_tv_transfer);
		
		AirTicketsListItem info = (AirTicketsListItem) getItem(position);

		// Airports are hidden with INVISIBLE so the row keeps its space, while the empty times
		// below use GONE and collapse.
		if(!SafeUtils.safeStringEmpty(info.dep_airport))
		{
			depAirportTv.setVisibility(View.VISIBLE);
			depAirportTv.setText(info.dep_airport);
		}
		else
		{
			depAirportTv.setVisibility(View.INVISIBLE);	
		}
		
		if(!SafeUtils.safeStringEmpty(info.arr_airport))
		{
			arrAirportTv.setVisibility(View.VISIBLE);
			arrAirportTv.setText(info.arr_airport);
		}
		else
		{
			arrAirportTv.setVisibility(View.INVISIBLE);	
		}
		
		if(!SafeUtils.safeStringEmpty(info.btime))
		{
			btimeTv.setVisibility(View.VISIBLE);
			btimeTv.setText(info.btime);
		}
		else
		{
			btimeTv.setVisibility(View.GONE);
		}
		
		if(!SafeUtils.safeStringEmpty(info.etime))
		{
			etimeTv.setVisibility(View.VISIBLE);
			etimeTv.setText(info.etime);
		}
		else
		{
			etimeTv.setVisibility(View.GONE);
		}
		
		// Any non-null transfer list, even an empty one, shows the transfer label.
		if(info.transInfo_list != null)
		{
			transferTv.setVisibility(View.VISIBLE);
			transferTv.setText("中转");
		}
		else
		{
			transferTv.setVisibility(View.INVISIBLE);
		}
		
		if(!SafeUtils.safeStringEmpty(info.name) && !SafeUtils.safeStringEmpty(info.code))
		{
			airLineInfoTv.setVisibility(View.VISIBLE);
			// The airline text is name plus code, then "/" plus name and code for each transfer
			// leg, e.g. name "X", code "12" and one leg "Y", "34" give "X12/Y34".
			StringBuilder txt = new StringBuilder(info.name + info.code);
			if(info.transInfo_list != null && info.transInfo_list.size() > 0)
			{
				for(int i = 0;i < info.transInfo_list.size();i ++)
				{
					txt.append("/").append(info.transInfo_list.get(i).trans_name).append(info.transInfo_list.get(i).trans_code);
				}
			}
			airLineInfoTv.setText(txt.toString());
		}
		else
		{
			airLineInfoTv.setVisibility(View.INVISIBLE);
		}
		
		
		// A tax_type of 0 labels the price as excluding tax; any other value labels it as tax
		// included.
		if(info.tax_type == 0)
		{
			priceInfoTv.setText("未含税总价");
		}
		else
		{
			priceInfoTv.setText("含税总价");
		}
		
		if(info.price != 0)
		{
			priceTv.setVisibility(View.VISIBLE);
			priceInfoTv.setVisibility(View.VISIBLE);	
			int price =0;
			price = info.price;
			// Tax is added to the fare only for tax_type 1 or 3, e.g. price 2000 and tax 350 show
			// "￥2350"; other types show the bare fare.
			if(( info.tax_type == 1 || info.tax_type == 3) && info.tax != 0)
			{
				price += info.tax;
			}
			
			String priceStr = "￥" + price;
			SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
			// Shrinks only the first character, the currency sign, to 12 dip.
			AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
			builder.setSpan(absoluteSizeSpan, 0, 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			priceTv.setText(builder);
		}
		else
		{
			priceTv.setVisibility(View.GONE);
			priceInfoTv.setVisibility(View.GONE);
		}
		
		if(info.duration != 0)
		{
			durationTv.setVisibility(View.VISIBLE);
			// duration is in minutes, e.g. 125 gives hour 2 and min 5, padded to "02" and "05",
			// giving "约02小时05分钟".
			int hour = info.duration / 60;
			int min = info.duration % 60;
			String hourStr = Integer.toString(hour);
			String minStr = Integer.toString(min);
			String txtHour = hour < 10 ? "0" + hourStr : hourStr;
			String txtMin = min < 10 ? "0" + minStr : minStr;
			String txtChineseHour = "小时";
			String txtChineseMin = "分钟";
			String str = "约" + txtHour + txtChineseHour + txtMin + txtChineseMin;
			
			if(info.cross_days != 0)
			{
				str = str + " " + "+" + info.cross_days + "天";
				SpannableStringBuilder builder = new SpannableStringBuilder(str);
				// The grey span covers indices 0 to 9, the nine-character duration text. The space
				// sits at index 9, and the orange span covers 10 to 13, the "+N天" part. These
				// offsets hold only for two-digit hours and a single-digit day count.
				ForegroundColorSpan boldSpan_1 = new ForegroundColorSpan(Color.parseColor("#8a9399"));
				builder.setSpan(boldSpan_1, 0, 9,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				
				ForegroundColorSpan boldSpan_2 = new ForegroundColorSpan(Color.parseColor("#f55505"));
				builder.setSpan(boldSpan_2, 10, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				durationTv.setText(builder);
			}
			else
			{
				durationTv.setText(str);
			}
		}
		else
		{
			durationTv.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
