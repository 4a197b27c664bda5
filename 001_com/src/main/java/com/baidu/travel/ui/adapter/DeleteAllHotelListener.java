/*
 * Confirm handler for the delete-all choice of the hotel dialog. It removes every trip item whose
 * getId equals the tapped hotel's from every day of the plan. It then rebuilds the adapter rows
 * from the plan data and schedules a delayed refresh.
 */
package com.baidu.travel.ui.adapter;

import android.content.DialogInterface;

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.statistics.StatisticsV5Helper;

import java.util.Iterator;

/**
 * 删除所有该酒店事件监听器
 *
 */
class DeleteAllHotelListener implements DialogInterface.OnClickListener{

	private UIItem mTagObj;

	final PlanScenceAdapter adapter;

	DeleteAllHotelListener(PlanScenceAdapter adapter, UIItem tagObj) {
		this.adapter = adapter;
		mTagObj = tagObj;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object obj = mTagObj.obj;
		if (obj instanceof PlanDetail.DayItem.TripItem) { //如果是旅行项目类

			adapter.setEdited();
			StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除全部该酒店点击量");
			PlanDetail.DayItem.TripItem tripItem = (PlanDetail.DayItem.TripItem) obj;


			for (PlanDetail.DayItem planItem : adapter.mData.day_list) {

				// An explicit Iterator lets entries be removed while walking the list; removing
				// through the list inside a for-each loop would throw
				// ConcurrentModificationException.
				for (Iterator<PlanDetail.DayItem.TripItem> iterator = planItem.path_list.iterator(); iterator
						.hasNext();) {

					PlanDetail.DayItem.TripItem listItem = iterator
							.next();
					if (tripItem.getId().equals(listItem.getId())) {
						iterator.remove();
					}
				}

			}
			adapter.setAdapterList();
			adapter.delayNotifyDataChange();
		}
	}
}
