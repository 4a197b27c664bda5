/*
 * Runs the auto-push check when its alarm broadcast arrives and ignores every other action.
 */
package com.baidu.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.travel.util.AutoPushUtils;

/**
 * 主动推送定时检测：AutoPushUtils 设置的闹钟到点后检查推送条件（并设置下一次闹钟）
 */
public class TravelAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action must match, spelling included, the one the alarm is set with.
		if (intent != null && "com.baidu.travel.monitior".equals(intent.getAction())) {
			AutoPushUtils.checkAutoPushCondition(context);
		}
	}
}
