/*
 * Runs on the looper of the thread that created it and changes the activity's fields directly, so
 * each message must carry the station object itself in obj.
 */
package com.baidu.travel.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

// Keeps the selected station list and the finish button in sync with fragment messages
class StationMessageHandler extends Handler {
	final PlanAddTrafficStationActicity activity;

	StationMessageHandler(PlanAddTrafficStationActicity acticity){
		this.activity = acticity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Object obj = msg.obj;
		switch (msg.what) {
		case PlanAddTrafficStationActicity.ADD_STATION:
			// contains relies on the station's equals, so a station that is already selected is
			// not added twice; the count refreshes either way.
			if (obj != null && !activity.mTrafficStationList.contains(obj)) {
				activity.mTrafficStationList.add(obj);
			}
			activity.showFinishNum();
			break;
		case PlanAddTrafficStationActicity.REMOVE_STATION:
			if (obj != null && activity.mTrafficStationList.contains(obj)) {
				activity.mTrafficStationList.remove(obj);
			}
			activity.showFinishNum();
			break;
		case PlanAddTrafficStationActicity.DATA_READY:
			activity.mBtnFinish.setVisibility(View.VISIBLE);
			activity.showFinishNum();
			break;
		case PlanAddTrafficStationActicity.DATA_ERROR:
			// Hides finish after a load error; the next ADD_STATION, REMOVE_STATION or DATA_READY
			// makes it visible again.
			activity.mBtnFinish.setVisibility(View.GONE);
			break;
		}
	}
	
}
