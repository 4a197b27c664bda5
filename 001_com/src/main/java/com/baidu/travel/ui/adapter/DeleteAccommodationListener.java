/*
 * Confirm handler that removes the shown day's accommodation. It clears the accommodation in the
 * plan data, drops its row from the adapter's list and schedules a delayed refresh.
 */
package com.baidu.travel.ui.adapter;

import android.content.DialogInterface;

import com.baidu.travel.model.PlanDetail;

class DeleteAccommodationListener implements DialogInterface.OnClickListener {
	 private UIItem mTagObj;

	final PlanScenceAdapter adapter;
	     

	DeleteAccommodationListener(PlanScenceAdapter adapter, UIItem tagObj) {
		this.adapter = adapter;
		mTagObj = tagObj;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Object obj = mTagObj.obj;
		if (obj instanceof PlanDetail.DayItem.Accommodation) { //如果是住宿项
			
			adapter.setEdited();

			// The day is found by its trip_index field, not by its position in day_list.
			PlanDetail.DayItem day = adapter.getDayItemByTripIndex(adapter.dayTripIndex);
			if (day != null) {
				day.accommodation = null;
			}
			adapter.mList.remove(mTagObj);
			
			adapter.delayNotifyDataChange();
			
			
		} 
	}
}
