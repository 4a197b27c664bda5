/*
 * Application entry point that runs in every process of the app before its components start.
 * onCreate stores the application as a static context, then returns early in the push process, so
 * that process only gets the DNS, device-info and dialog-context setup. Other processes go on to
 * set up the map SDK, user center, location, image loader, offline packages, statistics, screen
 * metrics, network type, ads and the Bat SDK. Only processes that are neither push nor map also
 * schedule channel messages, start the server message service and register a screen-on receiver,
 * and onTerminate releases these.
 */
package com.baidu.travel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.batsdk.BatSDK;
import com.baidu.cordova.utils.DebugUtils;
import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.travel.config.Config;
import com.baidu.travel.image.ImageCacheFileNameGenerator;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.AdManager;
import com.baidu.travel.manager.ChannelMessageManager;
import com.baidu.travel.manager.DNSManager;
import com.baidu.travel.manager.JobManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.receiver.ScreenOnReceiver;
import com.baidu.travel.service.LocationServiceFactory;
import com.baidu.travel.service.ServerMessageService;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.AutoPushUtils;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.OutOfMemoryHandler;
import com.baidu.travel.util.SceneRegionUtils;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

public class BaiduTravelApp extends FrontiaApplication {
    private static final String CURR_CLASS = "BaiduTravelApp";

    /**
     * Created and registered only in processes that are neither push nor map, so it stays null
     * elsewhere and onTerminate checks it before unregistering.
     */
    private ScreenOnReceiver screenOnReceiver;

    /**
     * Set first in onCreate so the static getters and the managers started later can reach the
     * application; it is null until then.
     */
    private static Context instance;

    /** Result code of a task that succeeded. */
    public static final int SUCCEED = 0;

    @Override
    public void onCreate() {

        super.onCreate();

        instance = this;
        DNSManager.getInstance().init();

        DeviceInfo.setContext(this);
        DialogUtils.setContext(getApplicationContext());
        // The process name decides how much of onCreate runs below, and it is null when the lookup
        // fails.
        String curProcessName = getCurrentProcessName(this);
        String pushProcessName = getPackageName()
                + getString(2131690990);
        String mapProcessName = getPackageName()
                + getString(2131690591);

        LogUtil.d(CURR_CLASS, "curProcessName=" + curProcessName);
        LogUtil.d(CURR_CLASS, "pushProcessName=" + pushProcessName);
        LogUtil.d(CURR_CLASS, "mapProcessName=" + mapProcessName);

        // A null name skips this early return, so a failed lookup still runs the shared setup but
        // not the block reserved for processes that are neither push nor map.
        if (curProcessName != null && pushProcessName.equals(curProcessName)) {
            LogUtil.d(CURR_CLASS,
                    "BaiduTravelApp.onCreate() curProcessName=" + curProcessName);
            return;
        }

        SceneRegionUtils.init(this);
        SDKInitializer.initialize(this);
        Config.appOnGoing = true;

        UserCenterManager centerManager = UserCenterManager.getInstance(this);
        if (centerManager != null) {
            centerManager.registerShareListeners();
            centerManager.init();
        }

        // 获取定位服务
        LocationServiceFactory.getInstance(getApplicationContext());
        initImageLoader(this);

        // 初始化离线数据包管理器
        NewOfflinePackageManager.getInstance(getApplicationContext());

        StatisticsHelper.setAppChannel(getApplicationContext(), DeviceInfo.getChannel());
        initScreenMetrics();

        PreferenceHelper.initVisit(this);

        // 做一次Debug环境的初始化设置
        DebugUtils.loadSettings();

        // 仅在既非地图进程也非推送进程时执行
        if (curProcessName != null && !mapProcessName.equals(curProcessName)
                && !pushProcessName.equals(curProcessName)) {
            // The Handler binds to the looper of the thread running onCreate, and the channel
            // message manager is initialized 3000 ms later instead of during startup.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChannelMessageManager.getInstance(getApplicationContext()).init();
                }
            }, 3000);

            // 设置下次监测时间
            AutoPushUtils.setNextMonitiorTime(BaiduTravelApp.instance);
            ServerMessageService.start();

            // Kept in a field so onTerminate can unregister the same instance.
            screenOnReceiver = new ScreenOnReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenOnReceiver, filter);
        }

        // 初始化网络状态
        NetworkUtils.initNetworkType(this);

        // Runs in every process that got past the push check, the map process included.
        AdManager.getInstance().pullAd();

        /*
         * 初始化Bat统计
         */
        BatSDK.setDebugMode(false);
        BatSDK.setAppVersionName(DeviceInfo.getVersionName());
        BatSDK.init(this, "YOUR_BATSDK_APP_KEY");

        new PreferenceUtil().putString("OpFrameFragment", "lvyou_app_event_hongbaochunjie");
        PreferenceHelper.setKeyEventViewed(this, "app_last_launch_date");
        LogUtil.e("dynamic", "application oncreate");
    }

    public void initImageLoader(Context context) {
        // maxMemory is the heap limit in bytes, so a 256 MB limit gives the cache 33,554,432 bytes
        // (32 MB).
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8); // 1/8 of max memory

        MemoryCacheAware<String, Bitmap> memoryCache = null;
        // Both caches evict least recently used bitmaps once memoryCacheSize is reached, and the
        // choice depends only on whether the SDK level is at least 9 (Gingerbread).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            memoryCache = new LruMemoryCache(memoryCacheSize);
        } else {
            memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
        }

        // Uses five loader threads at priority NORM_PRIORITY - 2 (3) and LIFO order, so the newest
        // request loads first. Only one decoded size per image is kept in memory, and disk cache
        // file names come from ImageCacheFileNameGenerator.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2).memoryCache(memoryCache)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new ImageCacheFileNameGenerator())
                .imageDecoder(new BaseImageDecoder(false)).tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // ImageLoader is a singleton that must be initialized before any image is requested, which
        // is why onCreate calls this early.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Both getters return the same static field, which is null if onCreate has not run in this
     * process.
     */
    public static Context getContext() {
        return instance;
    }

    public static Context getInstance() {
        return instance;
    }

    private void initScreenMetrics() {
        WindowManager winMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        winMgr.getDefaultDisplay().getMetrics(displayMetrics);

        Config.screenWidth = displayMetrics.widthPixels;
        Config.screenHeight = displayMetrics.heightPixels;

        Config.scaleFactor = Config.screenWidth / Config.BASE_SCREEN_WIDTH;

        // Stored coordinates are reset to 0 on each launch of a process that reaches this call.
        Config.LONGITUDE = 0d;
        Config.LATITUDE = 0d;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that the code onCreate runs can load
        // classes from secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        LocationServiceFactory.getInstance(getApplicationContext()).finish();
        JobManager.stop();
        ChannelMessageManager.getInstance(getApplicationContext()).finilize();
        UserCenterManager.getInstance(getApplicationContext()).destroy();
        stopService(new Intent(getApplicationContext(), ServerMessageService.class));
        if (null != screenOnReceiver) {
            unregisterReceiver(screenOnReceiver);
        }
        ImageUtils.cancelScheduleTime();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.e("outofmemory", "system on low memory");
        OutOfMemoryHandler.handle();
    }

    /**
     * 获取当前进程名
     *
     * @param context
     * @return 进程名
     */
    public String getCurrentProcessName(Context context) {

        try {
            // Matches this process's pid against the running app processes and returns the first
            // matching name.
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess != null && appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
