/*
 * Holds two int constants, Expand and GoTo, and the callback interface for changed filter
 * selections.
 */
package com.baidu.travel.manager;

import com.baidu.travel.model.AllForeignHotelListVo.TagsVo;

import java.util.List;

public class FilterWidgetManage {
	
	public static final int Expand=0;
	public static final int GoTo=1;
	
	/**
	 * 当筛选项值变化后的回调
	 */
	public interface OnFilterDataChangeListener{
		
		public void onFilterChange(List<TagsVo>tag);
	}

}
