/*
 * Keeps one shared list of weakly held plan listeners and broadcasts plan events to them: create,
 * delete, copy, title change, start-time change and adjust. Create, delete and copy also report a
 * plan-count change to UserCenterManager. Listeners need not unregister, because each broadcast
 * drops entries whose listener has been garbage collected. On logout the whole list is emptied, so
 * screens must register again after a new login. Every list access locks on the list itself.
 */
package com.baidu.travel.manager;

import android.content.Context;
import android.os.Bundle;

import com.baidu.travel.BaiduTravelApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PlanManager implements UserCenterManager.IUserInfoChangedListener {
	
    /**
     * Weak references let a registered screen be garbage collected without unregistering, and a
     * null from get() marks an entry to drop.
     */
    private ArrayList<WeakReference<OnPlanDataChangedListener>> mListeners 
    									= new ArrayList<WeakReference<OnPlanDataChangedListener>>();
   private Context mContext;
    
    private static PlanManager mInstance = null;
    /**
     * Registers with UserCenterManager as soon as it is built, so logout events reach it from then
     * on.
     */
    public PlanManager(){
    	mContext = BaiduTravelApp.getContext();
    	UserCenterManager.getInstance(mContext).addUserChangedListener(this);
    }
    public static PlanManager getInstance(){
    	// The outer check skips the lock once the instance exists, and the inner check stops two
    	// threads that both passed it from each building one.
    	if (mInstance == null) {
    		synchronized (PlanManager.class) {
				if (mInstance == null) {
			    	mInstance = new PlanManager();
				}
			}
    	}
    	return mInstance;
    }
    
    private void notifyUserCenterManager(int count) {
    	Bundle bundle = new Bundle();
    	// The count is sent as a signed delta under the "delta" key with event code 12, for
    	// example -1 for a delete and 1 for a create or copy.
    	bundle.putInt("delta", count);
    	UserCenterManager.getInstance(mContext).setUserInfoChange(12, bundle);
    }
    
    private void notifyUserCenterManager(int count, int score, int wealth) {
    	notifyUserCenterManager(count);
    	UserCenterManager.updateUserWealth(mContext, score, wealth);
    }
    
    public void notifyDeletePlan(String id){
    	notifyUserCenterManager(-1);
    	synchronized(mListeners){
    		// Walks backwards so that removing a cleared entry at index i only shifts entries
    		// already visited; with three entries and the middle one cleared, index 1 is removed
    		// and the loop goes on at 0.
    		for (int i = mListeners.size() - 1; i >= 0; i--) {
    			OnPlanDataChangedListener listener = mListeners.get(i).get();
    			if (listener == null) {
    				mListeners.remove(i);
    			} else {
    				listener.onDeletePlan(id);
    			}
    		}
    	}
    }
    
    public void notifyModifyPlanStartTime(String id, long startTime){
    	synchronized(mListeners){
    		for (int i = mListeners.size() - 1; i >= 0; i--) {
    			OnPlanDataChangedListener listener = mListeners.get(i).get();
    			if (listener == null) {
    				mListeners.remove(i);
    			} else {
    				listener.onModifyPlanStartTime(id, startTime);
    			}
    		}
    	}
    }
    
    public void notifyCreatePlan(String id){
    	notifyUserCenterManager(1);
    	synchronized(mListeners){
    		for (int i = mListeners.size() - 1; i >= 0; i--) {
    			OnPlanDataChangedListener listener = mListeners.get(i).get();
    			if (listener == null) {
    				mListeners.remove(i);
    			} else {
    				listener.onCreatePlan(id);
    			}
    		}
    	}
    }
    
    public void notifyModifyPlanTitle(String id, String title){
    	synchronized(mListeners){
    		for (int i = mListeners.size() - 1; i >= 0; i--) {
    			OnPlanDataChangedListener listener = mListeners.get(i).get();
    			if (listener == null) {
    				mListeners.remove(i);
    			} else {
    				listener.onModifyPlanTitle(id, title);
    			}
    		}
    	}
    }
    
    public void notifyAdjustPlan(String id){
    	synchronized(mListeners){
    		for (int i = mListeners.size() - 1; i >= 0; i--) {
    			OnPlanDataChangedListener listener = mListeners.get(i).get();
    			if (listener == null) {
    				mListeners.remove(i);
    			} else {
    				listener.onAdjustPlan(id);
    			}
    		}
    	}
    }
    
    /**
     * A copy counts as a new plan: the count rises by one, the score and wealth changes are passed
     * on, and listeners get onCreatePlan.
     */
    public void notifyCopyPlan(String id, int score, int wealth){
    	notifyUserCenterManager(1, score, wealth);
    	synchronized(mListeners){
    		for (int i = mListeners.size() - 1; i >= 0; i--) {
    			OnPlanDataChangedListener listener = mListeners.get(i).get();
    			if (listener == null) {
    				mListeners.remove(i);
    			} else {
    				listener.onCreatePlan(id);
    			}
    		}
    	}
    }
    
    public void registPlanDataChangedListener(OnPlanDataChangedListener listener){
    	if( listener != null ){
    		synchronized(mListeners){
	    		for (int i = mListeners.size() - 1; i >= 0; i--) {
	    			OnPlanDataChangedListener temp = mListeners.get(i).get();
	    			// Compares by identity, so registering the same object twice keeps one entry;
	    			// cleared entries are left for the next broadcast to prune.
	    			if (temp == listener) {
	    				return;
	    			}
	    		}
	    		mListeners.add(new WeakReference<OnPlanDataChangedListener>(listener));
    		}
    	}
    }
    
    public void unregistPlanDataChangedListener(OnPlanDataChangedListener listener){
    	if( listener != null ){
    		synchronized(mListeners){
	    		// Stops at the first match, which is the only one because registration refuses
	    		// duplicates.
	    		for (int i = mListeners.size() - 1; i >= 0; i--) {
	    			OnPlanDataChangedListener temp = mListeners.get(i).get();
	    			if (temp == listener) {
	    				mListeners.remove(i);
	    				return;
	    			}
	    		}
    		}
    	}
    }
    
	@Override
	public void onUserInfoChanged(int type, Bundle bundle) {
		switch (type) {
		// Other event types are ignored, and logout drops every listener whether or not its screen
		// still exists.
		case UserCenterManager.EVENT_LOGOUT:
			if (mListeners != null) {
				synchronized(mListeners){
					if (mListeners != null) {
						mListeners.clear();
					}
				}
			}
			break;
		}
	}

	/**
	 * A class with empty default bodies, so a subclass overrides only the events it needs.
	 */
	public static class OnPlanDataChangedListener {
		//删除行程
		public void onDeletePlan(String id){};
		//新建行程
		public void onCreatePlan(String id){};
		//修改行程出发时间
		public void onModifyPlanStartTime(String id, long newStartTime){};
		//修改行程标题
		public void onModifyPlanTitle(String id, String newTitle){};
		//调整行程
		public void onAdjustPlan(String id){};
		
	}
}
