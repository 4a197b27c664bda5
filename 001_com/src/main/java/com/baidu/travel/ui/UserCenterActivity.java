/*
 * Not an Android activity but a static router: toNewActivity chooses between the remark list and
 * the main screen from the show type and the bundle.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.os.Bundle;

import com.baidu.travel.activity.TravelAddRemarkListActivity;
import com.baidu.travel.activity.TravelMainActivity;

/**
 * 个人中心的入口：SHOW_SPECIFY_PAGE 加上 "checkList" 指定打开哪一页。
 * checkList 为 7 时是"去过的地方"点评列表（继续写点评），其余打开自己的个人中心。
 */
public class UserCenterActivity {

	public static final int SHOW_SPECIFY_PAGE = 1;

	private static final int PAGE_ADD_REMARK = 7;

	public static void toNewActivity(Context context, int showType, Bundle bundle) {
		// A null context starts nothing.
		if (context == null) {
			return;
		}
		// For example, showType 1 with checkList 7 opens the remark list; a missing checkList
		// reads as 0 and, like a null bundle or another showType, opens the main screen.
		if (showType == SHOW_SPECIFY_PAGE && bundle != null && bundle.getInt("checkList") == PAGE_ADD_REMARK) {
			TravelAddRemarkListActivity.start(context);
		} else {
			TravelMainActivity.startTravelMainActivity(context);
		}
	}
}
