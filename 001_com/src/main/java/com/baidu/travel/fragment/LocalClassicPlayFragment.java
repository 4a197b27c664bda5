/*
 * Specializes LocalPlayBaseFragment with its own layout, a visible divider and clickable
 * description text, and click statistics for positions 0 and 1.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.statistics.StatisticsV4Helper;

public class LocalClassicPlayFragment extends LocalPlayBaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fragment_local_classic_play, container,
				false);
	}
	
	@Override
	protected void setupDesc(View view) {
		super.setupDesc(view);
		view.findViewById(R.id.divider_above_lv_title).setVisibility(View.VISIBLE);
		//lv_desc
		TextView descView = (TextView) view.findViewById(R.id.lv_desc);
		descView.setVisibility(View.VISIBLE);
		descView.setOnClickListener(this);
		// Only the first desc_list entry is shown. A null or empty list leaves the description
		// text as laid out.
		if (mItem.desc_list!=null&&mItem.desc_list.size()>0) {
			setDescText(descView, mItem.desc_list.get(0).desc);
		}
	}
	@Override
	protected void onClickStatistics(int position) {
		// Positions 0 and 1 log different events, and other positions log nothing.
		if (position == 0) {
			StatisticsV4Helper.onEvent(getActivity(),
					"v4_local", "玩法——经典玩法卡片点击量");
		} else if (position == 1) {
			StatisticsV4Helper.onEvent(getActivity(),
					"v4_guide_detail", "经典玩法目的地点击量");
		}
	}
}
