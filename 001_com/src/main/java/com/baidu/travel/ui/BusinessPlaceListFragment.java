/*
 * Builds a scrolling vertical list of business-district rows from the SceneShopping stored in its
 * arguments. Each row comes from GoodListFragment.newItemView, using the place's key, picture url
 * and description. The online flag saved by getInstance is passed to every row. The data travels
 * in the arguments Bundle, so it is still there when the fragment is re-created.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.travel.model.SceneShopping;

/**
 * 购物页"商圈"一栏：逐项显示商圈名称、图片和介绍，版式与 GoodListFragment 相同。
 */
public class BusinessPlaceListFragment extends Fragment {

	private static final String KEY_DATA = "data";
	private static final String KEY_ONLINE = "online";

	/**
	 * @param isChina 国内还是国外的目的地；两者显示相同
	 */
	public static BusinessPlaceListFragment getInstance(SceneShopping shopping, boolean isChina, boolean isOnline) {
		BusinessPlaceListFragment fragment = new BusinessPlaceListFragment();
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
		// A missing shopping object or district list gives an empty scroll view, and null entries
		// in the list are skipped.
		if (shopping != null && shopping.business != null) {
			for (SceneShopping.BusinessPlace place : shopping.business) {
				if (place != null) {
					list.addView(GoodListFragment.newItemView(inflater, list, place.key, place.pic_url, place.desc, online));
				}
			}
		}
		return scroll;
	}
}
