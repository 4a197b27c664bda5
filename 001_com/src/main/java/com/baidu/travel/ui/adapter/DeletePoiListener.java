/*
 * Confirm handler that deletes one trip item from the adapter's shown day. It first logs a
 * statistics event chosen by the item type, with a separate label for type 3 when the three-choice
 * hotel dialog is the caller. It then removes the item from the day's path list and its row from
 * the adapter list, and schedules a delayed refresh.
 */
package com.baidu.travel.ui.adapter;

import android.content.DialogInterface;

import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.statistics.StatisticsV5Helper;

class DeletePoiListener implements DialogInterface.OnClickListener {

	private UIItem mTagObj;

	/**
	 * Set only by the three-argument constructor; otherwise false, which selects the plain hotel
	 * label.
	 */
	private boolean isHotelDialog;

	final PlanScenceAdapter adapter;
	
	DeletePoiListener(PlanScenceAdapter adapter, UIItem tagObj) {
		this.adapter = adapter;
		mTagObj = tagObj;
	}
	/**
	 * 酒店删除弹出框时的事件监听
	 *
	 */
	DeletePoiListener(final PlanScenceAdapter adapter, UIItem tagObj, boolean isHotelDialog) {
		this.adapter = adapter;
		mTagObj = tagObj;
		this.isHotelDialog =isHotelDialog;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object obj = mTagObj.obj;
		if (obj instanceof PlanDetail.DayItem.TripItem) { //如果是旅行项目类
			
			adapter.setEdited();
			PlanDetail.DayItem.TripItem tripItem = (PlanDetail.DayItem.TripItem)obj;
			
			switch (tripItem.type) {
			case 0:
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除城际交通次数");
				break;
				
			case 3:
				if (isHotelDialog) {
					StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除单个酒店点击量");
				} else {
					StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除酒店次数");
				}
				break;
			case 2:
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除餐馆次数");
				break;
				
			case 1:
				StatisticsV5Helper.onEvent("V5_1_plan_edit", "删除景点次数");
				break;
			}

			PlanDetail.DayItem day = adapter.getDayItemByTripIndex(adapter.dayTripIndex);
			// The row is removed only if the item is still in the day's path, so the path list and
			// the rows stay in step.
			if (day != null && day.path_list.contains(obj)) {
				day.path_list.remove(obj);
				adapter.mList.remove(mTagObj);
				adapter.delayNotifyDataChange();
			}
		} 
	}
}
