/*
 * Runs the main entry screen. On creation it fills the content with the home fragment, starts
 * location requests and the intent handling, and either shows a security alert or posts the launch
 * extras for later processing. It also starts the remote config, the launch statistics and an
 * update check. Back uses a two-press exit: exitPending and a delayed handler message 2 are set on
 * the first press and cleared in onPause. When the screen is destroyed it clears the token and
 * config state, and it ends the process unless an album publish is running.
 */
package com.baidu.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.baidu.travel.R;
import com.baidu.travel.config.Config;
import com.baidu.travel.data.LvyouRemoteConfig;
import com.baidu.travel.fragment.HomeFragment;
import com.baidu.travel.manager.AppUpdateManagerLC;
import com.baidu.travel.statistics.EventStats;
import com.baidu.travel.statistics.EventStatistics;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.AccessTokenKeeper;
import com.baidu.travel.util.OSUtil;
import com.baidu.travel.util.ProcessWithIntentUtil;
import com.baidu.travel.util.SecurityUtils;
import com.baidu.travel.util.LocationInfo;
import com.baidu.travel.util.LocationManager;
import com.baidu.travel.util.LocationUtils;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.ToastUtils;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.ui.BaseActivity;

public class HomeActivity extends BaseActivity {
    protected Toast toast2;
    /**
     * Set by the first back press. It turns the next back press into a real exit. It is reset in
     * onPause.
     */
    boolean exitPending = false;

    private LocationManager userManager;

    /**
     * Receives message 2, which is sent 2000 ms after the first back press and removed in onPause.
     */
    private Handler handler2 = new HomeExitHandler(this);

    public static String SECURITY_ERROR_KEY = "security_error";

    /**
     * Posts the work to a Handler created on the calling thread, so the extras are handled on a
     * later turn of the message loop, after onCreate or onNewIntent returns.
     */
    private void dispatchLaunchExtras(Bundle extras) {
        new Handler().post(new LaunchExtrasRunnable(this, extras));
    }

    private void showSecurityError() {
        SecurityUtils.popupAlertDialog(this);
    }


    /**
     * Always logs one launch event. It logs a second event only when the map app's package is
     * installed.
     */
    void reportLaunchStats() {
        EventStatistics.onEvent("V4_third_app", "【启动旅游】启动旅游量");

        if (ExternalUtils.isAppInstalled("com.baidu.BaiduMap")) {
            EventStatistics.onEvent("V4_third_app", "【启动旅游】百度地图安装量");
        }
    }

    /**
     * Asks for a fresh location only when there is no cached location info or its city is empty.
     */
    void refreshUserState(){
        userManager = LocationManager.getInstance();
        LocationInfo locationInfo = userManager.getLocationInfo();
        if(locationInfo == null || StringUtils.isEmpty(locationInfo.city)){
            LocationManager.getInstance().requestLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair of request code 10000 and result code 10010 closes the home screen. Any
        // other result is ignored here.
        if (requestCode == 10000 && resultCode == 10010) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // First press: show the toast and schedule message 2 for 2 × 1000 = 2000 ms later. Second
        // press while exitPending is still true: log the event and finish.
        if (!exitPending) {
            exitPending = true;
            toast2 = ToastUtils.show(this, R.string.one_more_click_to_quit);
            handler2.sendEmptyMessageDelayed(2, 2 * 1000);
        } else {
            EventStats.onEvent("V2_stat_others", "退出提示-确定点击量");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshUserState();
        // The home fragment is added to the back stack. commitAllowingStateLoss lets the commit go
        // through even if state has already been saved.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, HomeFragment.newInstance());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        LocationUtils.requestLocation(this, new HomeLocationListener(this), false);
        ProcessWithIntentUtil.processWithIntent(this,getIntent());
        
        Intent intent = getIntent();
        if (null != intent) {
            boolean hasSecurityError = false;
            // Any exception while reading the extra is swallowed, and the intent is then treated
            // as having no security error.
            try {
                hasSecurityError = intent.getBooleanExtra(SECURITY_ERROR_KEY, false);
            } catch (Exception e) {
            }
            if (hasSecurityError) {
                showSecurityError();
            } else {
                // 处理启动逻辑
                dispatchLaunchExtras(intent.getExtras());
            }
        }
        // These three calls run on every creation, after the intent has been handled.
        LvyouRemoteConfig.init(null);
        reportLaunchStats();
        AppUpdateManagerLC.getInstance().startCheck(this, true);
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The token and the global ongoing flag are cleared before the process may be killed
        // below.
        AccessTokenKeeper.clear(this);
        Config.appOnGoing = false;
        ActivityStats.onActivityDestroy(this);
        // The process is ended only when no album publish is in progress.
        if (!PictureAlbumPublishService.mRunning.get()) {
            OSUtil.killProcess();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that ProcessWithIntentUtil can handle skip the security-error and launch-extras path
        // entirely.
        if (ProcessWithIntentUtil.checkIntent(intent)) {
            ProcessWithIntentUtil.processWithIntent(this, intent);
        } else {
            if (null != intent) {
                boolean hasSecurityError = false;
                try {
                    hasSecurityError = intent.getBooleanExtra(SECURITY_ERROR_KEY, false);
                } catch (Exception e) {
                }
                if (hasSecurityError) {
                    showSecurityError();
                } else {
                    // 处理启动逻辑
                    dispatchLaunchExtras(intent.getExtras());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (toast2 != null) {
            toast2.cancel();
        }
        // Cancelling the toast, removing the pending message and resetting the flag means the next
        // back press starts a new two-press cycle.
        handler2.removeMessages(2);
        exitPending = false;
    }
}
