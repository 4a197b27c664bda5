package com.baidu.travel.ui.adapter;

import android.view.View;
import android.widget.TextView;

/**
 * Views of one row, filled in getView. A new one is made per row and is not kept on the view.
 */
class ViewHolder {

	TextView poi_tv, type_tv, day_tv;

	View poi_view, day_btn, new_view, delete;

	View divider,drag_img;

	final PlanScenceAdapter adapter;

	ViewHolder(PlanScenceAdapter adapter) {
		this.adapter = adapter;
	}
}
