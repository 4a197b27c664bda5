/*
 * Subclasses describe sections and rows through the abstract methods. The final overrides map each
 * flat list position to a section and an in-section index. They do this by walking the sections
 * from the start on every call, so each lookup is linear in the section count. A header takes the
 * first position of each section and has in-section index -1, which makes it view type 0 and a
 * disabled row. Nothing is cached, so section counts must not change between notifyDataSetChanged
 * calls.
 */
package com.baidu.travel.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.travel.ui.widget.PinnedHeaderListViewEx;

/**
 * 分组列表的Adapter：每组先是一行组标题（getSectionHeaderView），再是该组的
 * getCountForSection 行内容（getItemView）。列表位置与（组, 组内位置）之间的换算在这里完成，
 * PinnedHeaderListViewEx 用它把当前组的标题钉在顶部。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements
		PinnedHeaderListViewEx.PinnedSectionedHeaderAdapter {

	/**
	 * Headers take type 0, so the subclass's row types are shifted up by one.
	 */
	private static final int HEADER_VIEW_TYPE = 0;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	/**
	 * 组内行的类型，0 到 getItemViewTypeCount()-1。
	 */
	public int getItemViewType(int section, int position) {
		return 0;
	}

	public int getItemViewTypeCount() {
		return 1;
	}

	@Override
	public final int getCount() {
		int count = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			// Each section adds one header row. For example, sections of 2 and 3 rows give a count
			// of 7.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		// Header positions yield null here, and id -1 below, without calling the subclass.
		return inSection < 0 ? null : getItem(section, inSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		return inSection < 0 ? -1 : getItemId(section, inSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection < 0) {
			return HEADER_VIEW_TYPE;
		}
		// For example, with getItemViewTypeCount of 2, row types 0 and 1 become 1 and 2, and
		// getViewTypeCount reports 3.
		return getItemViewType(section, inSection) + 1;
	}

	@Override
	public final int getViewTypeCount() {
		return getItemViewTypeCount() + 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

	/**
	 * 位置所在的组；超出范围时返回最后一组。
	 */
	@Override
	public final int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			// Trace with sections of 2 and 3 rows. Section 0 covers positions 0 to 2 and section 1
			// covers 3 to 6, so position 4 falls in section 1.
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		// With no sections this returns 0 rather than -1.
		return Math.max(sections - 1, 0);
	}

	/**
	 * 位置在组内的序号；组标题行返回 -1。
	 */
	public final int getPositionInSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int i = 0; i < sections; i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				// Position 4 gives 4 - 3 - 1 = 0, the first row of section 1. Position 3 gives -1,
				// the header of section 1.
				return position - start - 1;
			}
			start = end;
		}
		// Positions past the end also report -1, so they count as headers.
		return -1;
	}
}
