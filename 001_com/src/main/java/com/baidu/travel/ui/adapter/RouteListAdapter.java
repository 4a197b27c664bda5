/*
 * Binds each Route in the list data to a row built from adapter_route_list_item, reusing rows
 * through a Holder kept in the view tag. getView fills the title, description, picture, a scene
 * count taken from the route's path, and the keywords, hiding the count and keyword views when
 * their data is empty. setShowAllDesc switches rows between a two-line ellipsized description on a
 * selector background and a plain white background, and the change shows as rows are next bound.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.RouteList.Route;
import com.baidu.travel.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class RouteListAdapter extends ListBaseAdapter {
	private static String TAG = RouteListAdapter.class.getSimpleName();
	private static final int MAX_LINE = 2;
	/**
	 * Options for route pictures: default_img shows while loading, the image is scaled exactly to
	 * the view, and it is cached both on disc and in memory.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
	/**
	 * False from the constructor; when true, rows get a white background instead of the selector,
	 * and getView does not apply the two-line limit.
	 */
	private boolean mShowAllDesc;

	public void setShowAllDesc(boolean show) {
		mShowAllDesc = show;
	}

	public RouteListAdapter(Context context, ArrayList<Route> datas) {
		super(context, datas);
		mResource = R.layout.adapter_route_list_item;
		mShowAllDesc = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each guard returns the recycled view unchanged instead of binding: for null data, for a
		// position outside 0 to size-1, or for a null entry.
		if (mData == null) {
			return convertView;
		}

		LogUtil.v(TAG, "getview position =" + position);
		if (position < 0 || position >= mData.size()) {
			return convertView;
		}
		Route entity = (Route) mData.get(position);
		if (entity == null) {
			return convertView;
		}

		Holder holder;
		// A new row is inflated and its child views are looked up once; recycled rows take the
		// same Holder back from their tag.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(mResource, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.image_container);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.keywords = (TextView) convertView.findViewById(R.id.keywords);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.title.setText(entity.Key);
		if (!mShowAllDesc) {
			holder.desc.setMaxLines(MAX_LINE);
			holder.desc.setEllipsize(TextUtils.TruncateAt.END);
			convertView.setBackgroundResource(R.drawable.bg_list_item_selector);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		holder.desc.setText(entity.desc);
		if (!TextUtils.isEmpty(entity.pic_url)) {
			ImageUtils.displayImage(entity.pic_url, holder.image, mOptions, 0);
		} else {
			holder.image.setImageResource(R.drawable.default_img);
		}
		if (entity.path == null || entity.path.size() == 0) {
			holder.number.setVisibility(View.GONE);
		} else {
			holder.number.setVisibility(View.VISIBLE);
			// the count is shown large, the label after it small
			String number = String.valueOf(entity.path.size());
			String s = number + mContext.getString(R.string.route_list_search_scene_number);
			SpannableString ss = new SpannableString(s);
			ss.setSpan(new AbsoluteSizeSpan(30), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(14), number.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.number.setText(ss);
		}
		if (TextUtils.isEmpty(entity.keyword)) {
			holder.keywords.setVisibility(View.GONE);
		} else {
			holder.keywords.setVisibility(View.VISIBLE);
			holder.keywords.setText(entity.keyword);
		}
		return convertView;
	}

	class Holder {
		TextView desc;
		ImageView image;
		RelativeLayout imageContainer;
		TextView keywords;
		TextView number;
		TextView title;
	}
}
