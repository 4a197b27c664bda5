/*
 * Adds the destination row's place path and its line of plan and note counts.
 */
package com.baidu.travel.ui.adapter;

import android.widget.TextView;

class DesCategoryHolder extends BaseHolder {
	TextView mPath;
	TextView mSubWord;	//底边提示
}
