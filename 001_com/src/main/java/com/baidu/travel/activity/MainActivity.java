/*
 * Hosts the app's main screen: three bottom-bar tabs, each backed by a fragment, shown and hidden
 * inside one container, plus an optional welcome-video fragment after an update. onCreate runs
 * startup work in a fixed order: it registers statistics and time-sync listeners, decides between
 * the welcome video and the discover tab, records how the app was launched, then hides the bottom
 * bar until the discover fragment asks for it. Tab clicks, intent redirects and fragment callbacks
 * all act on the same fragment fields and bottom-bar views. A handler message and a flag implement
 * press-back-twice-to-exit, and onPause resets both.
 */
package com.baidu.travel.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.batsdk.BatSDK;
import com.baidu.bdcvf.CertVerifier.ResultListener;
import com.baidu.cordova.download.CordovaUpdateService;
import com.baidu.cordova.utils.CordovaFileUtil;
import com.baidu.dynamicload.module.ModulesManager;
import com.baidu.travel.R;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper;
import com.baidu.travel.activity.helper.OperationMovementHelper;
import com.baidu.travel.activity.helper.SystemBarTintManager;
import com.baidu.travel.cache.LvyouCache;
import com.baidu.travel.config.Config;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.LvyouLaunchStatisticsData;
import com.baidu.travel.data.LvyouRemoteConfig;
import com.baidu.travel.fragment.DiscoverFragment;
import com.baidu.travel.fragment.DiscoverFragment.OnDiscoverFragmentInteractionListener;
import com.baidu.travel.fragment.LocalFragment;
import com.baidu.travel.fragment.TravelMainFragment;
import com.baidu.travel.fragment.WelcomeVideoFragment;
import com.baidu.travel.fragment.WelcomeVideoFragment.OnVideoFragmentInteractionListener;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.AppUpdateManagerLC;
import com.baidu.travel.manager.ChannelMessageHelper;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.model.DiscoverConfig;
import com.baidu.travel.model.DiscoverConfig.FooterConfig;
import com.baidu.travel.model.DiscoverConfig.TabState;
import com.baidu.travel.net.NetEngine;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.CateActivity;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.RouteListActivity;
import com.baidu.travel.util.AccessTokenKeeper;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.OSUtil;
import com.baidu.travel.util.ProcessWithIntentUtil;
import com.baidu.travel.util.SecurityUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.Serializable;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements OnDiscoverFragmentInteractionListener,
        OnVideoFragmentInteractionListener {

    private static final String TAG = "MainActivity";

    /**
     * Message codes for mHandler; MSG_RESET_EXIT is sent by onBackPressed to close the two-second
     * exit window.
     */
    private static final int MSG_FINISH = 1;
    private static final int MSG_RESET_EXIT = 2;

    /**
     * Footer container; it starts translated off screen by its own height and slides back in
     * through the discover-fragment callbacks.
     */
    ViewGroup bottomBar;

    /**
     * Set once the bottom bar has been animated in, so the slide runs at most once; nothing shown
     * here sets it back to false.
     */
    private boolean isBottomBarVisible = false;

    /**
     * The four content fragments share R.id.container; a null field means that tab has not been
     * added yet, so onClick instantiates it on first use and only shows or hides it afterwards.
     */
    private Fragment mHelp;
    private Fragment mLocal;
    private Fragment mDiscover;
    private Fragment mMine;

    private ImageView discoverIcon;

    private ImageView localIcon;

    private ImageView mineIcon;

    private ImageView footbarBg;

    private TextView discoverText, localText, mineText;

    private SystemBarTintManager systemBarTintManager;


    /**
     * True during the two seconds after a first back press; a second press in that window finishes
     * the activity.
     */
    boolean mGoingToExit = false;
    /**
     * Fullscreen toggling of the system UI is only applied on KitKat and later.
     */
    private boolean isFullScreen = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
    /**
     * Passed once to a newly created DiscoverFragment; stays false when the launch intent has no
     * extras.
     */
    private boolean mShowHomeAnimator;

    /**
     * True when the activity is recreated from saved state.
     */
    private boolean isRestored;

    /**
     * Runs on the thread that created the activity, so flag changes from delayed messages happen
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_FINISH:
                    finish();
                    break;

                case MSG_RESET_EXIT:
                    mGoingToExit = false;
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Boolean intent extra key; when true, a tamper warning dialog is shown instead of the
     * push-agreement check.
     */
    public static String SECURITY_ERROR = "security_error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // On KitKat and later the status bar is tinted with a fully transparent overlay, and each
        // tab later sets its own alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemBarTintManager = SystemBarTintManager.setImmerseTheme(this, R.color.immerse_bar_bg, false);
            if (systemBarTintManager != null) {
                systemBarTintManager.setStatusBarAlpha(0);
            }
        }

        // Must run before the discover tab is created, since onClick copies mShowHomeAnimator into
        // the new fragment.
        initHomeAnimatorFlag();

        isRestored = (savedInstanceState != null) ? true : false;
        if (isRestored) {
            // The fragment manager brings the tabs back: keep them, so the tab clicks show and hide
            // these instead of adding new ones over them.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DiscoverFragment) {
                    mDiscover = fragment;
                } else if (fragment instanceof LocalFragment) {
                    mLocal = fragment;
                } else if (fragment instanceof TravelMainFragment) {
                    mMine = fragment;
                }
            }
        }
        /**
         * 初始化数据统计
         */
        initState();

        /**
         * 初始化环境
         */
        if (initEnvironment()) {
            // After an update the welcome video covers the container, and the discover tab is
            // added only when the video is dismissed; otherwise the discover click creates the tab
            // now, or shows the restored instance.
            showHelp();
        } else {
            /**
             * 默认显示发现频道
             */
            findViewById(R.id.discover).performClick();
        }

        // Reads getIntent() after the first tab is set up, so a deep link opens its activity over
        // the main screen.
        redirect();

        initFootbar();
        
        
        bottomBar = (ViewGroup)findViewById(R.id.linearlayout_footbar);
        // Hides the bar before its first frame: once the layout has a height, the bar is moved
        // down by that height. The listener removes itself, so later draws do not push the bar
        // back down.
        bottomBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                bottomBar.getViewTreeObserver().removeOnPreDrawListener(this);
                
                ViewHelper.setTranslationY(bottomBar, bottomBar.getHeight());
                
                // Returning false cancels this one draw pass, so the bar is never drawn at its
                // untranslated position.
                return false;
            }
        });
        
        
        new ModulesManager(this).startModules();
    }

    private void initHomeAnimatorFlag() {
        if (null != getIntent()) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The animator is wanted only when the previous screen reports that its flag was
                // not set.
                mShowHomeAnimator = !extras.getBoolean("guide_has_showed_ad", false);
            }
        }
    }

    private void initFootbar() {
        discoverIcon = (ImageView) findViewById(R.id.img_discover);
        localIcon = (ImageView) findViewById(R.id.img_local);
        mineIcon = (ImageView) findViewById(R.id.img_mine);
        footbarBg = (ImageView) findViewById(R.id.footbar_background);

        discoverText = (TextView) findViewById(R.id.txt_discover);
        localText = (TextView) findViewById(R.id.txt_local);
        mineText = (TextView) findViewById(R.id.txt_mine);
    }

    public SystemBarTintManager getSystemBarManager() {
        return systemBarTintManager;
    }

    /**
     * Hides the status bar while the video plays; the discover click undoes this when it first
     * creates its fragment.
     */
    private void showHelp() {
        if (isFullScreen)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        String className = WelcomeVideoFragment.class.getName();
        mHelp = Fragment.instantiate(this, className, null);
        trans.add(R.id.container, mHelp);
        // commitAllowingStateLoss lets the add go through even if the state has already been
        // saved.
        trans.commitAllowingStateLoss();
    }

    /**
     * Returns true only when PreferenceHelper reports an update. In that case the Cordova files
     * are reset, the cache is released unless this is the first run, and the app is marked as no
     * longer first.
     */
    private boolean initEnvironment() {
        boolean isUpdate = false;
        if (PreferenceHelper.isUpdated(this)) {
            isUpdate = true;
            // clean cordova files
            CordovaFileUtil.resetCordova();

            // clean cache
            if (!PreferenceHelper.isFirst(this)) {
                LvyouCache.getInstance(this, "").release();
            }

            PreferenceHelper.setNotFirst(this);
        }

        return isUpdate;
    }

    private void initState() {
        // mCallback is an instance field, so it is already set here even though it is declared
        // lower in the class; when server time arrives it refreshes the account info.
        NetEngine.getInstance(getApplicationContext()).addListener(mCallback);
        NetEngine.getInstance(getApplicationContext()).setTimeOffset();

        PerformanceTest.start("app_start");
        // install shortcut only for first time
        if (PreferenceHelper.isFirst(this)) {
            AppUtil.installAppShortCut(this);
        }

        SecurityUtils.verify(this, new ResultListener() {

            @Override
            public void onVerifyOK() {
            }

            @Override
            public void onVerifyFail(int errorCode) {
            }
        }, false);

        /**
         * 处理 launch intent
         */
        ProcessWithIntentUtil.processWithIntent(this, getIntent());

        // show warning when application is tampered
        Intent warningintent = getIntent();
        // A failed extra read leaves needWarn false, so the push-agreement path runs instead.
        if (warningintent != null) {
            boolean needWarn = false;
            try {
                needWarn = warningintent.getBooleanExtra(SECURITY_ERROR, false);
            } catch (Exception e) {
                
            }
            if (needWarn) {
                showSecurityError();
            } else {
                checkPushAgreement(warningintent.getExtras());
            }
        }

        statisticsThirdAppInstalled();

        // Starts the update check and the remote-config fetch; once the config request reports its
        // status, the Cordova update service is started only on Wi-Fi.
        AppUpdateManagerLC.getInstance().startCheck(this, true);
        LvyouRemoteConfig.init(new DataChangedListener() {
            @Override
            public void DataStatusChanged(RequestTask task, int status, int errorCode) {
                if (NetworkUtils.isNetworkWifi()) {
                    startService(new Intent(MainActivity.this, CordovaUpdateService.class));
                }
                LogUtil.e("LvyouRemoteConfig", "LvyouRemoteConfig finished");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that redirect, which reads getIntent(), sees the new data
        // rather than the launch intent.
        setIntent(intent);

        // Intents accepted by checkIntent are handled fully by ProcessWithIntentUtil; in that case
        // no security check, agreement check or launch statistics run here.
        if (ProcessWithIntentUtil.checkIntent(intent)) {
            ProcessWithIntentUtil.processWithIntent(this, intent);
        } else {
            if (intent != null) {
                boolean needWarn = false;
                try {
                    needWarn = intent.getBooleanExtra(SECURITY_ERROR, false);
                } catch (Exception e) {
                    
                }
                if (needWarn) {
                    showSecurityError();
                } else {
                    checkPushAgreement(intent.getExtras());
                }
            }
            redirect();
        }
    }

    /**
     * Shared click handler for the three footer tabs. Each case hides the other two fragments,
     * then adds its own fragment on first use or shows it again, and clears the other tabs'
     * selected state; all changes go into one transaction committed at the end.
     */
    public void onClick(View v) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();

        switch (v.getId()) {
            case R.id.discover:
                StatisticsHelper.onEvent("discover_page", "发现页PV");
                StatisticsHelper.onEvent("Bottombar_7.1", "发现bar点击pv");

                /** 隐藏其他fragment **/
                if (mLocal != null) {
                    trans.hide(mLocal);
                }
                if (mMine != null) {
                    trans.hide(mMine);
                }

                // On first creation the discover tab restores normal system UI visibility, which
                // clears the fullscreen flag set by showHelp; the status-bar alpha is left
                // unchanged here.
                if (mDiscover == null) {
                    if (isFullScreen)
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    mDiscover = Fragment.instantiate(this, DiscoverFragment.class.getName(), null);
                    ((DiscoverFragment) mDiscover).setShowHomeAnimatorFlag(mShowHomeAnimator);

                    trans.add(R.id.container, mDiscover);
                } else {
                    // When a tab is shown again, the status-bar alpha is taken from the fragment's
                    // own scroll state, so each tab has to implement
                    // DiscoverAnimatorHelper.StatusBarScroller.
                    trans.show(mDiscover);
                    if (systemBarTintManager != null)
                        systemBarTintManager.setStatusBarAlpha(((DiscoverAnimatorHelper.StatusBarScroller) mDiscover)
                                .getScrollerGeneratedAlpha());
                }

                findViewById(R.id.local).setSelected(false);
                findViewById(R.id.mine).setSelected(false);

                break;
            case R.id.local:

                StatisticsHelper.onEvent("local_page", "当地页PV");
                StatisticsHelper.onEvent("Bottombar_7.1", "当地bar点击pv");

                /** 隐藏其他fragment **/
                if (mDiscover != null) {
                    trans.hide(mDiscover);
                }
                if (mMine != null) {
                    trans.hide(mMine);
                }
                // A new local tab starts with a transparent status bar; its scroll state takes
                // over once it is shown again.
                if (mLocal == null) {
                    if (systemBarTintManager != null)
                        systemBarTintManager.setStatusBarAlpha(0);

                    mLocal = Fragment.instantiate(this, LocalFragment.class.getName(), null);
                    trans.add(R.id.container, mLocal);
                } else {
                    trans.show(mLocal);
                    if (systemBarTintManager != null)
                        systemBarTintManager.setStatusBarAlpha(((DiscoverAnimatorHelper.StatusBarScroller) mLocal)
                                .getScrollerGeneratedAlpha());
                }

                findViewById(R.id.discover).setSelected(false);
                findViewById(R.id.mine).setSelected(false);
            
                break;
            case R.id.mine:
                StatisticsV5Helper.onEvent("travel_user_center_page", "个人中心页面展现量");
                StatisticsHelper.onEvent("Bottombar_7.1", "我的bar点击pv");

                /** 隐藏其他fragment **/
                if (mLocal != null) {
                    trans.hide(mLocal);
                }
                if (mDiscover != null) {
                    trans.hide(mDiscover);
                }

                if (mMine == null) {
                    if (systemBarTintManager != null)
                        systemBarTintManager.setStatusBarAlpha(0);

                    Bundle args = new Bundle();
                    String uid = "";
                    // The user-center fragment gets the logged-in user id, or an empty string when
                    // nobody is logged in or the id is null; this id is fixed when the fragment is
                    // created.
                    if (UserCenterManager.getInstance(this).isLogin()) {
                        uid = UserCenterManager.getUserId(this);
                    }
                    args.putString("userid", uid == null ? "" : uid);
                    args.putBoolean("navigateBack", false);

                    mMine = Fragment.instantiate(this, TravelMainFragment.class.getName(), args);

                    trans.add(R.id.container, mMine);
                } else {
                    trans.show(mMine);
                    if (systemBarTintManager != null)
                        systemBarTintManager.setStatusBarAlpha(((DiscoverAnimatorHelper.StatusBarScroller) mMine)
                                .getScrollerGeneratedAlpha());
                }

                findViewById(R.id.local).setSelected(false);
                findViewById(R.id.discover).setSelected(false);
                break;
            default:
                break;
        }

        // Runs for any view id, so the tapped view is always marked selected, even in the default
        // case.
        v.setSelected(true);
        trans.commitAllowingStateLoss();
    }
    
    /**
     * Records launch statistics and, for a deep link, opens the target screen. A URI is expected
     * to carry a JSON object in its "ext" query parameter. When "ext" is missing or not valid
     * JSON, an exception is thrown and the method returns without recording anything. Without a
     * URI, a ChannelMessage in the "intent_msg" extra counts as a push launch.
     */
    private void redirect() {
        // launch type: 3 for an external link or a push message, 1 otherwise
        int type = 1;
        String subType = "";
        String from = "";
        String src = "";
        Uri uri = getIntent().getData();
        if (uri != null) {
            try {
                JSONObject jobj = new JSONObject(uri.getQueryParameter("ext").toString());

                // 由唤醒入口进入
                if (jobj.has("src")) {
                    src = jobj.getString("src");
                    if (!TextUtils.isEmpty(src)) {
                        StatisticsV6Helper.onEvent("AppSourceFrom", "由"+src+"调起");
                    }
                }
                
                if (jobj.has("type")) {
                    subType = jobj.getString("type");
                    // For example, ext {"type":"Page_Scene","sid":...} records subType "scenePg"
                    // with from "scene" and opens the scene overview; other known types open their
                    // screens but record the raw type string.
                    if ("Page_Scene".equals(subType)) {
                        from = "scene";
                        subType = "scenePg";
                        SceneOverviewActivity.toNewActivity(this, jobj.getString("sid"),
                                jobj.getString("parent_sid"), null, 0);
                    } else if ("Plan_Scenelist".equals(subType)) {
                        GuideAllSceneActivity.startActivity(this, jobj.getString("sid"), jobj.getString("parent_sid"),
                                "1", false);
                    } else if ("Plan_CateRecommend".equals(subType)) {
                        CateActivity.toPrivateCateActivity(this, jobj.getString("sid"));
                    } else if ("Plan_RouteRecommend".equals(subType)) {
                        RouteListActivity.start(this, jobj.getString("sid"), jobj.getBoolean("is_rec"));
                    } else if ("Plan_Create".equals(subType)) {
                        Runnable planCreateRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PlanCreateActivity.start(MainActivity.this, null, null);
                            }
                        };
                        // The Handler is created on the main thread, so plan creation starts on
                        // that thread 500 ms later.
                        new Handler().postDelayed(planCreateRunnable, 500);
                    } else if ("Notes".equals(subType)) {
                        NoteDetailActivity.start(this, jobj.getString("nid"));
                    }
                }
                // Reached even when "type" is absent or unrecognised, so any parsable ext counts
                // as launch type 3.
                type = 3;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Serializable obj = null;

                try {
                    obj = bundle.getSerializable("intent_msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A push payload yields a subType such as "pageType-" followed by the message
                // type; any other extras, or a failed read, count as a normal main-page launch.
                if (obj != null && obj instanceof ChannelMessage) {
                    ChannelMessage msg = (ChannelMessage) obj;
                    subType = "pageType-" + msg.type;
                    type = 3;
                } else {
                    subType = "mainPg";
                    type = 1;
                }

            } else {
                subType = "mainPg";
                type = 1;
                from = "main";
            }
        }

        // Launch statistics are only sent from here; the early return in the JSON catch skips
        // them.
        LvyouLaunchStatisticsData data = new LvyouLaunchStatisticsData(this, subType, src, from, type);
        data.requestData();
    }

    @Override
    public void onBackPressed() {
        // While the welcome video is visible, back dismisses it and opens the discover tab instead
        // of starting the exit prompt.
        if (mHelp != null && mHelp.isAdded() && !mHelp.isHidden())
            onVideoFragmentInteraction(null);
        else if (!mGoingToExit) {
            mGoingToExit = true;
            mToast = DialogUtils.showToast(MainActivity.this, R.string.go_home_exit_prompt);
            // If no second back press comes within 2000 ms, MSG_RESET_EXIT clears mGoingToExit and
            // the next press shows the prompt again.
            mHandler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 2 * 1000);
        } else {
            StatisticsHelper.onEvent("V2_stat_others", "退出提示-确定点击量");
            finish();
        }
    }
                
    @Override
    public void onDiscoverFragmentInteraction(int top) {
        if (top <= bottomBar.getTop() && !isBottomBarVisible) {
            isBottomBarVisible = true;
            ViewPropertyAnimator.animate(bottomBar)
                    .translationY(0)
                    .setDuration(500)
                    .start();
        }
    }
    
    @Override
    public void onDiscoverFragmentNeedShowBottom() {
        if (!isBottomBarVisible) {
            isBottomBarVisible = true;
            ViewPropertyAnimator.animate(bottomBar)
                    .translationY(0)
                    .setDuration(500)
                    .start();
        }
    }

    @Override
    public void onDiscoverFragmentNeedChangeFooterBar(DiscoverConfig discoverUATData) {
        if (discoverUATData != null) {
            if (discoverUATData.footerConfig != null) {
                try {
                    final FooterConfig config = discoverUATData.footerConfig;
                    // 图片
                    TabState discover = config.discovery;
                    TabState local = config.local;
                    TabState mine = config.mine;

                    // 下载 图片.
                    OperationMovementHelper.downloadImage(discover.normal, 0);
                    OperationMovementHelper.downloadImage(discover.pressed, 0);
                    OperationMovementHelper.downloadImage(local.normal, 0);
                    OperationMovementHelper.downloadImage(local.pressed, 0);
                    OperationMovementHelper.downloadImage(mine.normal, 0);
                    OperationMovementHelper.downloadImage(mine.pressed, 0);

                    updateTabIcons(discover, local, mine, config, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The same pair of up and down colours is applied to all three tab labels.
     */
    private void updateTabTexts(FooterConfig config) {
        String textColorUp = config.fontColorUp;
        String textColorDown = config.fontColorDown;

        OperationMovementHelper.updateTextColor(discoverText, textColorUp, textColorDown);
        OperationMovementHelper.updateTextColor(localText, textColorUp, textColorDown);
        OperationMovementHelper.updateTextColor(mineText, textColorUp, textColorDown);
    }
    
    /**
     * Builds a normal/pressed drawable for each tab and applies the theme only when all three are
     * available; background, icons and text colours then change together. If any drawable is still
     * missing, it tries again after 2000 ms. Calls run with retry 0, 1, 2 and 3, so at most three
     * retries about six seconds apart, after which the default footer stays.
     */
    final void updateTabIcons(final TabState discover, final TabState local, final TabState mine,
            final FooterConfig config, final int retry) {
        Drawable discoverDR = OperationMovementHelper.getOperationDrawable(discover.normal, discover.pressed);
        Drawable localDR = OperationMovementHelper.getOperationDrawable(local.normal, local.pressed);
        Drawable mineDR = OperationMovementHelper.getOperationDrawable(mine.normal, mine.pressed);
        if (discoverDR != null && localDR != null && mineDR != null) {

            if (discoverIcon != null && local != null && mine != null) {
                if (!TextUtils.isEmpty(config.background)) {
                    // The static background is cleared before the remote image loads into the same
                    // view.
                    footbarBg.setBackgroundResource(android.R.color.transparent);
                    ImageUtils.displayImage(config.background, footbarBg, AppUtil.getDisplayImageOptions(), 0);
                }

                discoverIcon.setImageDrawable(discoverDR);
                localIcon.setImageDrawable(localDR);
                mineIcon.setImageDrawable(mineDR);

                updateTabTexts(config);
            }
        } else if (retry < 3) {//运营接口图片获取失败，重试3次
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, String.format("第%d次尝试", retry));
                    updateTabIcons(discover, local, mine, config, retry + 1);
                }
            }, 2000);
        }
    }

    @Override
    public void onVideoFragmentInteraction(View view) {
        // Clicking discover first ensures a tab exists under the video before the help fragment is
        // removed; mHelp itself stays non-null but is no longer added.
        findViewById(R.id.discover).performClick();
        if (mHelp != null && mHelp.isAdded()) {
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.remove(mHelp);
            trans.commitAllowingStateLoss();
        }
    }

    /**
     * 提示应用程序被非法修改
     */
    private void showSecurityError() {
        SecurityUtils.popupAlertDialog(this);
    }

    /**
     * Posted rather than called directly, so the agreement screen starts only after the current
     * lifecycle callback, such as onCreate, has returned.
     */
    private void checkPushAgreement(final Bundle bundle) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() { 
                ChannelMessageHelper.startAgreementActivity(MainActivity.this, bundle, false);
            }
        });
    }
    
    /**
     * Always records a launch event, and a second event only when one specific map app package is
     * installed on the device.
     */
    private void statisticsThirdAppInstalled() {
        StatisticsV4Helper.onEvent("V4_third_app", "【启动旅游】启动旅游量");
        
        final String baiduMapPkgName = "com.baidu.BaiduMap";
        if (ExternalUtils.isAppInstalled(baiduMapPkgName)) {
            StatisticsV4Helper.onEvent("V4_third_app", "【启动旅游】百度地图安装量");
        }
    }
  
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清空SsoAccessToken share preference
        AccessTokenKeeper.clear(this);
        Config.appOnGoing = false;
        UARecorderUtils.destroyUARecorder(this);
        AppUpdateManagerLC.getInstance().cancelUpdate();

        // The whole process is ended on destroy unless the picture-album publishing service
        // reports that it is still running, so an upload in progress can finish.
        if (!PictureAlbumPublishService.mRunning.get()) {
            OSUtil.killProcess();
        }
    }

    @Override
    protected void onPause() {
        BatSDK.onPause(this);
        super.onPause();

        // Leaving the activity cancels the exit prompt and its pending reset, so a back press
        // after returning starts the two-press sequence again.
        if (mToast != null) {
            mToast.cancel();
        }
        mHandler.removeMessages(MSG_RESET_EXIT);
        mGoingToExit = false;
        
        StatisticsHelper.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        BatSDK.onResume(this);
        super.onResume();
        
        StatisticsHelper.onActivityResume(this);
        RaiderTracer.addStepIfOnTrace();
    }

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

    /**
     * Server time sync callback registered in initState; a time above zero triggers an account
     * refresh, and the activity's simple class name is returned as the listener key.
     */
    private NetEngine.TimeSyncCallback mCallback = new NetEngine.TimeSyncCallback() {

        @Override
        public void onGotServerTime(long time, int rtt) {
            if (time > 0) {
                UserCenterManager.getInstance(getApplicationContext()).refreshAccountInfo(null);
            }
        }

        @Override
        public String getKey() {
            return MainActivity.class.getSimpleName();
        }
    };

    /**
     * Holds the exit-prompt toast so that onPause can cancel it.
     */
    protected Toast mToast;

}
