/*
 * Shows trip themes as rows of image, title and place name, backed by a list that callers grow
 * with addData and empty with clear. Views are cached per row in a ViewHolder and every field is
 * rebound on each getView call.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.TripThemeList;
import com.baidu.travel.model.TripThemeList.ThemeListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TripThemeListAdapter extends BaseAdapter{
	private ArrayList<ThemeListItem> mData;

	private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.vector_default_image)
			.showImageOnFail(R.drawable.vector_default_image)
			.showStubImage(R.drawable.vector_default_image)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();

	private LayoutInflater mInflater;

	public TripThemeListAdapter() {
		// Takes the application context from BaiduTravelApp for the inflater, so the adapter needs
		// no context from its caller.
		Context context = BaiduTravelApp.getContext();
		mData = new ArrayList<TripThemeList.ThemeListItem>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addData(List<ThemeListItem> data) {
		// A null list is ignored; otherwise items are appended after existing ones, and callers
		// refresh the list themselves.
		if (data != null) {
			mData.addAll(data);
		}
	}

	public void clear() {
		mData.clear();
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		// Out-of-range positions return null instead of throwing; getView indexes mData directly
		// without this check.
		return (position >= 0 && position < mData.size()) ? mData
				.get(position) : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_trip_theme, parent,
					false);

			ViewHolder holder = new ViewHolder();
			holder.mImage = (ImageView) convertView.findViewById(R.id.item_image);
			holder.mTitle = (TextView) convertView.findViewById(R.id.text);
			holder.mContent = (TextView) convertView.findViewById(R.id.text_content);

			convertView.setTag(holder);

		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		ThemeListItem item = mData.get(position);
		// The shared options show the default image for empty URLs, for failures and while
		// loading.
		ImageUtils.displayImage(item.pic_url, holder.mImage, mImageOptions,0);
		// Both text fields are set on every branch because a recycled view may carry the previous
		// item's state; INVISIBLE, unlike GONE, keeps the empty field's layout space.
		if (!TextUtils.isEmpty(item.theme_name)) {
			holder.mTitle.setText(item.theme_name);
			holder.mTitle.setVisibility(View.VISIBLE);
		} else {
			holder.mTitle.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(item.pl_name)) {
			holder.mContent.setText(item.pl_name);
			holder.mContent.setVisibility(View.VISIBLE);
		} else {
			holder.mContent.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}




	/**
	 * Holds the three child views found once at inflation, so rebinding skips repeated
	 * findViewById calls.
	 */
	public static class ViewHolder {
		ImageView mImage;
		TextView mTitle;
		TextView mContent;
	}
}
