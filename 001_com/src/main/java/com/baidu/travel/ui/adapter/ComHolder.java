/*
 * Adds the subtitle view that the companion row fills from its suggestion.
 */
package com.baidu.travel.ui.adapter;

import android.widget.TextView;

class ComHolder extends BaseHolder {
	TextView mSubDesc;	//标题补充
}
