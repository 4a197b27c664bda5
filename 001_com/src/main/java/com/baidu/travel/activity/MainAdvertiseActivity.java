/*
 * Runs the launch splash screen: it either waits a fixed time when PreferenceHelper reports a
 * launch or update, or registers with AdManager and waits up to 2.5 s for an ad. The AdManager
 * callbacks loadSuccess and loadFailed load the ad image and call triggerShowAD. That method sets
 * mReqDone so the timeout no longer exits, then reveals the ad layout after a minimum delay and
 * starts a per-second countdown on mHandler. Every exit path goes through exit(), which clears
 * pending handler messages and calls startHomeActivity; that method may postpone itself so the
 * page stays visible long enough. Ad clicks are routed by advertise.type to a scene on the home
 * screen, a web page or the mall.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.AdManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.model.LaunchAdvertise;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MainAdvertiseActivity extends BaseActivity implements View.OnClickListener, AdManager.LoadingAdListener {

    /**
     * Delay before finishing when no ad is requested.
     */
    public static final int DURATION_SHOW_GUIDE = 3000;
    /**
     * Interval in ms between countdown ticks.
     */
    public static final int DURATION = 1000;
    /**
     * Starting value of mCounting until onCreate replaces it with the number parsed from the
     * string resource.
     */
    public static final int MAX_SECOND_TIMING = 3;
    /**
     * triggerShowAD defers showing only while its call count is within this limit, so only the
     * first call can be deferred and any later call shows at once.
     */
    public static final int MAX_RETRY_SHOWING_COUNTS = 1;
    public static final int MSG_COUNTING = 1;
    public static final int MSG_FINISH = 2;
    public static final int MSG_TIMEOUT_REQ_AD = 3;
    public static final int MSG_RETRY_SHOW_AD = 4;
    
    /**
     * If no ad callback has set mReqDone within this many ms, MSG_TIMEOUT_REQ_AD exits to the home
     * screen.
     */
    public static final int TIMEOUT_REQ_AD_TIME = 2500;
    /**
     * startHomeActivity postpones exits that are not skip clicks until this many ms have passed
     * since mResumeStartTime.
     */
    public static final int MIN_SHOWING_TIME = 2000;
    /**
     * The ad layout gets this percentage of the display height.
     */
    public static final int PERCENT_OF_HEIGHT = 84;
    
    public static final int MIN_DURATION_BEFORE_SHOW_AD = 3000;
    /**
     * Extra key passed forward as true when the ad layout was visible when the splash was left.
     */
    public static final String PARAM_SHOW_AD = "guide_has_showed_ad";

    private boolean mIsShowAD;

    private RelativeLayout mAdLayout;
    private ImageView mAdImageView;

    private Bundle mBundle;

    /**
     * Set by triggerShowAD so that a pending MSG_TIMEOUT_REQ_AD does nothing.
     */
    boolean mReqDone;

    private int mMaxCounting;
    int mCounting = MAX_SECOND_TIMING;

    /**
     * Baseline for the minimum-delay and minimum-showing checks, set in onCreate and again in each
     * onResume.
     */
    private long mResumeStartTime;

    private int mRetryShowAdCounts;

    private boolean mHasInitLayoutHeight;

    /**
     * Created on the thread that builds the activity, so all four messages run on the UI thread
     * and can touch views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTING:
                    // Trace with mCounting 3: the first tick shows 3 and reschedules with 2, the
                    // second shows 2 and reschedules with 1, the third shows 1, reaches 0 and
                    // exits about two seconds after the first tick.
                    if (mCounting >= 0 && mTvTiming != null) {
                        mTvTiming.setText("" + mCounting);
                    }
                    mCounting = mCounting -1;
                    if (mCounting <= 0) {
                        exit();
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_COUNTING, DURATION);
                    }
                    break;
                case MSG_FINISH:
                    exit();
                    break;
                case MSG_TIMEOUT_REQ_AD:
                    // Exits only if no ad callback has arrived in time.
                    if (!mReqDone) {
                        LogUtil.d("BaseActivity", "request ad time out or ad response data cause exception");
                        exit();
                    }
                    break;
                case MSG_RETRY_SHOW_AD:
                    // Posted by triggerShowAD after its delay; it calls showAD directly, so the
                    // delay check is not repeated.
                    showAD();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    TextView mTvTiming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_advertise);

        mAdLayout = (RelativeLayout) findViewById(R.id.ai);
        String str = getResources().getString(R.string.main_advertise_timing);
        // The resource text must be digits followed by exactly one character, because only the
        // last character is dropped before parsing; anything else makes parseInt throw.
        mCounting = Integer.parseInt(str.substring(0,str.length() - 1));
        mMaxCounting = mCounting;

        mAdImageView = (ImageView) findViewById(R.id.ak_image);

        mTvTiming = (TextView) findViewById(R.id.al_cut_down);
        mTvTiming.setText("" + mCounting);

        mAdLayout.setOnClickListener(this);
        View skipView = findViewById(R.id.al_timing_skip);
        skipView.setOnClickListener(this);
        Intent intent = getIntent();
        // Whenever the activity has an intent, mBundle ends up non-null; onAdClicked writes
        // PARAM_SHOW_AD into it before opening a web page.
        if (intent != null) {
            mBundle = intent.getExtras();
            if (mBundle == null) {
                mBundle = new Bundle();
            }
        }
        mIsShowAD = isShowAD();

        mResumeStartTime = System.currentTimeMillis();
        // The ad path waits for an AdManager callback, bounded by the timeout; the guide path just
        // finishes after DURATION_SHOW_GUIDE.
        if (mIsShowAD) {
            AdManager.getInstance().registerListener(this);
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_REQ_AD, TIMEOUT_REQ_AD_TIME);
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_FINISH, DURATION_SHOW_GUIDE);
        }
    }

    private boolean isShowAD() {
        return !isShowHomeVideo();
    }

    /**
     * Sizes the ad layout once, using the mHasInitLayoutHeight flag; for a 1920 px tall display
     * the height is 1920 * 84 / 100 = 1612 px after integer division.
     */
    private void initADLayoutHeight() {
        if (mAdLayout != null && !mHasInitLayoutHeight) {
            mHasInitLayoutHeight = true;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            layoutParams.height = (dm.heightPixels) * PERCENT_OF_HEIGHT / 100;
            mAdLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mResumeStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    /**
     * Example: a callback 1200 ms after resume on the first call gives a delay of 3000 - 1200 =
     * 1800 ms before MSG_RETRY_SHOW_AD shows the ad; a callback after 3000 ms, or a second call,
     * shows it at once.
     */
    private void triggerShowAD() {
        if (mIsShowAD) {
            // Set first, before any early path, so the pending timeout cannot exit while the ad is
            // being prepared.
            mReqDone = true;
            // init layout before showAD
            initADLayoutHeight();

            long duration = System.currentTimeMillis() - mResumeStartTime;
            mRetryShowAdCounts++;
            if (duration < MIN_DURATION_BEFORE_SHOW_AD && mRetryShowAdCounts <= MAX_RETRY_SHOWING_COUNTS) {
                long delayTime =  (int) (MIN_DURATION_BEFORE_SHOW_AD - duration);
                // The delay can only exceed the limit when the duration is negative, for example
                // after the clock moves back; the clamp caps the delay at 3000 ms.
                delayTime = delayTime <= MIN_DURATION_BEFORE_SHOW_AD ? delayTime : MIN_DURATION_BEFORE_SHOW_AD;
                mHandler.sendEmptyMessageDelayed(MSG_RETRY_SHOW_AD, delayTime);
            } else {
                showAD();
            }
        }
    }

    /**
     * Makes the ad layout visible, starts the countdown chain with an immediate MSG_COUNTING, and
     * records a page-view statistics event.
     */
    final void showAD(){

        if (mAdLayout != null && mAdLayout.getVisibility() != View.VISIBLE) {
            mAdLayout.setVisibility(View.VISIBLE);
        }

        mHandler.sendEmptyMessage(MSG_COUNTING);

        StatisticsV4Helper.onEvent("LaunchAdPage", "\u5e7f\u544a\u9875\u9762PV");
    }

    private boolean isShowHomeVideo() {
        return PreferenceHelper.isLaunchOrUpdated(this);
    }

    private void startHomeActivity(ChannelMessage message, boolean isSkipClicked) {
        long currentTime = System.currentTimeMillis();
        // ensure the visible time of guide page or ad
        if (!isSkipClicked && currentTime - mResumeStartTime < MIN_SHOWING_TIME) {
            if (mHandler != null) {
                int remaing = (int) (MIN_SHOWING_TIME - (currentTime - mResumeStartTime));
                remaing = remaing > 500 ? 500 : remaing;
                LogUtil.d(" remaing : " + remaing);
                mHandler.sendEmptyMessageDelayed(MSG_FINISH, remaing);
            }
        } else {
            LogUtil.d("BaseActivity", "ad to main");
            Intent intent = new Intent();

            intent.setClass(this, MainActivity.class);

            // Forwards the launching intent's extras, plus an optional push message under
            // "intent_msg" and PARAM_SHOW_AD, so MainActivity can open the page the message points
            // to.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }

            // 增加判断，能够跳转到消息推动的指定页面
            if (message != null) {
                bundle.putSerializable("intent_msg", message);
            }
            bundle.putBoolean(PARAM_SHOW_AD, mAdLayout != null && mAdLayout.getVisibility()
                == View.VISIBLE);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_in_right_to_left, R.anim.push_out_right_to_left);
            // Finishing removes the splash from the back stack; exit() checks isFinishing, so a
            // later exit does not navigate a second time.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also leads to the home screen through exit(), subject to the minimum showing time,
        // rather than only closing the splash.
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message so no countdown, timeout or retry fires after destruction,
        // then detaches from AdManager.
        clearMsgs();
        AdManager.getInstance().unRegisterListener();
    }

    private void clearMsgs() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_COUNTING);
            mHandler.removeMessages(MSG_FINISH);
            mHandler.removeMessages(MSG_TIMEOUT_REQ_AD);
            mHandler.removeMessages(MSG_RETRY_SHOW_AD);
        }
    }

    private void onAdClicked() {
        LaunchAdvertise advertise = AdManager.getInstance().getAdvertise();
        // A missing or invalid ad makes a click act like a normal exit.
        if (advertise == null || !advertise.isValid()) {
            exit();
        } else {
            switch (advertise.type) {
                case 0:
                    ChannelMessage msg = new ChannelMessage();
                    msg.type = "Page_Scene";
                    msg.sid = advertise.sid;
                    msg.parentId = advertise.parent_sid;
                    // Type 0 passes a scene message to MainActivity; it is not treated as a skip,
                    // so the minimum showing time still applies.
                    exit(msg, false);
                    break;
                case 1:
                    // go activity, show web page
                    if (!TextUtils.isEmpty(advertise.link)) {
                        // Stops the countdown so it cannot send the splash to home while the web
                        // page is open; with an empty link nothing happens and the countdown keeps
                        // running.
                        clearMsgs();

                        mBundle.putBoolean(PARAM_SHOW_AD, mAdLayout != null && mAdLayout.getVisibility()
                            == View.VISIBLE);
                        WebViewPromotionActivity.gotoNewsPage(this, mBundle, advertise.link, true);
                    }
                    break;
                case 2:
                    clearMsgs();
                    // Passing true makes MallWebViewActivity open MainActivity when it finishes.
                    MallWebViewActivity.startActivityInAd(this, true);
                    break;
                default:
                    exit();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ai:
                StatisticsV4Helper.onEvent("LaunchAdPage",
                        "\u5e7f\u544a\u9875\u9762\u70b9\u51fb");
                onAdClicked();
                break;
            case R.id.al_timing_skip:
                // The skip button bypasses the minimum showing time in startHomeActivity.
                exit(null, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadFailed() {
        LogUtil.d("BaseActivity", "load failed");
        LaunchAdvertise advertise = AdManager.getInstance().getAdvertise();
        if (advertise != null && advertise.isValid()) {
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
            ImageUtils.displayImage(advertise.pic_url, mAdImageView, displayOptions);
            triggerShowAD();
        } else {
            exit();
        }
    }

    private void exit(ChannelMessage message, boolean isSkipClicked) {
        // Guards against navigating twice once finish() has been called.
        if (!isFinishing()) {
            clearMsgs();
            startHomeActivity(message, isSkipClicked);
        }
    }

    final void exit() {
        exit(null, false);
    }

    @Override
    public void loadSuccess(String url) {
        LogUtil.d("BaseActivity", "load su " + url);

        // 创建加载网络图片的参数
        if (!StringUtils.isEmpty(url)) {
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(false).cacheInMemory(true).build();
            ImageUtils.displayImage(url, mAdImageView, displayOptions);
            triggerShowAD();
        }
    }
}
