/*
 * Drives the home discover screen: it loads the home data model (from cache first when one exists,
 * then from the network) and builds a zooming list with a banner gallery header and a paged notes
 * footer. Before the header animation it shows a dated welcome frame with weather. A location
 * lookup supplies the sid and coordinates used by the weather request, and both steps have
 * timeouts on mHandler that fall back to showing the frame without them. Flags such as
 * isDataCached, isLocationInfoGet and isWeatherDataResponse are shared between the async callbacks
 * and these timeouts so a late callback and its timeout do not both act. The hosting activity is
 * expected to implement OnDiscoverFragmentInteractionListener, and onDestroy cancels the requests
 * and every pending handler task.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.baidu.cordova.utils.DebugUtils;
import com.baidu.cordova.utils.PreferenceUtil;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.GuideSearchActivity;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.SearchActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper.StatusBarScroller;
import com.baidu.travel.activity.helper.DiscoverRedirectHelper;
import com.baidu.travel.activity.helper.OperationMovementHelper;
import com.baidu.travel.activity.helper.SystemBarTintManager;
import com.baidu.travel.data.LocalNotesData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.MainAppViewData;
import com.baidu.travel.data.SugRecommendData;
import com.baidu.travel.data.WeatherData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.DiscoverConfig;
import com.baidu.travel.model.DiscoverConfig.SpringGift;
import com.baidu.travel.model.DiscoverModel;
import com.baidu.travel.model.DiscoverModel.TitleItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.ui.adapter.DiscoverBannerAdapter;
import com.baidu.travel.ui.adapter.DiscoverListAdapter;
import com.baidu.travel.ui.widget.CircularProgressView;
import com.baidu.travel.ui.widget.DocIndicator;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.plugin.plan.common.UserGallery;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocaSceneListener;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.widget.FlakeView;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 发现界面: 首页
 */
