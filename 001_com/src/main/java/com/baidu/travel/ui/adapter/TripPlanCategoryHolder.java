package com.baidu.travel.ui.adapter;

import android.widget.TextView;

/**
 * Trip plan row; mTripPlan shows the waypoints joined by arrows.
 */
class TripPlanCategoryHolder extends BaseHolder {
	TextView mTripDays;		//出行天数
	TextView mBeginning;	//出发时间
	private TextView mSubTitle;	//副标题		
	TextView mUserName;		//用户标识
	TextView mTripPlan;		//行程路线
}
