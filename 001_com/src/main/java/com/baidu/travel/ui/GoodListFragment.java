/*
 * Builds the goods list in code rather than from a layout. getInstance stores the shopping data
 * and the online flag in the arguments, and onCreateView reads them back and appends one inflated
 * row per good into a vertical list inside a scroll view. newItemView is shared, so its row layout
 * and its online rule hold for both callers.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.SceneShopping;

/**
 * 购物页"特产"一栏：逐项显示名称、图片和介绍。isOnline 为 false（离线包数据）时不加载网络图片。
 */
public class GoodListFragment extends Fragment {

	private static final String KEY_DATA = "data";
	private static final String KEY_ONLINE = "online";

	/**
	 * The data travels in the arguments, so it survives re-creation of the fragment as a
	 * serialized copy.
	 */
	public static GoodListFragment getInstance(SceneShopping shopping, boolean isOnline) {
		GoodListFragment fragment = new GoodListFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_DATA, shopping);
		args.putBoolean(KEY_ONLINE, isOnline);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(list);
		SceneShopping shopping = (SceneShopping) getArguments().getSerializable(KEY_DATA);
		boolean online = getArguments().getBoolean(KEY_ONLINE);
		// Null data or a null goods list gives an empty scroll view; null entries are skipped one
		// by one.
		if (shopping != null && shopping.goods != null) {
			for (SceneShopping.Good good : shopping.goods) {
				if (good != null) {
					list.addView(newItemView(inflater, list, good.key, good.pic_url, good.desc, online));
				}
			}
		}
		return scroll;
	}

	/**
	 * 一项的视图，BusinessPlaceListFragment 也用它。
	 */
	static View newItemView(LayoutInflater inflater, ViewGroup parent, String title, String picUrl, String desc,
			boolean online) {
		// attachToRoot is false because the caller adds the row to the list itself.
		View item = inflater.inflate(R.layout.ui_gap_shopping_item, parent, false);
		((TextView) item.findViewById(R.id.title)).setText(title);
		((TextView) item.findViewById(R.id.desc)).setText(desc);
		// The image view is touched only when online and a URL exists; otherwise it keeps whatever
		// visibility the row layout gives it.
		if (online && !TextUtils.isEmpty(picUrl)) {
			ImageView image = (ImageView) item.findViewById(R.id.image);
			image.setVisibility(View.VISIBLE);
			ImageUtils.displayImage(picUrl, image, ImageUtils.getEmptyDisplayImageOptions());
		}
		return item;
	}
}
