/*
 * Hands each downloaded note, together with the current show mode, to a recycled
 * NoteOfflineListItem, which draws itself.
 */
package com.baidu.travel.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.travel.model.NoteList.NotesListItem;
import com.baidu.travel.ui.widget.NoteOfflineListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的游记列表，每行是一个 NoteOfflineListItem。showMode 为 1 时是编辑（多选）模式，
 * 由行自己显示选中状态。
 */
public class NoteAdapter extends BaseAdapter {

	private final Context mContext;
	private int mShowMode;
	/**
	 * Never null: both this initializer and setData replace null with an empty list.
	 */
	private List<NotesListItem> mData = new ArrayList<NotesListItem>();

	public NoteAdapter(Context context, int showMode) {
		mContext = context;
		mShowMode = showMode;
	}

	public void setShowMode(int showMode) {
		mShowMode = showMode;
	}

	/**
	 * 返回列表本身，调用方可直接增删后再 setData / notifyDataSetChanged。
	 */
	public List<NotesListItem> getmData() {
		return mData;
	}

	public void setData(List<NotesListItem> data) {
		// Like setShowMode, this does not redraw; the caller must call notifyDataSetChanged
		// afterwards.
		mData = data != null ? data : new ArrayList<NotesListItem>();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public NotesListItem getItem(int position) {
		return position < 0 || position >= mData.size() ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteOfflineListItem item = convertView instanceof NoteOfflineListItem ? (NoteOfflineListItem) convertView
				: new NoteOfflineListItem(mContext);
		// The mode is pushed on every bind, so a notifyDataSetChanged after setShowMode switches
		// every visible row.
		item.setData(mData.get(position), mShowMode);
		return item;
	}
}
