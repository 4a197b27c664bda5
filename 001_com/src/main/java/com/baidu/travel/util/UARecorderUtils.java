/*
 * Each hook returns early when the switch is off or the activity is null. startUARecorder
 * initialises the UserRecorder singleton with the activity's application before reporting the
 * start, so for any activity it must come before the stop and destroy hooks.
 */
package com.baidu.travel.util;

import android.app.Activity;

import com.baidu.travel.config.Config;
import com.baidu.utest.uarecord.local.record.ActivityRecorder;
import com.baidu.utest.uarecord.local.record.UserRecorder;

/**
 * Hooks of the user-action recorder into an activity's life cycle. Recording runs only when
 * Config.UARECORDER_SWITCH is on.
 */
public class UARecorderUtils {

	public static void startUARecorder(Activity activity) {
		if (!Config.UARECORDER_SWITCH || activity == null) {
			return;
		}
		// init runs on every start, with false each time.
		UserRecorder.getInstance().init(activity.getApplication(), false);
		ActivityRecorder.doActivityStart(activity);
	}

	public static void stopUARecorder(Activity activity) {
		if (!Config.UARECORDER_SWITCH || activity == null) {
			return;
		}
		ActivityRecorder.doActivityStop(activity);
	}

	public static void destroyUARecorder(Activity activity) {
		if (!Config.UARECORDER_SWITCH || activity == null) {
			return;
		}
		ActivityRecorder.doActivityDestroy(activity);
	}
}
