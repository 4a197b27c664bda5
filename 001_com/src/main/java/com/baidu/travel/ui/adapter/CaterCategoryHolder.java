/*
 * Holds a restaurant row's rating image, review count, price with its unit marker, and up to three
 * recommended-dish tags.
 */
package com.baidu.travel.ui.adapter;

import android.widget.TextView;

import com.baidu.travel.widget.ShowLevelImage;

class CaterCategoryHolder extends BaseHolder {
	ShowLevelImage mCommentsLevel;
	TextView mRemarkCounts;
	TextView mPrice;
	TextView mPriceIcon;
	TextView mTag1;
	TextView mTag2;
	TextView mTag3;
}
