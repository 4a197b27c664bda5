/*
 * Measures browsing "traces" by name: how many steps and how many seconds pass between a start and
 * a stop. startTrace opens a trace with zero steps, addStepIfOnTrace advances every open trace at
 * once, and stop or stopAll report each trace through StatisticsHelper events and then forget it.
 * Four static maps keyed by trace name hold the state and are created lazily by ensureInit.
 */
package com.baidu.travel.statistics;

import java.util.HashMap;
import com.baidu.travel.util.LogUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RaiderTracer {
	private static final String TAG = "RaiderTracer";
	/**
	 * All four maps are given and lose the same keys together, so a key in the step map means the
	 * trace is open.
	 */
	private static Map<String, Integer> sRaiderSteps;
	private static Map<String, Long> sRaiderStartTimer;
	private static Map<String, Long> sRaiderEndTimer;
	private static Map<String, Boolean> sRaiderOnlineStatus;

	/**
	 * Starting a name that is already open resets its steps and times without reporting the
	 * earlier run.
	 */
	public static void startTrace(String des, boolean isOnline) {
		ensureInit();
		
		LogUtil.d(TAG, "start trace : " + des);
		sRaiderSteps.put(des, 0);
		sRaiderStartTimer.put(des, System.currentTimeMillis());
		sRaiderEndTimer.put(des, System.currentTimeMillis());
		sRaiderOnlineStatus.put(des, isOnline);
	}
	
	public static boolean isOnTrace() {
		ensureInit();
		
		return sRaiderSteps.keySet().size() > 0 ? true : false;
	}

	public static void addStepIfOnTrace() {
		if (isOnTrace()) {
			LogUtil.d(TAG, "add step to all trace");
			// Replacing the value of an existing key is not a structural change, so updating while
			// iterating the key set is allowed.
			for (String trace : sRaiderSteps.keySet()) {
				sRaiderSteps.put(trace, sRaiderSteps.get(trace) + 1);
				sRaiderEndTimer.put(trace, System.currentTimeMillis());
			}
		}
	}

	public static void stop(String des) {
		stop(des, true);
	}

	public static void stopAll() {
		ensureInit();

		LogUtil.d(TAG, "stop all trace !!!");
		// Copied because stop removes keys from the map being iterated.
		Set<String> ts = new HashSet<String>(sRaiderSteps.keySet());
		for (String trace : ts) {
			// Passing false keeps the end time of each trace's last step, not the moment of
			// stopAll.
			stop(trace, false);
		}
	}

	private static void stop(String des, boolean isNeedEndTimer) {
		ensureInit();

		// Unknown or already stopped names are ignored.
		if (sRaiderSteps.containsKey(des) == false) {
			return;
		}
		
		ensureInit();

		LogUtil.d(TAG, "stop trace : " + des);
		if (isNeedEndTimer) {
			sRaiderEndTimer.put(des, System.currentTimeMillis());
		}
		
		output(des);
		sRaiderSteps.remove(des);
		sRaiderStartTimer.remove(des);
		sRaiderEndTimer.remove(des);
		sRaiderOnlineStatus.remove(des);
	}

	private static void ensureInit() {
		if (sRaiderSteps == null) {
			sRaiderSteps = new HashMap<String, Integer>();
		}
		if (sRaiderStartTimer == null) {
			sRaiderStartTimer = new HashMap<String, Long>();
		}
		if (sRaiderEndTimer == null) {
			sRaiderEndTimer = new HashMap<String, Long>();
		}
		if (sRaiderOnlineStatus == null) {
			sRaiderOnlineStatus = new HashMap<String, Boolean>();
		}
	}

	private static void output(String des) {
		ensureInit();
		
		int time = 0;
		if (sRaiderEndTimer.containsKey(des) && sRaiderStartTimer.containsKey(des)) { 
			// Rounded up to whole seconds, e.g. 2500 ms gives 3; 0 ms gives 0, and no time event
			// is then sent.
			time = (int) Math.ceil((double) (sRaiderEndTimer.get(des) - sRaiderStartTimer.get(des)) / 1000);
		}
		LogUtil.d(TAG, des + " with step : " + (sRaiderSteps.containsKey(des) ? sRaiderSteps.get(des) : 0));
		LogUtil.d(TAG, des + " with time : " + time + "s");
		
		// The event names pick online or offline from the flag given to startTrace.
		if (sRaiderOnlineStatus.containsKey(des)) { 
			if (sRaiderOnlineStatus.get(des)) {
				StatisticsHelper.onEvent("V2_City_PV_OL",
						"" + String.valueOf(sRaiderSteps.get(des)));
				if (time != 0) {
					StatisticsHelper.onEvent("V2_City_Time_OL", "" + time);
				}
			} else {
				StatisticsHelper.onEvent("V2_City_PV_OFL",
						"" + String.valueOf(sRaiderSteps.get(des)));
				if (time != 0) {
					StatisticsHelper.onEvent("V2_City_Time_OFL", "" + time);
				}
			}
		}
	}
}
