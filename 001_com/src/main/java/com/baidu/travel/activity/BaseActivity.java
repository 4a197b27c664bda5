/*
 * Base activity that screens extend. It hooks each lifecycle callback to shared helpers for
 * statistics, tracing and recording. It also turns a server Response into a user message and a
 * follow-up action: showTip picks the text, and checkBadResponse adds the logout, refresh or
 * clock-offset handling. The static sInBackground flag is shared by every instance:
 * onUserLeaveHint sets it, any onResume clears it, and a check five seconds later reads it to
 * decide whether to stop tracing. pName is pushed onto the statistics path in onCreate and popped
 * in onDestroy.
 */
package com.baidu.travel.activity;

import android.content.Context;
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
import com.baidu.travel.config.Config;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.NetEngine;
import com.baidu.travel.net.response.Response;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.OutOfMemoryHandler;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.UARecorderUtils;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity {
    protected boolean mHandleSearchKey;
    protected boolean mHandleMenuKey;
    protected boolean mHandleBackKey;
    protected static final int MESSAGE_CHECK_BACKGROUND = 1;
    /**
     * Static, so one activity leaving and another resuming within the delay counts as staying in
     * the foreground.
     */
    protected static boolean sInBackground = false;
    boolean isAdded;
    protected static final String TAG = "BaseActivity";
    /**
     * Used by checkBadResponse to call setTimeOffset when errno is 14.
     */
    public NetEngine mEngine = NetEngine.getInstance(this);
    private Toast mToast;
    private TextView mToastText;
    String desc;
    /**
     * True from onPause until the next onResume.
     */
    protected boolean mPaused = false;
    /**
     * When true at onResume, onCreate is replayed with the stored bundle and the flag is reset
     * first, so the replay happens once.
     */
    protected boolean mActivityCleaned = false;
    /**
     * Kept only so that onResume can replay onCreate with the same bundle.
     */
    private Bundle mSavedInstanceState = null;
    /**
     * Subclasses must set this before calling super.onCreate, or an empty name is appended while
     * onDestroy pops the later name.
     */
    protected String pName = "";

    /**
     * Returns true only when inflation succeeds. On any Exception or OutOfMemoryError it runs
     * OutOfMemoryHandler, finishes the activity and returns false, so callers should stop their
     * setup on false.
     */
    protected boolean setupContentView(int layoutResID) {
        boolean result = false;
        try {
            super.setContentView(layoutResID);
            result = true;
        } catch (Exception e) {
            OutOfMemoryHandler.handle();
            if (e != null) {
                e.printStackTrace();
            }
            finish();
        } catch (OutOfMemoryError e) {
            OutOfMemoryHandler.handle();
            if (e != null) {
                e.printStackTrace();
            }
            finish();
        }

        return result;

    }

    // Stops all tracing if the app is still in background when the delayed check fires
    private static Handler sCheckBackgroundHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MESSAGE_CHECK_BACKGROUND) {
                if (RaiderTracer.isOnTrace() && sInBackground) {
                    RaiderTracer.stopAll();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        StatisticsPathUtil.append(pName);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !isAdded) {
        }
    }

    protected void setNameDesc(String name) {
        desc = name;
    };

    @Override
    protected void onResume() {
        BatSDK.onResume(this);
        mPaused = false;
        // Clearing the flag here makes a pending background check do nothing if the user comes
        // back within five seconds.
        sInBackground = false;
        if (mActivityCleaned) {
            mActivityCleaned = false;
            onCreate(mSavedInstanceState);
        }

        super.onResume();
        StatisticsHelper.onActivityResume(this);
        RaiderTracer.addStepIfOnTrace();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default back handling.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
        StatisticsPathUtil.popOut(pName);
    }

    /**
     * Per-instance handler used for the delayed login redirect and for suicide.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses the focused view's window token. If nothing has focus, the keyboard is left as is.
     */
    protected void hideInputMethod() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // Maps server error codes to message string resources
    private static HashMap<Integer, Integer> sErrorCode2ResIdMap =
            new HashMap<Integer, Integer>();
    static {
        sErrorCode2ResIdMap.put(1, 2131690243);
        sErrorCode2ResIdMap.put(2, 2131690255);
        sErrorCode2ResIdMap.put(3, 2131690241);
        sErrorCode2ResIdMap.put(4, 2131690253);
        sErrorCode2ResIdMap.put(6, 2131690254);
        sErrorCode2ResIdMap.put(7, 2131690242);
        sErrorCode2ResIdMap.put(8, 2131690240);
        sErrorCode2ResIdMap.put(9, 2131690239);
        sErrorCode2ResIdMap.put(11, 2131690244);
        sErrorCode2ResIdMap.put(12, 2131690245);
        sErrorCode2ResIdMap.put(14, 2131690251);
        sErrorCode2ResIdMap.put(15, 2131690241);
        sErrorCode2ResIdMap.put(101, 2131690250);
        sErrorCode2ResIdMap.put(109, 2131690249);
        sErrorCode2ResIdMap.put(200, 2131690247);
        sErrorCode2ResIdMap.put(201, 2131690248);
        sErrorCode2ResIdMap.put(309, 2131690246);
        sErrorCode2ResIdMap.put(-1, 2131690252);
        sErrorCode2ResIdMap.put(233, 2131690713);
    }

    /**
     * err starts as the resource for code -1. A mapped code such as 233 replaces it, while an
     * unmapped code such as 5 keeps it. Codes 6 and 309 are mapped but show no toast.
     */
    public void showTip(int errcode) {
        int err = sErrorCode2ResIdMap.get(-1);
        try {
            // Unmapped codes throw on unboxing and keep the default message
            err = sErrorCode2ResIdMap.get(errcode);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (errcode != 6
                && errcode != 309) {
            DialogUtils.showToast(getString(err), false);
        }

    }

    /**
     * Returns false only for a non-null response with errno 0. A null response or any nonzero
     * errno returns true after a message is shown.
     */
    protected boolean checkBadResponse(Response response) {
        boolean hasError = true;
        LogUtil.v(TAG, "checkBadResponse....");
        if (response == null) {
            // A null response while offline uses the DialogUtils toast. A null response while
            // connected uses this activity's own toast.
            if (!NetClient.isNetworkConnected(getApplicationContext())) {
                DialogUtils.showToast(this,
                        getString(2131690713), false);
            } else {
                showToast(getString(2131690338));
            }
        } else {
            int errno = response.errno;
            if (errno == 0) {
                hasError = false;
            } else {
                // The tip is shown before any code-specific action, so errno 2 still gets its
                // toast before logout.
                showTip(errno);
                // Code 3 refreshes user data. Code 2 logs out and, unless Config.isShowLogin,
                // opens the login page 400 ms later. Code 14 resyncs the engine's time offset.
                if (errno == 3) {
                    UserCenterManager.getInstance(this.getApplicationContext()).requestUserData();
                }
                if (errno == 2) {
                    UserCenterManager.getInstance(this).doLogout();
                    if (!Config.isShowLogin) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil
                                .d(TAG,
                                        "Redirect to Login Page from BaseActivity!");
                                UserCenterManager.getInstance(BaseActivity.this.getApplicationContext()).gotoLoginPage(BaseActivity.this);
                            }
                        }, 400);
                    }
                } else if (errno == 14) {
                    mEngine.setTimeOffset();
                }
            }
        }
        return hasError;
    }

    /**
     * Does nothing if the layout has no title_text view or the title is null.
     */
    protected void setTitleText(String title) {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
    }

    protected void setTitleText(int resid) {
        setTitleText(getString(resid));
    }

    /**
     * extras may be null, in which case the Intent carries only the target class.
     */
    protected void startActivity(Class<?> c, Bundle extras) {
        Intent intent = new Intent(this, c);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    /**
     * Same as startActivity above, but the result comes back with RequestCode.
     */
    protected void startActivityForResult(Class<?> c, Bundle extras,
            int RequestCode) {
        Intent intent = new Intent(this, c);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, RequestCode);
    }

    @Override
    protected void onPause() {
        BatSDK.onPause(this);
        mPaused = true;
        // Dismisses any pending DialogUtils toast so it does not stay on screen after the activity
        // pauses.
        DialogUtils.dismissToast();
        super.onPause();
        StatisticsHelper.onActivityPause(this);
    }

    /**
     * Schedules the check only while tracing is on. removeMessages first means repeated leave
     * hints keep a single pending check and restart its 5000 ms delay.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        sInBackground = true;
        if (RaiderTracer.isOnTrace()) {
            sCheckBackgroundHandler.removeMessages(MESSAGE_CHECK_BACKGROUND);
            sCheckBackgroundHandler.sendMessageDelayed(Message.obtain(
                    sCheckBackgroundHandler, MESSAGE_CHECK_BACKGROUND),
                    5000L);
        }
    }

    /**
     * Runs the framework low-memory callback, then returns the flag that onResume checks to replay
     * onCreate.
     */
    public boolean cleanActivity() {
        super.onLowMemory();
        return mActivityCleaned;
    }

    /**
     * One Toast per activity is built on the first call from an inflated layout. Later calls only
     * change its text and show it again.
     */
    public void showToast(String msg) {
        if (mToast != null && mToastText != null) {
            mToastText.setText(msg);
        } else {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View frameView = inflater.inflate(2130969031, null);
            mToast = new Toast(this);
            mToastText = (TextView) frameView.findViewById(R.id.toast_text);
            mToastText.setText(msg);
            mToast.setView(frameView);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Shares mToast and mToastText with the String overload, so whichever overload runs first
     * builds the toast.
     */
    protected void showToast(int msg) {
        if (mToast != null && mToastText != null) {
            mToastText.setText(msg);
        } else {
            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View frameView = inflater.inflate(2130969031, null);
            mToast = new Toast(this);
            mToastText = (TextView) frameView.findViewById(R.id.toast_text);
            mToastText.setText(msg);
            mToast.setView(frameView);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * Shows a message, then finishes the activity one second later through mHandler.
     */
    protected void suicide() {
        DialogUtils.showToast(2131689855);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseActivity.this.finish();
            }
        }, 1000);
    }
}
