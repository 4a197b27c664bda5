package com.baidu.travel.ui.adapter;

import android.widget.TextView;

import com.baidu.travel.widget.ShowLevelImage;

/**
 * Scenic spot row with score stars, remark count and description.
 */
class SceneCategoryHolder extends BaseHolder {
	ShowLevelImage mCommentsLevel;	//点评星级
	TextView mRemarkCount;	//评语条数
	TextView mDesc;		//描述
}
