package com.baidu.travel.ui.adapter;

import android.widget.TextView;

/**
 * Travel note row; mTripTime shows a date built from a seconds timestamp.
 */
class NotesCategoryHolder extends BaseHolder {
	TextView mUserInfo;	//所有者信息
	TextView mTripTime;	//出行时间
	TextView mDays;	//天数
}
