/*
 * Holds the views all search rows share and the row type the adapter checks before reusing a
 * recycled view.
 */
package com.baidu.travel.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.util.StringUtils;

class BaseHolder {
	protected String mCategoryType;
	
	protected TextView mCategoryTitle;	//分类标题
	protected TextView mName;	//名称
	protected ImageView mPicture;//大图
	
	/**
	 * An empty or null type keeps the earlier value.
	 */
	public void setType(String type) {
		if (!StringUtils.isEmpty(type)) {
			mCategoryType = type;
		}
	}
	
	public String getType() {
		return mCategoryType;
	}
}
