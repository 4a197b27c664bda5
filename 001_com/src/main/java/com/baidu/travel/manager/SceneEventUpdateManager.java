/*
 * Lets SceneEventData objects register for answered-event notices and asks each affected one to
 * reload its data one second later on the main thread.
 */
package com.baidu.travel.manager;

import android.os.Handler;
import android.os.Looper;

import com.baidu.travel.data.SceneEventData;

import java.util.HashSet;
import java.util.Set;

public class SceneEventUpdateManager {
	
	private static SceneEventUpdateManager sManager;
	
	private Set<SceneEventData> mObservers;
	
	private Handler mHandler;
	
	public static SceneEventUpdateManager getInstace() {
		synchronized (SceneEventUpdateManager.class) {
			if (sManager == null) {
				sManager = new SceneEventUpdateManager();
			}
		}
		
		return sManager;
	}
	
	private SceneEventUpdateManager() {
		mObservers = new HashSet<SceneEventData>();
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public void addObserver(SceneEventData data) {
		mObservers.add(data);
	}
	
	public void removeObserver(SceneEventData data) {
		mObservers.remove(data);
	}
	
	public void triggerEventAnswered(String id) {
		for (final SceneEventData data : mObservers) {
			// removeEvent's result tells whether this observer held the event, and only those
			// observers reload.
			boolean shouldUpdate = data.getEventResult().removeEvent(id);
			if (shouldUpdate) {
				// Posted to the main looper, so reloads run there whatever thread calls this
				// method.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						data.requestData();
					}
				}, 1000L);
			}
		}
	}

}
