package com.baidu.travel.ui.adapter;

import android.widget.TextView;

import com.baidu.travel.widget.ShowLevelImage;

/**
 * Hotel row; mPriceIcon is hidden when the price is not positive.
 */
class HotelCategoryHolder extends BaseHolder {
	ShowLevelImage mCommentsLevel;	//点评星级
	TextView mRemarkCounts;		//点评条数
	TextView mPriceIcon;	//价格单位标识
	TextView mPrice;	//价格
	TextView mLevel;	//级别
}