public class DiscoverFragment extends Fragment implements View.OnClickListener, StatusBarScroller,
        DataChangedListener, ReLoadListener, LocaSceneListener {
    private static final String TAG = "DiscoverFragment";

    /**
     * Read in onViewCreated and requestWeatherData; when true the intro animation, the weather
     * request and the welcome frame are skipped.
     */
    private boolean isRestored = false;

    @InjectView(R.id.mFriendlyTipsLayout) FriendlyTipsLayout mFriendlyTipsLayout;
    @InjectView(R.id.pull_zoom_listView) PullToZoomListViewEx list;
    @InjectView(R.id.shakeView) View shakeView;
    @InjectView(R.id.animFrame) View animFrame;
    @InjectView(R.id.weatherLayout) View weatherLayout;
    @InjectView(R.id.activityTag) View activityTag;
    @InjectView(R.id.layout_huabao_icon) View opLayout;
    @InjectView(R.id.flake) ViewGroup flake;

    @InjectView(R.id.location) TextView location;
    @InjectView(R.id.time) TextView time;
    @InjectView(R.id.welcome) TextView welcome;
    @InjectView(R.id.temp) TextView temp;
    @InjectView(R.id.weatherIcon) ImageView weatherIcon;
    @InjectView(R.id.opEntryIcon) ImageView opEntryIcon;
    @InjectView(R.id.opExitIcon) ImageView opExitIcon;

    @InjectViews({R.id.titleBar, R.id.left_title_container}) List<View> titleBar;

    private View rootView;
    OnDiscoverFragmentInteractionListener mListener;

    private MainAppViewData appViewData;

    DiscoverAnimatorHelper animatorHelper;

    private DiscoverRedirectHelper redirectHelper;

    View header, footerLoading, footerLoadMore;

    private View footer;

    // 加载完成标志
    boolean isWeatherDataResponse;
    boolean isLocationInfoGet;
    boolean isTitleBarVisible;
    // 是否启用自定义动画开关
    private boolean mShowAnimator = true;

    /**
     * Returns the alpha last computed by OnListScrollListener.onScroll from the header's scroll
     * offset; it stays 0 until onScroll has run.
     */
    @Override
    public float getScrollerGeneratedAlpha() {
        return statusBarAlpha;
    }

    /**
     * isLoadingMore blocks a second notes page request until noteDataListener answers;
     * isDataCached records whether cached home data existed when appViewData was created and
     * decides whether loading and failure tips are shown.
     */
    boolean isLoadingMore, isDataCached;
    DiscoverListAdapter homeListAdapter;
    DiscoverBannerAdapter bannerAdapter;

    LocalNotesData localNotesData;
    WeatherData weatherData;
    private SugRecommendData sugRecommendData;
    float statusBarAlpha;

    private LocalSceneInfo mLocalSceneInfo;
    private LocationUtil mLocationUtil;
    private FlakeView flakeView;

    private CircularProgressView mCircularProgress;
    /**
     * Starts at 1, so the first load-more request asks for page 2; it is incremented on each
     * successful notes response.
     */
    int currentNotesPageNum = 1;

    /**
     * Default residence sid sent with the home request; it is replaced by the located scene id,
     * and restoreSid persists or restores it.
     */
    private String sid = "795ac511463263cf7ae3def3";
    private double longitude, latitude;

    private SimpleOnItemSelectedClickListener onItemSelectedClickListener;
    private SimpleOnItemClickListener onItemClickListener;

    /**
     * Load more starts when the last visible row is within this many rows of the end; see
     * OnListScrollListener.
     */
    private final int LOAD_MORE_VALVE = 3;
    /**
     * Once currentNotesPageNum reaches this value, scroll loading stops and the manual load-more
     * footer is shown.
     */
    private final int MAX_LOAD_PAGE = 3;

    /**
     * Drawable ids from R.array.icon_resource_id, indexed by the weather icon code minus one.
     */
    int[] weatherIconIds;

    /**
     * Bound to the main looper, so every delayed task below runs on the UI thread. onDestroy
     * removes all pending tasks.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.e(TAG, savedInstanceState + " onCreateView: " + rootView);
        // The view is inflated and injected once and kept across view recreation, so the adapters
        // and header built on it survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover, container, false);
            ButterKnife.inject(this, rootView);
        } else {
            // A reused view may still be attached to the previous container; it must be removed
            // first, because a View can have only one parent and adding it again would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFriendlyTipsLayout.setReloadListener(this);

        list.setLayerType(View.LAYER_TYPE_NONE, null);
        weatherIconIds = getIconResources(R.array.icon_resource_id);

        animFrame.setOnClickListener(this);
        animFrame.setLayerType(View.LAYER_TYPE_NONE, null);

        redirectHelper = new DiscoverRedirectHelper(getActivity());
        // The second argument tells the helper to skip the intro animation, the same condition
        // under which the bottom bar is shown right away below.
        animatorHelper = new DiscoverAnimatorHelper(getActivity(), isRestored || !mShowAnimator);

        SystemBarTintManager systemBarManager = null;
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            systemBarManager = ((MainActivity)getActivity()).getSystemBarManager();
        }
        animatorHelper.setSystemBarTintManager(systemBarManager);
        animatorHelper.setOnHeaderAnimationListener(onHeaderAnimationListener);

        // 保证标题栏正常初始化
        animatorHelper.resetTitleBar(titleBar.get(0));
        // 准备标题栏动画
        animatorHelper.prepareTitleAnimator(titleBar.get(0), titleBar.get(1));
        // 准备背景渐变动画
        animatorHelper.prepareFadeAnimator(animFrame);

        list.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true, new OnListScrollListener(this)));
        if (isRestored || !mShowAnimator) {
            if (null != mListener) {
                // 没有数据也要显示底栏
                mListener.onDiscoverFragmentNeedShowBottom();
            }
        }

        // Shows cached data at once if present, otherwise requests it from the network.
        requestData(false);

        // Offline, the welcome frame is shown directly because no location or weather will arrive;
        // online, the location drives the weather request, and its response or timeout shows the
        // frame.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if (!isRestored || mShowAnimator) {
                showFrameInfo();
            }
        } else {
            getLocation();
        }
        // 获取sug推荐
        requestSugData();
    }


    @OnClick({R.id.shakeView, R.id.opEntryIcon, R.id.opExitIcon, R.id.enter_search})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_guide:
                StatisticsHelper.onEvent("discover_page", "找攻略点击");
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(new Intent(getActivity(), GuideSearchActivity.class));
                break;
            case R.id.enter_search:
                StatisticsHelper.onEvent("discover_page", "搜索点击");
                SearchActivity.startFormHome(getActivity(), 0, sugRecommendData.getSugRecommendModel());
                break;
            case R.id.post_notes:
                StatisticsHelper.onEvent("discover_page", "发画册点击");
                GalleryCreateActivity.gotoCreateActivity(getActivity());
                break;
            case R.id.plan:
                StatisticsHelper.onEvent("discover_page", "排行程点击");
                SheduleTripFragment.start(getActivity());
                break;
            // Clears the activity tag for today and opens the promotion page only when the home
            // data carries an activity URL.
            case R.id.shakeView:
                StatisticsHelper.onEvent("discover_page", "摇一摇点击");
                setShakeTag(false);
                if (appViewData != null && appViewData.activity != null && !SafeUtils.safeStringEmpty(appViewData.activity.url)) {
                    WebViewPromotionActivity.start(getActivity(), appViewData.activity.url, null);
                }
                break;
            // Stores a marker that the gift page was opened, then hides the operation icons.
            case R.id.opEntryIcon:
                if (appViewData.springGift != null && !TextUtils.isEmpty(appViewData.springGift.activityUrl)) {
                    // 记录用户是否打开过活动页
                    new PreferenceUtil().putString("discoverfragment_open_repack", "repack_been_opened");
                    WebViewPromotionActivity.start(getActivity(), appViewData.springGift.activityUrl);
                    opLayout.setVisibility(View.GONE);
                }
                break;
            // Closing marks today's per-user red package key as viewed, the same key initOp checks
            // before showing the icons.
            case R.id.opExitIcon:
                PreferenceHelper.setKeyEventViewed(getActivity(), "later_launch_date_red_package"
                        + UserCenterManager.getUserId(getActivity()));
                opLayout.setVisibility(View.GONE);
                break;
            case R.id.notes_new:
                DiscoverModel.TitleItem item = new TitleItem();
                item.itemKey = "notes_new";
                redirectHelper.redirectTitle(item);
                break;
            case R.id.title_item:
                // Title rows carry their model under the R.id.home_model tag; only a TitleItem tag
                // is redirected.
                if (v.getTag(R.id.home_model) != null && v.getTag(R.id.home_model) instanceof DiscoverModel.TitleItem) {
                    DiscoverModel.TitleItem itemTitle =  (TitleItem)v.getTag(R.id.home_model);
                    redirectHelper.redirectTitle(itemTitle);
                }
                break;
            // Any other id, including gallery items forwarded by SimpleOnItemClickListener, is
            // logged and redirected together with the view when its tag is a SubItem.
            default:
                LogUtil.e(TAG, "onItemClick: " + v + " -- " + v.getTag());
                if (v.getTag(R.id.home_model) != null && v.getTag(R.id.home_model) instanceof DiscoverModel.SubItem) {
                    DiscoverModel.SubItem itemSub =  (DiscoverModel.SubItem)v.getTag(R.id.home_model);
                    redirectHelper.redirectItem(v, itemSub);
                }
                break;
        }
    }

    /**
     * 首页：数据请求入口
     */
    final void requestData(boolean forceRequest) {
        // Created once and registered with this fragment, whose DataStatusChanged receives every
        // result; isDataCached is set only here and is not updated by later requests.
        if (appViewData == null) {
            appViewData = new MainAppViewData(getActivity());
            appViewData.registerDataChangedListener(DiscoverFragment.this);
            // 判断加载是否成功的标志，若成功则不再显示提示，其余情况显示
            isDataCached = appViewData.isCacheDataExists();
        }
        appViewData.setResidenceSid(sid);

        // Coordinates are sent only after a location has set both of them to non-zero values.
        if (longitude != 0 && latitude != 0) {
            appViewData.setCoordinate(longitude, latitude);
        }
        showLoading(true);

        // Cache path: DataStatusChanged is called directly right after loadData, so it reads
        // whatever loadData has put in the model; the header animation end later calls
        // requestData(true) to refresh from the network.
        if (isDataCached && !forceRequest) {
            appViewData.loadData();
            DataStatusChanged(null, LvyouData.DATA_SUCCESS, 0);
        } else {
            appViewData.requestData();
        }
    }

    /**
     * 天气数据请求
     */
    private void requestWeatherData() {
        // Persists a known sid, or restores a saved one, before the weather request needs it.
        restoreSid();
        // Weather is requested only for the animated intro; otherwise this path never shows the
        // frame.
        if (!TextUtils.isEmpty(sid) && !isRestored && mShowAnimator) {
            if (weatherData == null) {
                weatherData = new WeatherData(getActivity(), sid);
                weatherData.registerDataChangedListener(weatherDataListener);
            }
            weatherData.requestData();
            // After 3000 ms without a weather response, the request is cancelled and its listener
            // removed so a late answer cannot update the views, and the frame is shown without
            // weather.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWeatherDataResponse) return;
                    if (weatherData != null) {
                        weatherData.cancelCurrentTask();
                        weatherData.unregisterDataChangedListener(weatherDataListener);
                    }
                    showFrameInfo();
                }
            }, 3000);
        }
    }

    /**
     * Sug推荐数据请求
     */
    private void requestSugData() {
        if (sugRecommendData == null) {
            sugRecommendData = new SugRecommendData(getActivity());
        }
        sugRecommendData.requestData();
    }

    /**
     * 游记分页请求
     */
    final void requestNotestData(int pageNum) {
        // Created once in paging mode; later calls only change the page number and request again.
        if (localNotesData == null) {
            localNotesData = new LocalNotesData(getActivity());
            localNotesData.setPager(true);
            localNotesData.registerDataChangedListener(noteDataListener);
        }
        localNotesData.setPageNum(pageNum);
        localNotesData.requestData();
        // footerLoading exists only after initFooter has run during the first successful
        // DataStatusChanged.
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
            mCircularProgress.startAnimationThreadStuff(0);
        }
    }

    /**
     * sid非空时保存，为空时读取配置文件
     */
    private void restoreSid() {
        // Both branches use the "config" preference file, which showFrameInfo also reads.
        if (!TextUtils.isEmpty(sid)) {
            PreferenceUtil preferenceUtil = new PreferenceUtil("config");
            preferenceUtil.putString("sid", sid);
        } else {
            PreferenceUtil preferenceUtil = new PreferenceUtil("config");
            sid = preferenceUtil.getString2("sid");
        }
    }

    /**
     * 首页数据返回
     */
    @Override
    public void DataStatusChanged(RequestTask task, int status, int extra) {
        // Hides the loading tip first so that failure and success both clear it; tips only appear
        // while isDataCached is false.
        showLoading(false);
        // A success status without a discoverModel is handled as a failure.
        if ((status != LvyouData.DATA_SUCCESS) || appViewData.discoverModel == null) {
            // 请求数据失败
            showFailedView();
            return;
        }

        // Starts downloading the snow icon early so that showSnowFalling can find the file after
        // the header animation.
        if (appViewData.discoverConfig != null
                && appViewData.discoverConfig.snowFalling != null
                && !TextUtils.isEmpty(appViewData.discoverConfig.snowFalling.icon)) {
            OperationMovementHelper.downloadImage(appViewData.discoverConfig.snowFalling.icon, 0);
        }

        // First result: the adapter, zoom header, footer and padding are built once; later results
        // take the else branch and only reset data.
        if (homeListAdapter == null) {
            homeListAdapter = new DiscoverListAdapter(getActivity(), DiscoverFragment.this, appViewData.discoverModel);

            if (appViewData.discoverModel.banners != null) {

                list.setParallax(false);
                list.setZoomView(initHeader(appViewData.discoverModel.banners));
                header = list.getHeaderContainer();
                // 准备开始动画
                animatorHelper.prepareHeaderAnimation(header);
                list.a(animatorHelper.getOriginalX(), animatorHelper.getOriginalY());
            }
            // The footer is added before setAdapter, which older Android ListView versions
            // require.
            list.getPullRootView().addFooterView(initFooter());

            // Bottom padding with clipToPadding false keeps the last row clear of the bottom
            // margin while content can still draw inside the padding.
            list.getPullRootView()
                    .setPadding(0, 0, 0,
                            (int) getActivity().getResources().getDimension(R.dimen.content_margin_bottom));
            list.getPullRootView()
                    .setClipToPadding(false);
            list.setAdapter(homeListAdapter);

            // The adapter subscribes to EventBus here and is unregistered in onDestroy.
            EventBus.getDefault().register(homeListAdapter);

            // With cached data, the operation icons and header icons are left to the network
            // refresh, which lands in the else branch below.
            if (!isDataCached) {
                initOp(appViewData.springGift);
                if (appViewData.discoverModel != null) {
                    initIcons(header, appViewData.discoverModel.subMods);
                }
            }
        } else {
            // Later results, such as the network refresh after a cached display or a reload,
            // update the operation icons, header icons, list items and banners in place.
            LogUtil.e(TAG, "获取网络数据");
            initOp(appViewData.springGift);
            if (appViewData.discoverModel != null) {
                initIcons(header, appViewData.discoverModel.subMods);
            }

            homeListAdapter.resetData(appViewData.discoverModel.items);
            if (appViewData.discoverModel.banners != null) {
                bannerAdapter.resetData(appViewData.discoverModel.banners.items);
            }
        }
        // Rebinds the three header shortcuts on every result; onClick routes them by id.
        if (header != null) {
            header.findViewById(R.id.find_guide).setOnClickListener(this);
            header.findViewById(R.id.plan).setOnClickListener(this);
            header.findViewById(R.id.post_notes).setOnClickListener(this);
        }
        // 修改底栏
        mListener.onDiscoverFragmentNeedChangeFooterBar(appViewData.discoverConfig);
        // 控制动态图标
        setShakeView(appViewData.activity != null
                && !SafeUtils.safeStringEmpty(appViewData.activity.url));
    }

    /**
     * Forwards header animation progress to the activity and, on the first animation end,
     * schedules the network refresh.
     */
    private DiscoverAnimatorHelper.OnHeaderAnimationListener onHeaderAnimationListener =
            new DiscoverAnimatorHelper.OnHeaderAnimationListener() {
        @Override
        public void onHeaderAnimation(int val) {
            if (mListener != null) {
                mListener.onDiscoverFragmentInteraction(val);
            }
        }

        @Override
        public void onHeaderAnimatorEnd() {
            // isTitleBarVisible makes this run once, and it also stops the five-second fallback in
            // frameAnimatorListener from resetting the title bar.
            if (!isTitleBarVisible) {
                isTitleBarVisible = true;
                // 延时加载数据
                if (isDataCached) {
                    // One second later, if still attached and online, forces a network refresh of
                    // the cached data and starts the snow effect; without cached data nothing is
                    // scheduled, because the network request is already running.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDetached() && getActivity() != null
                                    && NetworkUtils.isNetworkConnected(getActivity())) {
                                requestData(true);
                            }
                            showSnowFalling(0);
                        }
                    }, 1000);
                }
            }
        }
    };

    /**
     * 运营图标逻辑
     */
    private void initOp(SpringGift gift) {
        // The key joins a fixed prefix with the user id, so the once-a-day check is per user; the
        // close button writes the same key.
        boolean isFirstOperate = PreferenceHelper.isFirstOperateToday(getActivity(),
                "later_launch_date_red_package" + UserCenterManager.getUserId(getActivity()));
        if (gift != null && isFirstOperate) {
            // Copies the gift's open flag and URL into global DebugUtils fields before deciding
            // whether to show the icons.
            DebugUtils.isActivityOpen = (gift.is_open == 1);
            DebugUtils.baseUrlTest = gift.activityUrl;
            if (DebugUtils.isActivityOpen && !SafeUtils.safeStringEmpty(gift.icon) && gift.user_first == 1) {
                // 每天展示一次
                opLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = opLayout.getLayoutParams();
                if (params != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                    // 设置一个初始边距
                    layoutParams.setMargins(0, animatorHelper.getOriginalX() + WindowControl.dip2px(getActivity(), 25), 0, 0);
                    opLayout.setLayoutParams(layoutParams);
                }
                ImageUtils.displayImage(gift.icon, opEntryIcon, AppUtil.getDisplayImageOptions(), 0);
                ImageUtils.displayImage(gift.icon_close, opExitIcon, AppUtil.getDisplayImageOptions(), 0);
            }
            // The red package fragment is deployed for any gift on the first operation today, even
            // when the icons stay hidden.
            OpFrameFragment.deployRedPackageActivity(getChildFragmentManager(),
                    getActivity(), R.id.main_container, "index", null);
        }
    }

    /**
     * Creates the notes footer and keeps the loading spinner and the manual load-more view, whose
     * click reaches onClick as notes_new.
     */
    private View initFooter() {
        footer = View.inflate(getActivity(),
                R.layout.home_community_footer, null);
        footerLoading = footer.findViewById(R.id.pull_to_refresh_head);
        footerLoadMore = footer.findViewById(R.id.notes_new);
        mCircularProgress = (CircularProgressView) footer.findViewById(R.id.circularProgress);
        footerLoadMore.setOnClickListener(this);
        return footer;
    }

    /**
     * Builds the banner header; the adapter and both listeners are created once and reused if the
     * header is rebuilt.
     */
    private View initHeader(DiscoverModel.TitleItem titleItem) {
        View header = View.inflate(getActivity(),
                R.layout.layout_home_header, null);
        final DocIndicator indicator = (DocIndicator) header
                .findViewById(R.id.indicator);
        UserGallery userGallery = (UserGallery) header
                .findViewById(R.id.user_gallery);
        if (bannerAdapter == null) {
            bannerAdapter = new DiscoverBannerAdapter(getActivity(), titleItem.items, animatorHelper);
        }
        if (onItemSelectedClickListener == null) {
            onItemSelectedClickListener = new SimpleOnItemSelectedClickListener(
                    this, indicator, titleItem.items.size());
        }
        if (onItemClickListener == null) {
            onItemClickListener = new SimpleOnItemClickListener(this);
        }
        userGallery.setOnItemSelectedListener(onItemSelectedClickListener);
        userGallery.setOnItemClickListener(onItemClickListener);
        indicator.setTotal(titleItem.items.size());
        userGallery.setAdapter(bannerAdapter);

        // If the intro animation is prepared, the gallery scrolls automatically; otherwise it
        // starts at a middle position that is a multiple of the item count, so it shows the first
        // banner with room to scroll either way.
        if (animatorHelper.isHeadAnimatorPrepared()) {
            userGallery.startAutoScroll();
        } else {
            // Example with 4 items: Integer.MAX_VALUE/2 is 1073741823, and 1073741823 % 4 = 3,
            // giving 1073741820, whose remainder modulo 4 is 0.
            userGallery.setSelection(Integer.MAX_VALUE/2 - (Integer.MAX_VALUE/2) % titleItem.items.size());
        }
        return header;
    }

    private void initIcons(View header, DiscoverModel.TitleItem item) {
        if (header != null && item != null) {
            // Any exception while filling the three shortcuts, such as a key missing from
            // subItems, is caught and printed so the header still shows.
            try {
                ImageView ivScene = (ImageView) header.findViewById(R.id.iv_scene);
                ImageView ivPlan = (ImageView) header.findViewById(R.id.iv_plan);
                ImageView ivPicTravel = (ImageView) header.findViewById(R.id.iv_pic_travel);
                TextView tvScene = (TextView) header.findViewById(R.id.tv_scene);
                TextView tvPlan = (TextView) header.findViewById(R.id.tv_plan);
                TextView tvPicTravel = (TextView) header.findViewById(R.id.tv_pic_travel);

                if (item.subItems != null) {
                    DiscoverModel.SubModItem sceneItem = (DiscoverModel.SubModItem) item.subItems.get("scene");
                    DiscoverModel.SubModItem planItem = (DiscoverModel.SubModItem) item.subItems.get("plan");
                    DiscoverModel.SubModItem picTravelItem = (DiscoverModel.SubModItem) item.subItems.get("pictravel");

                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .cacheOnDisc(true)
                            .cacheInMemory(true)
                            .build();
                    // Images are set only when all three URLs are present; titles are set
                    // regardless.
                    if (!SafeUtils.safeStringEmpty(sceneItem.getImageUrl())
                            && !SafeUtils.safeStringEmpty(planItem.getImageUrl())
                            && !SafeUtils.safeStringEmpty(picTravelItem.getImageUrl())) {
                        ImageUtils.displayImage(sceneItem.getImageUrl(), ivScene, options);
                        ImageUtils.displayImage(planItem.getImageUrl(), ivPlan, options);
                        ImageUtils.displayImage(picTravelItem.getImageUrl(), ivPicTravel, options);
                    }
                    tvScene.setText(sceneItem.getTitle());
                    tvPlan.setText(planItem.getTitle());
                    tvPicTravel.setText(picTravelItem.getTitle());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses a location already held by LocationUtil when it has an id; otherwise, if online, asks
     * for one and arms a five-second timeout.
     */
    private void getLocation() {
        if (mLocationUtil == null) {
            mLocationUtil = LocationUtil.getInstance();
        }
        LocalSceneInfo temp = mLocationUtil.getLocaSceneInfo();
        if (temp != null && !SafeUtils.safeStringEmpty(temp.Id)) {
            mLocalSceneInfo = temp;
        }
        // mLocalSceneInfo can still hold an earlier result when the current lookup returns none.
        if (mLocalSceneInfo != null && !SafeUtils.safeStringEmpty(mLocalSceneInfo.Id)) {
            sid = mLocalSceneInfo.Id;
            longitude = mLocalSceneInfo.Longitude;
            latitude = mLocalSceneInfo.Latitude;
            requestWeatherData();
        } else {
            if (NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
                mLocationUtil.registerLocaSceneListener(this);
                mLocationUtil.startRequestLocaSceneInfo();
                // 定位超时处理
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Setting the flag here makes a late onLocaSceneListener call return
                        // without requesting weather.
                        if (isLocationInfoGet) return;
                        isLocationInfoGet = true;
                        showFrameInfo();
                    }
                }, 5000);
            }
        }
    }

    @Override
    public void onLocaSceneListener(LocalSceneInfo localSceneInfo) {
        // Ignored after the timeout or a previous callback; a null or id-less result keeps the
        // previous sid and still requests weather.
        if (isLocationInfoGet) return;
        isLocationInfoGet = true;
        if (mLocationUtil == null) {
            mLocationUtil = LocationUtil.getInstance();
        }
        if (localSceneInfo != null && !SafeUtils.safeStringEmpty(localSceneInfo.Id)) {
            mLocalSceneInfo = localSceneInfo;
            sid = mLocalSceneInfo.Id;
            longitude = mLocalSceneInfo.Longitude;
            latitude = mLocalSceneInfo.Latitude;
        }
        requestWeatherData();
        mLocationUtil.unregisterLocaSceneListener(this);
    }

    /**
     * Fills in location, temperature and icon on success; the frame is shown whatever the status.
     */
    DataChangedListener weatherDataListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int extra) {
            // Marks the response so that the three-second timeout in requestWeatherData does
            // nothing.
            isWeatherDataResponse = true;
            if (status == LvyouData.DATA_SUCCESS) {
                if (weatherData.weatherInfo != null) {
                    if (!SafeUtils.safeStringEmpty(weatherData.weatherInfo.sname)) {
                        location.setText("我在" + weatherData.weatherInfo.sname);
                    }

                    // An unparseable temperature shows 0°; Math.floor rounds down, so "-2.5" shows
                    // -3° and "21.7" shows 21°.
                    double doubleNum = 0;
                    try {
                        doubleNum = Double.parseDouble(weatherData.weatherInfo.temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    temp.setText((int) Math.floor(doubleNum) + "°");

                    // Icon codes are 1-based: code "3" becomes index 2 after the pre-decrement;
                    // code 0, a non-number (left at 0) or a code beyond the array leaves the icon
                    // and layout untouched.
                    int index = 0;
                    String icode = weatherData.weatherInfo.weatherIcon;
                    try {
                        index = Integer.valueOf(icode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (--index < weatherIconIds.length && index >= 0) {
                        weatherIcon.setImageResource(weatherIconIds[index]);
                        weatherLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            showFrameInfo();
        }
    };

    private DataChangedListener noteDataListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int extra) {
            // Cleared on any result so the next idle scroll can request again.
            isLoadingMore = false;
            if (status == LvyouData.DATA_SUCCESS) {
                currentNotesPageNum ++;
                homeListAdapter.resetData(localNotesData.subItems, false);
                // Example: pages 2 and 3 load by scrolling; after page 3 succeeds the counter is
                // 3, equal to MAX_LOAD_PAGE, and the footer switches to the manual button.
                if (currentNotesPageNum >= MAX_LOAD_PAGE
                        && footerLoading != null && footerLoadMore != null) {
                    // 超出阈值后，取消滑动加载，改为手动加载
                    footerLoading.setVisibility(View.GONE);
                    footerLoadMore.setVisibility(View.VISIBLE);
                }
            } else {
                if (footerLoading != null) {
                    footerLoading.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 动态图标
     */
    public void setShakeView(boolean showActivity) {
        // The activity tag follows the icon: setShakeTag hides it whenever the icon is hidden.
        shakeView.setVisibility(showActivity ? View.VISIBLE : View.GONE);
        setShakeTag(showActivity);
    }

    /**
     * Affects the intro only if called before onViewCreated, since mShowAnimator is read there and
     * in requestWeatherData.
     */
    public void setShowHomeAnimatorFlag(boolean isShow) {
        if (mShowAnimator != isShow) {
            mShowAnimator = isShow;
        }
    }

    /**
     * 当摇一摇显示时，才会关联开关
     */
    public void setShakeTag(boolean showTag) {
        // A true request is shown only on the first operation today; a false request records
        // today's view under the same key.
        if (showTag) {
            showTag = PreferenceHelper.isFirstOperateToday(getActivity(), "later_launch_date");
        } else {
            PreferenceHelper.setKeyEventViewed(getActivity(), "later_launch_date");
        }
        // 摇一摇动态图标未显示
        if (shakeView.getVisibility() == View.GONE) {
            showTag = false;
        }
        // 活动标记
        activityTag.setVisibility(showTag ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes the flake view after the configured display time.
     */
    private Runnable flakeTask = new Runnable() {
        @Override
        public void run() {
            if (flake != null) {
                flake.removeAllViews();
                flake.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the snow effect at most once, recorded in preferences, when the downloaded icon file
     * exists; if the file is not there yet it retries every second, so calls run with retryCount 0
     * to 3, four checks in all.
     */
    final void showSnowFalling(final int retryCount) {
        if (getActivity() != null && appViewData != null && appViewData.discoverConfig != null
                && appViewData.discoverConfig.snowFalling != null) {
            try {
                String str = OperationMovementHelper.getImageFileName(appViewData.discoverConfig.snowFalling.icon);
                PreferenceUtil preferenceUtil = new PreferenceUtil();
                if (FileUtils.exists(str)) {
                    String redpack = preferenceUtil.getString2("discoverfragment_redpack");
                    if (TextUtils.isEmpty(redpack)) {
                        flakeView = new FlakeView(getActivity(), 30, str);
                        flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
                        flake.addView(flakeView);
                        preferenceUtil.putString("discoverfragment_redpack", "flake_been_showed");
                        // snowFalling.time is in seconds; for example, 5 hides the flakes after
                        // 5000 ms.
                        mHandler.postDelayed(flakeTask, appViewData.discoverConfig.snowFalling.time * 1000);
                    }
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (retryCount < 3) {
                                showSnowFalling(retryCount + 1);
                            }
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the welcome frame fade ends: hides the frame and starts the header animation.
     */
    private AnimatorListenerAdapter frameAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            animFrame.setVisibility(View.GONE);

            // The bottom bar is shown here only when startHeaderAnimtor returns false.
            if (!animatorHelper.startHeaderAnimtor())
            if (null != mListener) {
                mListener.onDiscoverFragmentNeedShowBottom();
            }

            // 五秒后恢复标题栏并隐藏动画背景
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped once detached; the title bar is reset only while onHeaderAnimatorEnd
                    // has not yet run.
                    if (isDetached() || getActivity() == null) return;

                    if (!isTitleBarVisible) {
                        ViewHelper.setTranslationY(titleBar.get(0), 0);
                    }
                    if (animFrame != null && animFrame.getVisibility() == View.VISIBLE) {
                        animFrame.setVisibility(View.GONE);
                    }
                }
            }, 5000);

        }
    };

    /**
     * 显示日期与欢迎语，并执行背景渐变动画
     */
    final void showFrameInfo() {
        // TimeUtils is given seconds, hence the division by 1000.
        time.setText("今天是" + TimeUtils.formatTime(System.currentTimeMillis() / 1000, "M月d日"));

        PreferenceUtil preferenceUtil = new PreferenceUtil("config");
        // The welcome text comes from the "config" preference file that restoreSid also uses.
        welcome.setText(preferenceUtil.getString2("config_welcome"));

        // frameAnimatorListener takes over when this fade ends.
        animatorHelper.fadeAppearAnimator(animFrame, frameAnimatorListener);
    }

    /**
     * 获取对应的资源id
     */
    private int[] getIconResources(int id) {
        // Entries that are not resources read as 0; the TypedArray is recycled after copying.
        TypedArray array = getResources().obtainTypedArray(id);
        int[] temp = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            temp[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return temp;
    }

    private void showLoading(boolean isShow) {
        // Tips are used only while no cached data existed; with a cache, loading and failures stay
        // silent.
        if (mFriendlyTipsLayout != null && !isDataCached) {
            if (isShow) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOADING);
            } else {
                mFriendlyTipsLayout.hideTip();
            }
        }
    }

    private void showFailedView() {
        if (mFriendlyTipsLayout != null && !isDataCached) {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    @Override
    public void reLoad() {
        // Reload acts only in the no-cache case; the isNetworkConnected overload taking true
        // performs the offline check.
        if (mFriendlyTipsLayout != null && !isDataCached) {
            if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                requestData(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flake animation pauses and resumes with the fragment.
        if (flakeView != null) {
            flakeView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (flakeView != null) {
            flakeView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After reset the injected views are cleared, so the handler tasks that touch them are
        // removed at the end of this method.
        ButterKnife.reset(this);
        if (homeListAdapter != null) {
            EventBus.getDefault().unregister(homeListAdapter);
        }

        // Each data source is cancelled, and listeners registered by this class are removed, so no
        // result reaches the destroyed fragment.
        if (appViewData != null) {
            appViewData.cancelCurrentTask();
            appViewData.unregisterDataChangedListener(this);
        }

        if (weatherData != null) {
            weatherData.cancelCurrentTask();
            weatherData.unregisterDataChangedListener(weatherDataListener);
        }

        if (sugRecommendData != null) {
            sugRecommendData.cancelCurrentTask();
        }

        if (localNotesData != null) {
            localNotesData.cancelCurrentTask();
            localNotesData.unregisterDataChangedListener(noteDataListener);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the interface, the exception is printed and
            // mListener stays null.
            mListener = (OnDiscoverFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * 发现界面：首页交互
     */
    public interface OnDiscoverFragmentInteractionListener {
        /**
         * 头部动画过程中的回调值
         */
        void onDiscoverFragmentInteraction(int val);

        /**
         * 显示底栏
         */
        void onDiscoverFragmentNeedShowBottom();

        /**
         * 修改底栏
         */
        void onDiscoverFragmentNeedChangeFooterBar(DiscoverConfig discoverConfig);
    }

    /**
     * Static nested class holding the fragment explicitly; it triggers notes paging and drives the
     * title bar animation.
     */
    static class OnListScrollListener implements AbsListView.OnScrollListener {
        final DiscoverFragment fragment;

        OnListScrollListener(DiscoverFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 根据滑动条目上拉加载
            if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                // Example: with 20 rows and the last visible at 16, 16 + 3 + 1 = 20 reaches the
                // count, so page currentNotesPageNum + 1 is requested once, while isLoadingMore is
                // false.
                if (fragment.currentNotesPageNum < fragment.MAX_LOAD_PAGE
                        && view.getLastVisiblePosition() + fragment.LOAD_MORE_VALVE + 1 >= fragment.homeListAdapter.getCount()) {
                    if (!fragment.isLoadingMore) {
                        LogUtil.e(TAG, "加载更多！！！！");
                        fragment.isLoadingMore = true;
                        fragment.requestNotestData(fragment.currentNotesPageNum+1);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (fragment.header != null) {
                // -header.getTop() is how far the header has scrolled up; the returned alpha is
                // stored for getScrollerGeneratedAlpha.
                fragment.statusBarAlpha = fragment.animatorHelper.titleBarAnimator(
                        -(fragment.header.getTop()), fragment.titleBar.get(1), fragment.titleBar.get(0));
            }
        }
    }
}
