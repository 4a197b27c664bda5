/*
 * Connects Cordova plugin calls to server requests that add, remove or check a favorite, or save
 * or cancel footprints. Each public method builds a request object, registers an anonymous
 * listener on it, starts the request and records the pair in requestsByData. When the request
 * reports, its listener removes that entry, answers the CallbackContext and usually shows a toast.
 * A successful favorite change also posts a one-step count change to UserCenterManager.
 * cancelAllRequests uses the shared map to stop and detach every request still recorded.
 */
package com.baidu.cordova.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.travel.data.CancelFavoriteData;
import com.baidu.travel.data.CheckFavoriteData;
import com.baidu.travel.data.DoFavoriteData;
import com.baidu.travel.data.FootprintSaveAndCancelData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;

/**
 * Cordova服务器端请求的工具类
 */
public class CordovaRequestUtils {

	/**
	 * Pending requests mapped to their listeners. An entry is added after its request starts and
	 * removed by its listener on any status change, which lets cancelAllRequests reach the ones
	 * still open.
	 */
	HashMap<LvyouData, LvyouData.DataChangedListener> requestsByData = new HashMap<LvyouData, LvyouData.DataChangedListener>();
	
    /**
     * 收藏景点
     * @param id
     * @param type
     * @param callbackContext
     */
    public void addFavorite(final Context context, final String id, final String source, int type, final CallbackContext callbackContext) {
        // A null or empty id sends nothing and never invokes the callback, so the JavaScript side
        // gets no reply.
        if (!TextUtils.isEmpty(id)) {
            final DoFavoriteData data = new DoFavoriteData(context, id, type);
            DataChangedListener listener = new DataChangedListener() {
                @Override
                public void DataStatusChanged(RequestTask task, int action, int resid) {
                	// Drops the finished request from the pending map before reporting, whatever
                	// the outcome.
                	requestsByData.remove(data);
                    switch (action) {
                    case LvyouData.DATA_SUCCESS:
                        DialogUtils.showToast(2131691633);
                        callbackContext.success();
                        //发送消息，个人中心头部收藏数+1
                        int id_userinfo = "6".equals(source) ? 73 : 72;
                        // Source "6" selects change id 73 and any other source selects 72. The
                        // bundle carries delta 1 and the id so the user center can adjust its
                        // favorite count.
                        Bundle bundle = new Bundle();
                        bundle.putInt("delta", 1);
                        bundle.putString("id", id);
                        UserCenterManager.getInstance(context).setUserInfoChange(id_userinfo, bundle);
                        break;
                    default:
                    	// Any action other than DATA_SUCCESS counts as a failure. The raw server
                    	// content goes back to JavaScript, and the toast is shown only when
                    	// checkNetWorkWithToast returns true.
                    	callbackContext.error(task.getOriginalContent());
                    	if (DialogUtils.checkNetWorkWithToast()) {
                    		DialogUtils.showToast(2131690267);
                    	}
                    	break;
                    }
                }
            };
            // The listener is attached before postRequest, so it is in place before the request
            // can report.
            data.registerDataChangedListener(listener);
            data.postRequest();
            requestsByData.put(data, listener);
        }
    }
    
	/**
	 * 取消收藏景点
	 */
	public void removeFavorite(final Context context, final String id, final String source, int type, final CallbackContext callbackContext) {
		if (!TextUtils.isEmpty(id)) {
			// Same flow as addFavorite, but with a cancel request that gets null as its second
			// constructor argument.
			final CancelFavoriteData data = new CancelFavoriteData(context, null, id, type);
			DataChangedListener listener = new DataChangedListener() {
				
				@Override
				public void DataStatusChanged(RequestTask task, int action, int resid) {
					requestsByData.remove(data);
					switch (action) {
					case LvyouData.DATA_SUCCESS:
						callbackContext.success();
						DialogUtils.showToast(2131691634);
						//发送消息，个人中心头部收藏数-1
						int id_userinfo = "6".equals(source) ? 73 : 72;
						// Uses the same change-id choice as addFavorite, with delta -1 so the
						// count drops by one.
						Bundle bundle = new Bundle();
                        bundle.putInt("delta", -1);
                        bundle.putString("id", id);
						UserCenterManager.getInstance(context).setUserInfoChange(id_userinfo, bundle);
						break;
					default:
						callbackContext.error(task.getOriginalContent());
						if (DialogUtils.checkNetWorkWithToast()) {
							DialogUtils.showToast(2131690268);
						}
						break;
					}
				}
			};
			data.registerDataChangedListener(listener);
			data.postRequest();
			requestsByData.put(data, listener);
		}
	}
	
