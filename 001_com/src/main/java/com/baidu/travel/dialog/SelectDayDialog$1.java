package com.baidu.travel.dialog;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class SelectDayDialog$1 implements OnWheelChangedListener {

	final SelectDayDialog dialog;

	SelectDayDialog$1(SelectDayDialog dialog) {
		super();
		this.dialog = dialog;
	}

	// 根据开始时间, 修正结束时间范围
	@Override
	public void onChanged(WheelView wheelview, int i, int j) {
		// After the start wheel moves, the end range becomes start+1..dayCount and the end wheel
		// resets to its first item. With dayCount 5 and start 3, end offers 4 and 5.
		int sCur = wheelview.getCurrentItem();
		int sDay = dialog.startAdapter.getDayAt(sCur);
		int temp = dialog.endWheel.getCurrentItem();
		temp = dialog.endAdapter.getDayAt(temp);
		dialog.endAdapter.setDayRange(sDay + 1, dialog.dayCount);
		dialog.endWheel.setCurrentItem(0);
	}
}
