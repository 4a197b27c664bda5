/*
 * Backs the recommenders grid with a list held by reference, so changes to that list show after
 * notifyDataSetChanged. Each cell is built in code as a vertical LinearLayout holding an ImageView
 * and then a TextView, and cells are reused through convertView. Avatars load through ImageUtils
 * with the display options shared by ImageRecommendListActivity.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ImageRecommendList;

import java.util.List;

/**
 * Cells of the photo recommenders grid: each recommender's avatar and nickname.
 */
class RecommendAdapter extends BaseAdapter {
	private final Context context;
	private final List<ImageRecommendList.ImageRecommend> recommends;

	RecommendAdapter(Context context, List<ImageRecommendList.ImageRecommend> recommends) {
		this.context = context;
		this.recommends = recommends;
	}

	@Override
	public int getCount() {
		return recommends.size();
	}

	@Override
	public Object getItem(int position) {
		return recommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is returned as the id, so an id does not stay with its recommender when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.addView(new ImageView(context));
			cell.addView(new TextView(context));
		}
		ImageRecommendList.ImageRecommend recommend = recommends.get(position);
		// The children are read by index, 0 for the avatar and 1 for the nickname, which matches
		// the order they were added above.
		ImageUtils.displayImage(recommend.avatar_pic, (ImageView) cell.getChildAt(0),
				ImageRecommendListActivity.displayOptions);
		((TextView) cell.getChildAt(1)).setText(recommend.user_nickname);
		return cell;
	}
}
