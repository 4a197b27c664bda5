/*
 * Base for the app's screens. It ties each activity's lifecycle to PageStatistics, BatSDK,
 * EventStats and ActivityStats, and supplies shared helpers for toasts, progress dialogs, keyboard
 * hiding and server error codes. A screen can re-run onCreate with its stored Bundle, either on
 * the next onResume when needsRecreate is set or one second after showDataError. Leaving the app
 * is tracked across all screens by the static userLeaving flag and a static handler.
 * onUserLeaveHint sets the flag and schedules a check, any onResume clears it, and the check stops
 * RaiderTracer if the flag is still set five seconds later.
 */
package com.baidu.travel.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.batsdk.BatSDK;
import com.baidu.travel.R;
import com.baidu.travel.statistics.AppLifecycle;
import com.baidu.travel.statistics.EventStats;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.MemoryUtils;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.ToastUtils;
import com.baidu.travel.net.NetEngine;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.statistics.RaiderTracer;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity {
	public NetEngine networkHelper = NetEngine.getInstance(this);
	
	/**
	 * 是否需要对Activity进行重建
	 */
	protected boolean needsRecreate = false;
	/**
	 * Holds the Bundle given to onCreate, kept so onResume and RetryTask can call onCreate again
	 * with the same state. It is null on a fresh start.
	 */
	private Bundle savedState = null;
	
	/**
	 * Reported to PageStatistics in onCreate and onDestroy. A subclass must set it before
	 * super.onCreate runs, for example in a field initializer, or the empty name is reported.
	 */
	protected String pageName = "";
	protected boolean wasResumed;
	protected boolean wasStopped;
	/** Set by the screens that are shown inside a tab host. */
	protected boolean isTabChild;
	/** Set by the screens whose layout draws its own title bar. */
	protected boolean useCustomTitle;
	/** Set by the screens that page their lists. */
	protected boolean pageFlag;
	/** Set by the search pages of the older version. */
	protected boolean isSearchPage;
	protected boolean isInputPage;
    /**
     * Static, so it spans every screen. onUserLeaveHint sets it, any screen's onResume clears it,
     * and LeaveTimeoutHandler reads it.
     */
    protected static boolean userLeaving = false;
    /**
     * One handler shared by all screens, so at most one leave check (message 1) is pending at a
     * time.
     */
    private static Handler sessionHandler = new LeaveTimeoutHandler();
	
	/**
	 * Starts the target screen in this task. params, when given, are copied in as extras.
	 */
	protected void openActivity(Class<?> activity, Bundle params) {
		Intent intent = new Intent(this, activity);
		if (params != null) {
			intent.putExtras(params);
		}
		startActivity(intent);
	}
	
	/**
	 * The custom toast view is inflated once and then reused. Later calls only swap the text and
	 * show the same Toast again instead of stacking new ones.
	 */
	public void showToast(String message) {
		if (toast == null || toastText == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.mytoast, null);
			toast = new Toast(this);
			toastText = (TextView) view.findViewById(R.id.txtToast);
			toastText.setText(message);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toastText.setText(message);
		}
		toast.show();
	}
	
	/**
	 * Uses the same reuse as showToast, with the text taken from a string resource. Both methods
	 * share toast and toastText.
	 */
	public void showToastResource(int messageResId) {
		if (toast == null || toastText == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.mytoast, null);
			toast = new Toast(this);
			toastText = (TextView) view.findViewById(R.id.txtToast);
			toastText.setText(messageResId);
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toastText.setText(messageResId);
		}
		toast.show();
	}
	
	private Toast toast;
	/**
	 * Called by a screen with pages of its own after it switched them, for what its tab shows
	 * outside those pages; nothing by default.
	 */
	protected void updateTabState() {
	}

	private TextView toastText;
	
	/** 取消输入法的焦点。*/
	protected void hideKeyboard() {
		// Does nothing when no view has focus, because the window token comes from the focused
		// view.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Finishes directly without calling super, so fragments on the back stack are not popped
	 * first.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Each run records a page start, including the re-runs from onResume and RetryTask.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		savedState = savedInstanceState;
		super.onCreate(savedInstanceState);
		PageStatistics.onPageStart(pageName);
	}
	
	@Override
	protected void onDestroy() {
		// Drops any pending RetryTask so it cannot re-run onCreate after the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
		ActivityStats.onDestroyed(this);
		PageStatistics.onPageEnd(pageName);
	}
	
	/**
	 * True between onPause and onResume.
	 */
	protected boolean paused = false;

    @Override protected void onPause() {
        BatSDK.onPause(this);
        paused = true;
        ToastUtils.cancel();
        super.onPause();
        EventStats.onPause(this);
    }
    
    @Override protected void onResume() {
        BatSDK.onResume(this);
        paused = false;
        userLeaving = false;
        // When a subclass set needsRecreate, onCreate runs again with the stored Bundle before
        // super.onResume. The flag is cleared first, so each request is handled once.
        if (needsRecreate) {
            needsRecreate = false;
            onCreate(savedState);
        }
        super.onResume();
        EventStats.onResume(this);
        AppLifecycle.onAppResumed();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	ActivityStats.onStarted(this);
    }
    
    @Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onStopped(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeaving = true;
        // 延时5秒发送离开检查消息
        if (AppLifecycle.isLeavingApp()) {
            sessionHandler.removeMessages(1);
            sessionHandler.sendMessageDelayed(Message.obtain(sessionHandler,
                    1), 5000);
        }
    }
    
    boolean hasFocus = false;
 	@Override
 	public void onWindowFocusChanged(boolean hasFocus) {
 		super.onWindowFocusChanged(hasFocus);
 		if (hasFocus && !this.hasFocus) {
 		}
 	}
    
	/**
	 * Created with the activity on the main thread, so RetryTask runs there.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Inflates the layout. On any Exception or OutOfMemoryError it calls MemoryUtils.release,
	 * finishes the screen and returns false, so callers should stop setting up views when it
	 * returns false.
	 */
	public boolean setContentViewSafely(int layoutResID){
		boolean hasMemory = true;
		try {
			super.setContentView(layoutResID);
		} catch (Exception e) {
			MemoryUtils.release();
			if (e != null) {
				e.printStackTrace();
			}
			finish();
			hasMemory = false;
		} catch (OutOfMemoryError e) {
			MemoryUtils.release();
			if (e != null) {
				e.printStackTrace();
			}
			finish();
			hasMemory = false;
		}
		return hasMemory;
	}

	/**
	 * Maps server errno values to message strings; errno 3 and 15 share one message. The -1 entry
	 * must stay in the map, because showErrorMessage unboxes it outside its try block.
	 */
	private static HashMap<Integer, Integer> errorMessages =new HashMap<Integer, Integer>();
	static{
		errorMessages.put(1, R.string.err_internal_error);//系统内部出错
		errorMessages.put(2, R.string.err_user_not_login);//用户未登录，或者session无效
		errorMessages.put(3, R.string.err_form_check_fail);//表单检验失败
		errorMessages.put(4, R.string.err_user_no_rights);//用户无权限
		errorMessages.put(6, R.string.err_user_not_acived);//用户未激活
		errorMessages.put(7, R.string.err_form_valid_fail);//表单校验失败
		errorMessages.put(8, R.string.err_confilter_failed);//过滤词检查出错
		errorMessages.put(9, R.string.err_actsctrl_failed);//行为控制出错
		errorMessages.put(11, R.string.err_location_failed);//用户位置无法获取
		errorMessages.put(12, R.string.err_location_failed_2);//位置id转换失败
		errorMessages.put(14, R.string.err_system_time);//系统时间校验失败
		errorMessages.put(15, R.string.err_form_check_fail);//表单检验失败
		
		errorMessages.put(101, R.string.err_scene_not_exist);//场景不存在
		errorMessages.put(109, R.string.err_scene_mod_not_exist);//该场景不存在相应的组件
		
		errorMessages.put(200, R.string.err_notes_not_exists);//游记不存在
		errorMessages.put(201, R.string.err_notes_post_not_exists);//游记下的帖子不存在
		
		errorMessages.put(309, R.string.err_no_username);//登录接口中没有昵称
		
		errorMessages.put(-1, R.string.err_unknown); //未知错误
		
	    errorMessages.put(233, R.string.networkerr_message); //HTTP请求失败
	}
	
	
	/**
     * 显示错误信息
     * 
     * @param errno 错误码
     */
    public void showErrorMessage(int errno) {
		// Starts from the -1 message. For an errno missing from the map, get returns null and
		// unboxing throws NullPointerException, which is caught so the fallback remains. For
		// example, errno 5 shows err_unknown and errno 200 shows err_notes_not_exists.
		int errorMessageID = errorMessages.get(-1);
		try{
			errorMessageID = errorMessages.get(errno);
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Errno 6 and 309 are looked up but never shown.
		if(errno != 6 && errno != 309){
			ToastUtils.show(getString(errorMessageID), false);
		}
	}
    
    /** The screen's title. */
    protected void setTitleText(int resId) {
    	setTitle(resId);
    }

    /**
     * Whether response failed (none, or a non-zero errno); a failure is shown as its error message.
     */
    protected boolean checkResponseError(Response response) {
    	// A null response shows the -1 message and returns true. A good response returns false and
    	// shows nothing.
    	if (!Response.isBadResponse(response)) {
    		return false;
    	}
    	showErrorMessage(response == null ? -1 : response.errno);
    	return true;
    }

    private ProgressDialog progressDialog;

    /** Shows a waiting dialog with message, built on context; onCancel hears it cancelled (may be null). */
    public void showProgressDialog(String message, DialogInterface.OnCancelListener onCancel, Context context) {
    	// Any dialog already showing is dismissed first, so progressDialog holds at most one.
    	dismissProgressDialog();
    	progressDialog = new ProgressDialog(context);
    	progressDialog.setMessage(message);
    	progressDialog.setOnCancelListener(onCancel);
    	progressDialog.show();
    }

    public void showProgressDialog(String message) {
    	showProgressDialog(message, null, this);
    }

    /** A waiting dialog for work on thread: cancelling the dialog interrupts the thread. */
    public void showCancelableDialog(String message, final Thread thread) {
    	showProgressDialog(message, new DialogInterface.OnCancelListener() {
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			// Interrupting only stops a thread that checks its interrupt flag or is blocked in
    			// an interruptible call.
    			thread.interrupt();
    		}
    	}, this);
    }

    /**
     * Does nothing when no dialog is held. Clearing the field lets the next showProgressDialog
     * build a fresh dialog.
     */
    public void dismissProgressDialog() {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }

    /**
     * After the toast, RetryTask re-runs onCreate on handler 1000 ms later. onDestroy removes the
     * task if the screen closes first.
     */
    protected void showDataError() {
		ToastUtils.show(R.string.data_error);
		handler.postDelayed(new RetryTask(this), 1000L);
	}

    /**
     * 离开检查：用户离开页面5秒后仍没有页面回到前台，就当作离开了应用，停止所有跟踪。
     */
    static class LeaveTimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Stops tracing only if no screen resumed during the wait, so userLeaving is still
            // true, and a trace is running.
            if (msg.what == 1 && userLeaving && RaiderTracer.isOnTrace()) {
                RaiderTracer.stopAll();
            }
        }
    }

    /**
     * 数据出错后重试：像重建页面那样用保存的状态再执行一次 onCreate。
     */
    static class RetryTask implements Runnable {
        /**
         * Held until the task runs or onDestroy removes it from the handler.
         */
        private final BaseActivity activity;

        RetryTask(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.onCreate(activity.savedState);
        }
    }
}
