/*
 * Adds to BaseAdapter a typed child-view lookup, getItemView, that checks a SparseArray read from
 * the row's tag before falling back to findViewById.
 */
package com.baidu.travel.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * the base adapter for ListView
 */
public abstract class LVBaseAdapter extends BaseAdapter {
	@SuppressWarnings("unchecked")
	public <T extends View> T getItemView(View view, int rsId){
		SparseArray<View> views = (SparseArray<View>) view.getTag();
		if(views == null) {
			views = new SparseArray<View>();
			view.getTag();
		}
		View rs = views.get(rsId);
		if(rs == null) {
			rs = view.findViewById(rsId);
			views.put(rsId, rs);
		}
		// The cast is unchecked, so the caller's target type must match the view found for rsId.
		return (T) rs;
	}

}
