/*
 * Fills the shared POI row layout from each HotelModel, builds the rating and description strings
 * from optional fields, and leaves the distance slot empty.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.HotelModel;

import java.util.ArrayList;

/**
 * 酒店列表：图片、酒店名、评分和点评数、优惠价、档次与地址。列表直接使用调用方的 ArrayList。
 */
public class HotelListAdapter extends ListBaseAdapter<HotelModel> {

	public HotelListAdapter(Context context, ArrayList<HotelModel> hotels) {
		super(context, hotels);
		mResource = R.layout.ui_gap_poi_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, parent, false);
		}
		HotelModel hotel = mData.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		// Cleared first so a recycled row never keeps the previous hotel's picture when this one
		// has none or is still loading.
		image.setImageDrawable(null);
		if (!TextUtils.isEmpty(hotel.pic)) {
			ImageUtils.displayImage(hotel.pic, image, ImageUtils.getEmptyDisplayImageOptions());
		}
		((TextView) convertView.findViewById(R.id.name)).setText(hotel.hotel_name);
		// A score of 4.5 with 120 reviews reads "4.5 (120)". With no score but 3 reviews it reads
		// " (3)". With a count of 0, only the score shows.
		String rating = TextUtils.isEmpty(hotel.comment_score) ? "" : hotel.comment_score;
		if (hotel.comment_count > 0) {
			rating += " (" + hotel.comment_count + ")";
		}
		((TextView) convertView.findViewById(R.id.rating)).setText(rating);
		((TextView) convertView.findViewById(R.id.price)).setText(
				TextUtils.isEmpty(hotel.price) ? "" : ("¥" + hotel.price));
		// Level and address are joined with a space when both exist; otherwise whichever one is
		// present is shown. With neither, the address value itself is used.
		String desc = TextUtils.isEmpty(hotel.level) ? hotel.hotel_address
				: (TextUtils.isEmpty(hotel.hotel_address) ? hotel.level : hotel.level + " " + hotel.hotel_address);
		((TextView) convertView.findViewById(R.id.desc)).setText(desc);
		((TextView) convertView.findViewById(R.id.distance)).setText("");
		return convertView;
	}
}