	/**
	 * 该景点是否已收藏的请求
	 * @param id
	 * @param callbackContext
	 */
	public void checkFavorite(Context context, final String id, int type, final CallbackContext callbackContext) {
		if (!TextUtils.isEmpty(id)) {
			// Built with request id 105, which the listener checks before answering. This method
			// starts it with requestData, where the others use postRequest.
			final CheckFavoriteData data = new CheckFavoriteData(context, id, type, 105);
			DataChangedListener listener = new DataChangedListener() {
				
				@Override
				public void DataStatusChanged(RequestTask task, int action, int resid) {
					requestsByData.remove(data);
					// Only a status change whose request id is 105 answers the callback. Any other
					// id is ignored once its map entry has been removed.
					if (data.getReqId() == 105) {
						switch (action) {
						case LvyouData.DATA_SUCCESS:
							// On success the request's data goes to JavaScript as the result.
							callbackContext.success(task.getData());
							break;
						default:
							// A failure reports the number -2 rather than server content, and no
							// toast is shown.
							callbackContext.error(-2);
							break;
						}
					}
				}
			};
			data.registerDataChangedListener(listener);
			data.requestData();
			requestsByData.put(data, listener);
		}
	}
	
	/**
	 * 保存足迹
	 * @param context
	 * @param callbackContext
	 * @param ids
	 */
	public void saveFootprints(Context context, CallbackContext callbackContext, String... ids){
		// A null varargs array sends nothing. An empty one still posts a request with zero ids in
		// the save slot.
		if(ids != null) {
			String[] saveStrings = new String[ids.length];
			for(int i=0; i<ids.length; i++) {
				saveStrings[i] = ids[i];
			}
			// The copied ids go in the save slot with the cancel slot null, and the shared
			// listener picks its toasts from that.
			postFootprintRequest(context, callbackContext, saveStrings, null);
		}
	}
	
	/**
	 * 取消足迹
	 * @param callbackContext
	 * @param ids
	 */
	public void cancelFootprints(Context context, CallbackContext callbackContext, String... ids){
		if(ids != null) {
			String[] cancelStrings = new String[ids.length];
			for(int i=0; i<ids.length; i++) {
				cancelStrings[i] = ids[i];
			}
			// Mirrors saveFootprints: the ids fill the cancel slot and the save slot is null.
			postFootprintRequest(context, callbackContext, null,cancelStrings);
		}
	}
	
	/**
	 * 增加或取足迹的请求共用这一个方法，如果saveIds存在则为增加，cancelIds存在为取消
	 * @param context
	 * @param callbackContext
	 * @param saveIds
	 * @param cancelIds
	 */
	private void postFootprintRequest(Context context, final CallbackContext callbackContext, final String[] saveIds, final String[] cancelIds){
		// From the two public callers exactly one of saveIds and cancelIds is non-null, and that
		// one decides which success or failure toast appears.
		final FootprintSaveAndCancelData data = new FootprintSaveAndCancelData(context, saveIds, cancelIds);
		DataChangedListener listener = new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int action, int resid) {
				requestsByData.remove(data);
				switch (action) {
				case LvyouData.DATA_SUCCESS:
					callbackContext.success();
					// saveIds is tested first, so if both arrays were set the save toasts would be
					// chosen.
					if (saveIds != null) {
						DialogUtils.showToast(2131690304);
					} else if (cancelIds != null) {
						DialogUtils.showToast(2131690309);
					}
					break;
				default:
					callbackContext.error(task.getOriginalContent());
					if (DialogUtils.checkNetWorkWithToast()) {
						if (saveIds != null) {
							DialogUtils.showToast(2131690302);
						} else if (cancelIds != null) {
							DialogUtils.showToast(2131690308);
						}
					}
					break;
				}
			}
		};
		data.registerDataChangedListener(listener);
		data.postRequest();
		requestsByData.put(data, listener);
	}
	
	/**
	 * Cancels each recorded request's current task and unregisters its listener, then empties the
	 * map. Entries with a null key or listener are skipped but still cleared.
	 */
	public void cancelAllRequests() {
		Set<Map.Entry<LvyouData, DataChangedListener>> entrySet = requestsByData.entrySet();
		for (Map.Entry<LvyouData, DataChangedListener> entry : entrySet) {
			LvyouData key = entry.getKey();
			DataChangedListener listener = entry.getValue();
			if (key != null && listener != null) {
				key.cancelCurrentTask();
				key.unregisterDataChangedListener(listener);
			}
		}
		
		requestsByData.clear();
	}
}
