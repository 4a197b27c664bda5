/*
 * Holds a row's name, description and selectable wrapper views, so TravelPlanStationAdapter can
 * rebind recycled rows without looking them up again.
 */
package com.baidu.travel.fragment;

import android.widget.RelativeLayout;
import android.widget.TextView;

class TravelPlanStationViewHolder {
	public TextView nameTv;
	public TextView descTv;
	public RelativeLayout selectedRellayout;
	final TravelPlanStationAdapter adapter;
	
	TravelPlanStationViewHolder(TravelPlanStationAdapter adapter){
		this.adapter = adapter;
	}
	
}
