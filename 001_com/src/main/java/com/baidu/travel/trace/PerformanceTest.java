/*
 * Performance hooks: start and stop always return false and do nothing. getProcessUid searches
 * running processes for a package name and returns its uid, with -1 when none is found;
 * initializeUid caches that value. initToast shows a toast repeatedly, scheduling the next showing
 * after three seconds.
 */
package com.baidu.travel.trace;

import android.app.ActivityManager;
import android.os.Build;
import android.widget.Toast;

import java.util.HashMap;
import com.baidu.travel.BaiduTravelApp;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PerformanceTest {
	
	private static HashMap<String, Long> mMap = new HashMap<String, Long>();
	
	private static long mSxTraffic_end;
	
	private static long mRxTraffic_end;
	private static long mRxTraffic_start;
	private static long mSxTraffic_start;
	
	private static int mUid = 0;

	public static boolean start(String key) {
		return false;
	}

	private static void initializeUid() {
		// 0 means never looked up and -1 means the lookup failed, so both cases try again.
		if (mUid == 0 || mUid == -1) {
			mUid = PerformanceTest.getProcessUid("com.baidu.travel");
		}
	}

	private static int getProcessUid(String packageName) {
		ActivityManager mActivityManager = (ActivityManager) BaiduTravelApp
				.getContext().getSystemService("activity");
		List<ActivityManager.RunningAppProcessInfo> pList = mActivityManager
				.getRunningAppProcesses();
		for (int i = 0; i < pList.size(); i++) {
			ActivityManager.RunningAppProcessInfo appProcess = pList.get(i);
			if (appProcess.processName.equals(packageName)) {
				try {

					// Returns -1 when the SDK level is below 8 or its string cannot be parsed,
					// because the loop breaks either way.
					if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
						return appProcess.uid;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			}
		}

		return -1;
	}
	
	public static boolean stop(String key) {
		return false;
	}

	/**
	 * Shows while i is at most 2, e.g. starting at 0 shows at 0, 3 and 6 seconds, and i = 3 stops
	 * the chain.
	 */
	static void initToast(Toast toast, int i) {
		if (i <= 2) {
			toast.show();
			execToast(toast, i);
		}

	}

	private static void execToast(final Toast toast, final int i) {
		// A new Timer, with its own thread, is made for each repeat; initToast is then called from
		// that thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				initToast(toast, i + 1);
			}
		}, 3000);
	}

}
