/*
 * Gives subclasses a list that is never null when it comes from the constructor, plus
 * bounds-checked lookups, and leaves row building to them.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter的基类：持有数据列表 mData、行布局 mResource 和 LayoutInflater，
 * 子类只需实现 getView。
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mData;
	/** 行布局，由子类设置 */
	protected int mResource;
	protected LayoutInflater mLayoutInflater;

	public ListBaseAdapter(Context context) {
		this(context, null);
	}

	public ListBaseAdapter(Context context, List<T> data) {
		mContext = context;
		// A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null
		// list is kept as given, so changes the caller makes show up after notifyDataSetChanged.
		mData = data != null ? data : new ArrayList<T>();
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to size-1 return null instead of throwing.
		return mData == null || position < 0 || position >= mData.size() ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 列表数据前面的头部行数，默认没有。
	 */
	public int getHeadCount() {
		return 0;
	}
}
