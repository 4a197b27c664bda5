/*
 * Drives a nearby-recommendation screen with a scenic-spot tab and a food tab, each shown either
 * as a map with a swipeable bottom card pager or as a filtered list pager. Intent extras seed both
 * item lists and their bubble conversions. onCreate then builds the views, wires the clicks and,
 * in map mode, asks TopScenesData or PoiListAndTagsData for more items when a tab holds fewer than
 * 15. Data callbacks refill the shared item and bubble lists and push them to the map overlay and
 * the bottom adapter. mCurrentTab and mShowingType are the shared state that every refresh, tab
 * switch and mode toggle reads to decide which list, filter and pager to show.
 */
package com.baidu.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.PoiListAndTagsData;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.fragment.CommonPoiListFragment;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.SurroundListPagerAdapter;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapFragment;
import com.baidu.travel.ui.map.MultiViewPager;
import com.baidu.travel.ui.map.OnPageClickListener;
import com.baidu.travel.ui.map.OnPointClick;
import com.baidu.travel.ui.map.PoiMapFragment;
import com.baidu.travel.ui.widget.CustomViewPager;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * Class Info: 周边推荐，景点/美食两个tab，地图与列表两种显示模式
 */
public class SurroundRecommendActivity extends BaseActivity implements OnPageChangeListener, View.OnClickListener{

    private static final String TAG = SurroundRecommendActivity.class.getSimpleName();
    //
    public static final String INTENT_SCENE_ITEMS = "scene_items";
    /**
     * Serialized PoiItem list read in getIntentData; together with the scene list it seeds the
     * bubble lists and the list pager's fragment data.
     */
    public static final String INTENT_POI_ITEMS = "poi_items";
    public static final String INTENT_POI_IS_CHINA = "poi_is_china";
    /**
     * Read into mCurrentTab and mShowingType; these two strings decide which tab and display mode
     * the screen opens with.
     */
    public static final String INTENT_CATEGORY_TYPE = "category_type";
    public static final String INTENT_SHOWING_TYPE = "showing_type";

    /**
     * Passed to setSwipeEnable on the list pager, so the user can swipe between the two tab pages
     * in list mode.
     */
    public static final boolean ENABLE_VIEW_PAGER_SMOOTH_SCROLL = true;

    public static final String CATEGORY_TYPE_SCENE = "scene";
    public static final String CATEGORY_TYPE_CATER = "cater";
    public static final String SHOWING_TYPE_MAP = "map";
    public static final String SHOWING_TYPE_LIST = "list";
    public static final boolean DEFAULT_SHOW_MAP = true;
    public static final String INTENT_POI_SID = "poi_sid";
    public static final String INTENT_MARKER_TYPE = "intent_marker_type";
    /**
     * Intent key whose value is stored in mTargetIntentDataKey, but updateMapFragmentParams
     * overwrites it right after from the current tab.
     */
    public static final String INTENT_TARGET_INTENT_DATA_KEY = "target_intent_data_key";
    /**
     * Optional int extra; it reads as -1 when absent, which stops the 'loadonline' flag from being
     * forwarded to detail pages.
     */
    public static final String INTENT_TARGET_ONLINE = "intent_target_online";

    /**
     * 背景地图的fragment，同时展示多个poi/景点的地图，根据不同标签，只有一个Fragment显示
     */
    private CommonMapFragment mCommonMapFragment;
    /**
     * 当地图单点模式的时候，用于底部展示相应poi、景点详细界面
     */
    MultiViewPager mBounceBackViewPager;
    /**
     * Feeds the bottom card pager; it holds its own wrapped copy of the current tab's bubbles, not
     * the list itself.
     */
    private FragmentAadapter mFgAdapter;
    private FragmentManager mFgMgr;

    //
    TopScenesData mSceneData;
    /**
     * Both loaders are created in getIntentData, and again lazily in the load methods if still
     * null; their listeners are re-attached in onStart and dropped in onStop.
     */
    PoiListAndTagsData mPoiListData;
    /**
     * The item lists come from the intent and are refilled in place by the success callbacks; the
     * bubble lists below are their marker form and are what the map overlay, the bottom pager and
     * getCurrentBubbles read.
     */
    private List<TopSceneList.SceneItem> mSceneItems;
    private List<PoiListModel.PoiItem> mPoiItems;
    private List<BubbleItem> mSceneBubbleItems;
    private List<BubbleItem> mPoiBubbleItems;
    //
    private SurroundListPagerAdapter mPagerAdapter;
    /**
     * Page 0 is scenic spots and page 1 is food, matching the mapping in mPageChangeListener and
     * updatePageShowingType.
     */
    private CustomViewPager mListViewPager;
    private CommonPoiListFragment mCommonPoiFragment;
    FriendlyTipsLayout mFriendlyLayout;

    //
    String mCurrentTab;
    /**
     * Passed to every PoiMapFragment card; defaults to true when the extra is missing.
     */
    boolean mIsChina;
    /**
     * Used when converting POI items to bubbles and forwarded as 'scene_parent_id' to detail
     * screens.
     */
    String mParentSid;

    // 大于-1时向目标页传递是否在线加载，1表示在线
    int mIsOnline;

    // data for request
    int mPoiType;
    // 显示模式：map 地图模式，list 列表模式
    String mShowingType;

    /**
     * 当前背景地图marker的类型
     */
    private int mMarkType;
    /**
     * The detail screen class, the marker type and the extra key are set together by
     * updateMapFragmentParams from the current tab, and are consumed by mOnPageClickListener and
     * setMarkerType.
     */
    Class<?> mTargetClass;
    String mTargetIntentDataKey;

    // 页标题
    private String mTitle;
    private TextView mTitleTv;
    //
    private FilterWidget mSceneryFilter, mPoiFilter;

    private String mSid;

    /**
     * Last selected bottom-pager page; it starts at 1 because page 0 is the padding copy of the
     * last bubble whenever there are two or more.
     */
    private int currentPosition = 1;
    //
    private ImageView mShowingTypeView;
    private TextView mCaterTab;
    private TextView mSceneTab;

    /**
     * Order matters: getIntentData creates mPagerAdapter and the bubble lists that initView uses,
     * and initEvents needs the map fragment and tab views that initView finds. The two empty lists
     * are what remains if getIntentData fails before replacing them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_surround_recommend);
        mFgMgr = getSupportFragmentManager();
        mPoiBubbleItems = new ArrayList<BubbleItem>();
        mSceneBubbleItems = new ArrayList<BubbleItem>();

        getIntentData();

        initView();

        initEvents();

        // Fetches only when the screen opens in map mode; see requestMoreMapData.
        requestMoreMapData(mCurrentTab);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Logged on every resume, not only on first creation.
        StatisticsHelper.onEvent("NearBy7.0", "周边推荐PV");
    }

    /**
     * Back first collapses any expanded filter. Both filters are checked, so one press can close
     * both, and the screen closes only when neither was open.
     */
    @Override
    public void onBackPressed() {
        boolean stopPressBack = false;
        if (mSceneryFilter != null && (!mSceneryFilter.isCollapsed())) {
            mSceneryFilter.collapse();
            stopPressBack = true;
        }
        if (mPoiFilter != null && (!mPoiFilter.isCollapsed())) {
            mPoiFilter.collapse();
            stopPressBack = true;
        }
        if (!stopPressBack) {
            super.onBackPressed();
        }
    }

    /**
     * Unregistering before registering keeps a listener already added in getIntentData or the load
     * methods from being attached twice when the screen restarts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mSceneData != null) {
            mSceneData.unregisterDataChangedListener(mSceneDataChangeListener);
            mSceneData.registerDataChangedListener(mSceneDataChangeListener);
        }
        if (mPoiListData != null) {
            mPoiListData.unregisterDataChangedListener(mPoiDataChangeListener);
            mPoiListData.registerDataChangedListener(mPoiDataChangeListener);
        }
    }

    /**
     * Cancels in-flight requests and detaches the listeners so no callback touches the views while
     * stopped; onStart reattaches them but does not restart a request.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mSceneData != null) {
            mSceneData.cancelCurrentTask();
            mSceneData.unregisterDataChangedListener(mSceneDataChangeListener);
        }
        if (mPoiListData != null) {
            mPoiListData.cancelCurrentTask();
            mPoiListData.unregisterDataChangedListener(mPoiDataChangeListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSceneData != null) {
            mSceneData.cancelCurrentTask();
            mSceneData.unregisterDataChangedListener(mSceneDataChangeListener);
        }
        if (mPoiListData != null) {
            mPoiListData.cancelCurrentTask();
            mPoiListData.unregisterDataChangedListener(mPoiDataChangeListener);
        }
    }

    /**
     * The food tab opens PoiDetailActivity with marker type 4 and the bubble's data under
     * 'intent_data_parameters'; every other tab value falls through to scenic spots with marker
     * type 2 and key 'sid'. Call this after changing mCurrentTab so that clicks and markers match
     * the tab.
     */
    private void updateMapFragmentParams() {
        if (CATEGORY_TYPE_CATER.equals(mCurrentTab)) {
            mTargetClass = PoiDetailActivity.class;
            mMarkType = 4;
            mTargetIntentDataKey = "intent_data_parameters";
        } else {
            mTargetClass = SceneOverviewActivity.class;
            mMarkType = 2;
            mTargetIntentDataKey = "sid";
        }
    }

    /**
     * Builds the filters, list pager, tip layout, map fragment and bottom pager, then applies the
     * opening tab and mode through refreshViews.
     */
    private void initView() {

        if (mSceneBubbleItems == null || mPoiBubbleItems == null) {
            Log.e(TAG, "initView failed caused for data source is invalid.");
        }

        //
        mSceneryFilter = (FilterWidget) findViewById(R.id.anrc_scene_filter);
        mSceneryFilter.setTag(R.id.dropdownlist_type_in_adapter, R.id.dropdownlist_type_filter_category_scene);

        mPoiFilter = (FilterWidget) findViewById(R.id.anrc_poi_filter);
        mPoiFilter.setTag(R.id.dropdownlist_type_in_adapter, R.id.dropdownlist_type_filter_category_poi);

        FilterWidget[] filterWidget = new FilterWidget[] { mSceneryFilter, mPoiFilter };
        // The list pager adapter receives both filters for its fragments; mPagerAdapter must
        // already exist from getIntentData.
        mPagerAdapter.setFilterToFg(filterWidget);

        // init List mode views
        mListViewPager = (CustomViewPager) findViewById(R.id.anrc_list_vp);
        mListViewPager.setSwipeEnable(ENABLE_VIEW_PAGER_SMOOTH_SCROLL);
        mListViewPager.setOnPageChangeListener(mPageChangeListener);
        mListViewPager.setAdapter(mPagerAdapter);

        //
        mFriendlyLayout = (FriendlyTipsLayout) findViewById(R.id.anrc_friendlytips);
        // Retry reloads only in map mode, for whichever tab is current; in list mode the tap does
        // nothing here.
        mFriendlyLayout.setReloadListener(new FriendlyTipsLayout.ReLoadListener() {
            @Override
            public void reLoad() {
                if (SHOWING_TYPE_MAP.equals(mShowingType)) {
                    if (CATEGORY_TYPE_CATER.equals(mCurrentTab)) {
                        loadPoiData(true);// 重新加载
                    } else {
                        loadSceneData(true);
                    }
                }
            }
        });

        // Create map fragment
        if (CATEGORY_TYPE_CATER.equals(mCurrentTab) ? true : false) {
            mCommonMapFragment = CommonMapFragment.newInstance(new ArrayList<BubbleItem>(mPoiBubbleItems), mMarkType,
                    15);
        } else {
            mCommonMapFragment = CommonMapFragment.newInstance(new ArrayList<BubbleItem>(mSceneBubbleItems),
                    mMarkType, 15);
        }

        // The map fragment is attached only when no fragment with this tag exists yet. The
        // existing instance otherwise replaces the one built above.
        Fragment restoredMap = mFgMgr.findFragmentByTag("CommonMapFragment");
        if (restoredMap == null) {
            mFgMgr.beginTransaction().add(R.id.anrc_map_layout, mCommonMapFragment, "CommonMapFragment")
                    .commitAllowingStateLoss();
        } else {
            mCommonMapFragment = (CommonMapFragment) restoredMap;
        }

        // init view and visibility to fit default show status
        //
        mListViewPager.setVisibility(View.GONE);

        //
        mSceneryFilter.setVisibility(View.GONE);
        mPoiFilter.setVisibility(View.GONE);

        // 展示标题
        mTitleTv = (TextView) findViewById(R.id.anrc_title);
        if (!SafeUtils.safeStringEmpty(mTitle)) {
            mTitleTv.setText("附近推荐");
        }

        // config view pager
        mBounceBackViewPager = (MultiViewPager) findViewById(R.id.anrc_bounce_view_pager);
        // The scene bubbles are used only when the tab is exactly 'scene'; any other value takes
        // the POI bubbles.
        List<BubbleItem> bubbles = CATEGORY_TYPE_SCENE.equals(mCurrentTab) ? mSceneBubbleItems : mPoiBubbleItems;
        if (mFgAdapter == null) {
            mFgAdapter = new FragmentAadapter(mFgMgr, bubbles);
        }
        mBounceBackViewPager.setAdapter(mFgAdapter);
        mBounceBackViewPager.setOnPageChangeListener(this);
        // Page 1 is the first real bubble once the adapter has wrapped the list; with fewer than
        // two bubbles there is no page 1.
        mBounceBackViewPager.setCurrentItem(1, false);

        mShowingTypeView = (ImageView) findViewById(R.id.anrc_list_map_btn);

        // init the two tabs
        mSceneTab = (TextView) findViewById(R.id.anrc_scene_tab);
        mCaterTab = (TextView) findViewById(R.id.anrc_poi_tab);

        refreshViews();
    }

    /**
     * Ignores an empty type and list mode; 'cater' loads POIs and any other type loads scenic
     * spots.
     */
    private void requestMoreMapData(String type) {
        if (!StringUtils.isEmpty(type) && SHOWING_TYPE_MAP.equals(mShowingType)) {
            if (CATEGORY_TYPE_CATER.equals(type)) {
                loadPoiData(false);

            } else {
                loadSceneData(false);

            }
        }
    }

    /**
     * load top scene data.
     */

    final void loadSceneData(boolean isReload) {
        // Lazy creation matters when getIntentData failed before it built the loader.
        if (mSceneData == null) {
            mSceneData = new TopScenesData(this);
            mSceneData.registerDataChangedListener(mSceneDataChangeListener);
        }
        //
        if (!HttpUtils.isNetworkConnected()) {
            // 无网络：重新加载时先展示loading，延迟后若仍无网络，再展示无网络界面
            if (isReload) {
                mFriendlyLayout.showLoading(true);
                mFriendlyLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again after 500 ms; if the network came back within that time,
                        // nothing more happens here and the loading view stays up.
                        if (!HttpUtils.isNetworkConnected()) {
                            mFriendlyLayout.hideTip();
                            mFriendlyLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
                        }
                    }
                }, 500);
            } else {
                mFriendlyLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            }
        } else {
            mFriendlyLayout.hideTip();
            mSceneData.setSid(mSid);

            String[] tags = new String[] { "" };
            mSceneData.setTags(tags);
            mSceneData.setSort(null);
            // set xy
            double lon = LocationUtil.getInstance().getLongitude();
            double lat = LocationUtil.getInstance().getLatitude();
            // Coordinates are sent only when at least one is positive, so a location still at 0,0
            // (or with both values negative) is left off the request.
            if (lon > 0 || lat > 0) {
                mSceneData.setXY(lon, lat);
            }

            // Fifteen or more bubbles, for example from the intent or from syncSceneData, count as
            // enough, and no request or loading view is started.
            if(mSceneBubbleItems.size() < 15){
                mFriendlyLayout.showLoading(true);
                mSceneData.loadData(false);
            }

        }
    }

    /**
     * Status is handled only when the loaded scene list is non-empty; an empty or missing list
     * just hides the loading view, so a scene failure without data shows no toast.
     */
    private LvyouData.DataChangedListener mSceneDataChangeListener = new LvyouData.DataChangedListener() {

        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int status, int errorCode) {

            if (!isFinishing()
                    && (mSceneData.getSceneList() != null) && (mSceneData.getSceneList().mTopSceneList != null)
                    && (mSceneData.getSceneList().mTopSceneList.size() > 0)) {
                mFriendlyLayout.showLoading(false);
                switch (status) {
                case LvyouData.DATA_SUCCESS:
                    requestSceneSuccess();
                    break;
                case LvyouData.DATA_NET_ERROR:
                    requestSceneFailed();
                    break;
                }

            } else {
                mFriendlyLayout.showLoading(false);
            }

        }
    };

    /**
     * Poi数据回调
     */
    private LvyouData.DataChangedListener mPoiDataChangeListener = new LvyouData.DataChangedListener() {

        @Override
        public void DataStatusChanged(LvyouData.RequestTask task, int status, int errorCode) {

            // POI status is handled when the result has at least one store: 0 is success, 1 is
            // failure. A failure without stores still shows the failure message.
            if (!isFinishing() && (mPoiListData.getData() != null)
                    && ((mPoiListData.getData().stores != null) && (mPoiListData.getData().stores.length > 0))) {
                mFriendlyLayout.showLoading(false);
                switch (status) {
                case LvyouData.DATA_SUCCESS:
                    requestPoiSuccess();
                    break;
                case LvyouData.DATA_NET_ERROR:
                    requestPoiFailed();
                    break;
                }

            } else {
                mFriendlyLayout.showLoading(false);
                // Unlike the scene listener, a network error still toasts here even when no stores
                // came back.
                if (!isFinishing() && status == LvyouData.DATA_NET_ERROR) {
                    requestPoiFailed();
                }
            }
        }
    };

    /**
     * Refills mSceneItems and mSceneBubbleItems in place, so getCurrentBubbles sees the new data;
     * the map and bottom pager are updated only when the scene tab is on screen in map mode.
     * Requires mSceneItems to be non-null from the intent.
     */
    final void requestSceneSuccess() {
        if (mSceneData.getSceneList().mTopSceneList.size() > 0) {
            mSceneItems.clear();
            mSceneItems.addAll(mSceneData.getSceneList().mTopSceneList);

            mSceneBubbleItems.clear();
            ArrayList<BubbleItem> bubbleItems = BubbleParseUtils.toBubbleItems(mSceneItems);
            mSceneBubbleItems.addAll(bubbleItems);

            if (SHOWING_TYPE_MAP.equals(mShowingType) && CATEGORY_TYPE_SCENE.equals(mCurrentTab)) {
                mCommonMapFragment.updateOverlay(mSceneBubbleItems);
                mFgAdapter.updateDataSet(mSceneBubbleItems);
            }
        }
    }

    final void requestSceneFailed() {
        DialogUtils.showToast(this, "加载数据失败，请稍后重试");
    }

    /**
     * Same in-place refill for POIs: the store array is wrapped with Arrays.asList, and the
     * bubbles are built together with mParentSid.
     */
    final void requestPoiSuccess() {
        if (mPoiListData.getData().stores.length > 0) {
            mPoiItems.clear();
            mPoiItems.addAll(Arrays.asList(mPoiListData.getData().stores));
            mPoiBubbleItems.clear();
            ArrayList<BubbleItem> bubbleItems = BubbleParseUtils.toBubbleItems(mPoiItems, mParentSid);
            mPoiBubbleItems.addAll(bubbleItems);

            if (SHOWING_TYPE_MAP.equals(mShowingType) && CATEGORY_TYPE_CATER.equals(mCurrentTab)) {
                mCommonMapFragment.updateOverlay(mPoiBubbleItems);
                mFgAdapter.updateDataSet(mPoiBubbleItems);
            }
        }
    }

    final void requestPoiFailed() {
        DialogUtils.showToast(this, "加载数据失败，请稍后重试");
    }

    final void loadPoiData(boolean isReload) {
        // Mirrors loadSceneData but sets no tags, sort or location; the sid and the value 1 are
        // fixed when the loader is constructed.
        if (mPoiListData == null) {
            mPoiListData = new PoiListAndTagsData(this, mSid, 1);
            mPoiListData.registerDataChangedListener(mPoiDataChangeListener);
        }
        //
        if (!HttpUtils.isNetworkConnected()) {
            // 无网络：重新加载时先展示loading，延迟后若仍无网络，再展示无网络界面
            if (isReload) {
                mFriendlyLayout.showLoading(true);
                mFriendlyLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!HttpUtils.isNetworkConnected()) {
                            mFriendlyLayout.hideTip();
                            mFriendlyLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
                        }
                    }
                }, 500);
            } else {
                mFriendlyLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            }
        } else {
            mFriendlyLayout.hideTip();

            // Uses the same 15-item threshold as scenic spots.
            if(mPoiBubbleItems.size() < 15){
                mFriendlyLayout.showLoading(true);
                mPoiListData.loadData(false);

            }
        }
    }

    /**
     * 更新当前的tab的文字样式
     * */
    final void refreshTab(String currentTab) {
        // The selected tab gets the underline drawable and the other gets none. In list mode the
        // matching filter is also shown and the other hidden, while in map mode the filters are
        // left to refreshFootbarShowing.
        if (!StringUtils.isEmpty(currentTab)) {
            int colorNormal = getResources().getColor(R.color.lv_color_tab);
            int colorSelected = getResources().getColor(R.color.lv_color_tab_selected);
            if (CATEGORY_TYPE_SCENE.equals(currentTab) == true) {
                mSceneTab.setTextColor(colorNormal);
                mCaterTab.setTextColor(colorSelected);
                mSceneTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_surround_select_tab);
                mCaterTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                if (SHOWING_TYPE_LIST.equals(mShowingType)) {
                    mSceneryFilter.setVisibility(View.VISIBLE);
                    mPoiFilter.setVisibility(View.GONE);
                }

            } else {
                mSceneTab.setTextColor(colorSelected);
                mCaterTab.setTextColor(colorNormal);
                mCaterTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.shape_surround_select_tab);
                mSceneTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                if (SHOWING_TYPE_LIST.equals(mShowingType)) {
                    mSceneryFilter.setVisibility(View.GONE);
                    mPoiFilter.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * List mode hides the bottom card pager and shows the filter for the tab. Map mode reloads the
     * card adapter from the tab's bubbles, shows the pager and hides both filters. mCurrentTab
     * must be non-null in list mode because equals is called on it.
     */
    private void refreshFootbarShowing(String type) {
        if (!StringUtils.isEmpty(type)) {
            if (SHOWING_TYPE_LIST.equals(type)) {
                // 列表模式，底栏viewpager不显示
                mBounceBackViewPager.setVisibility(View.GONE);

                // 设置筛选条的显示
                if (mCurrentTab.equals(CATEGORY_TYPE_CATER)) {
                    mPoiFilter.setVisibility(View.VISIBLE);
                    mSceneryFilter.setVisibility(View.GONE);
                } else {
                    mSceneryFilter.setVisibility(View.VISIBLE);
                    mPoiFilter.setVisibility(View.GONE);
                }

            } else {
                if (CATEGORY_TYPE_SCENE.equals(mCurrentTab)) {
                    mFgAdapter.updateDataSet(mSceneBubbleItems);
                } else {
                    mFgAdapter.updateDataSet(mPoiBubbleItems);
                }

                // 地图模式，底栏viewpager展示当前marker的信息
                mBounceBackViewPager.setVisibility(View.VISIBLE
                );
                //
                mSceneryFilter.setVisibility(View.GONE);
                mPoiFilter.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Keeps the tab state in step with list swipes: page 0 means scenic spots with type 7, page 1
     * means food with type 1. It does not touch the map, which is hidden in list mode.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // 列表页切换时同步当前tab
            mCurrentTab = (position == 0) ? CATEGORY_TYPE_SCENE : CATEGORY_TYPE_CATER;
            mPoiType = (position == 0) ? 7 : 1;
            updateMapFragmentParams();
            refreshTab(mCurrentTab);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * The map fragment reports marker taps through mOnPointClick; the back button, both tabs and
     * the list/map toggle layout all go through onClick.
     */
    private void initEvents() {

        // init map events
        mCommonMapFragment.setOnPointClick(mOnPointClick);

        // add titlebar events
        findViewById(R.id.anrc_back).setOnClickListener(this);

        mSceneTab.setOnClickListener(this);
        mCaterTab.setOnClickListener(this);
        findViewById(R.id.anrc_list_map_layout).setOnClickListener(this);
    }

    /**
     * Reads every extra, converts both item lists to bubbles, and builds the list pager adapter
     * and both loaders. Any exception is printed and swallowed, leaving the remaining fields at
     * their previous values, for example mPagerAdapter null and the empty bubble lists from
     * onCreate.
     */
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                //
                mSid = intent.getStringExtra("sid");
                mPoiType = intent.getIntExtra("intent_poi_type", 0);
                mTitle = intent.getStringExtra("activitytitle");
                // Reads as -1 when absent, which suppresses the 'loadonline' flag in
                // mOnPageClickListener.
                mIsOnline = intent.getIntExtra(INTENT_TARGET_ONLINE, -1);
                mParentSid = intent.getStringExtra("scene_parent_id");
                mTargetIntentDataKey = intent.getStringExtra(INTENT_TARGET_INTENT_DATA_KEY);
                //
                mSceneItems = (List<TopSceneList.SceneItem>) intent.getSerializableExtra(INTENT_SCENE_ITEMS);
                mPoiItems = (List<PoiListModel.PoiItem>) intent.getSerializableExtra(INTENT_POI_ITEMS);

                //
                mSceneBubbleItems = BubbleParseUtils.toBubbleItems(mSceneItems);
                mPoiBubbleItems = BubbleParseUtils.toBubbleItems(mPoiItems, mParentSid);

                // 初始化
                Map fragmentsData = new HashMap<>();
                fragmentsData.put("scene_key", mSceneItems);
                fragmentsData.put("cater_key", mPoiItems);
                mPagerAdapter = new SurroundListPagerAdapter(mFgMgr, fragmentsData, mSid);

                //
                mIsChina = intent.getBooleanExtra(INTENT_POI_IS_CHINA, true);

                // 初始化目标tab和显示类型
                mCurrentTab = intent.getStringExtra(INTENT_CATEGORY_TYPE);
                mShowingType = intent.getStringExtra(INTENT_SHOWING_TYPE);

                // Runs after the intent key is read, so the tab-derived key replaces the
                // INTENT_TARGET_INTENT_DATA_KEY value.
                updateMapFragmentParams();

                //
                if (mSceneData == null) {
                    mSceneData = new TopScenesData(this);
                    mSceneData.registerDataChangedListener(mSceneDataChangeListener);
                }
                if (mPoiListData == null) {
                    mPoiListData = new PoiListAndTagsData(this, mSid, 1);
                    mPoiListData.registerDataChangedListener(mPoiDataChangeListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adopts the outer list only when it has at least 15 items and the current one has fewer than
     * 15. The bubble field then points to a new list; getCurrentBubbles follows it, but nothing
     * here refreshes the map or the bottom pager.
     */
    public void syncSceneData(List<TopSceneList.SceneItem> outerList){
        if(outerList != null && outerList.size() >= 15 && mSceneItems.size() < 15){
            //
            mSceneItems.clear();
            mSceneItems.addAll(outerList);

            // adapter(mSceneBubbleItems)的数据源
            mSceneBubbleItems.clear();
            mSceneBubbleItems = BubbleParseUtils.toBubbleItems(mSceneItems);
            //
        }
    }

    /**
     * Same rule for POIs, with the bubbles built together with mParentSid.
     */
    public void syncPoiData(List<PoiListModel.PoiItem> outerList){
        if(outerList != null && outerList.size() >= 15 && mPoiItems.size() < 15){
            //
            mPoiItems.clear();
            mPoiItems.addAll(outerList);

            // adapter(mPoiBubbleItems)的数据源
            mPoiBubbleItems.clear();
            mPoiBubbleItems = BubbleParseUtils.toBubbleItems(mPoiItems, mParentSid);
        }
    }

    private void refreshViews() {
        /**
         * 更新整个activity的状态
         * */
        int mapBtnResId = SHOWING_TYPE_MAP.equals(mShowingType) ? R.drawable.shape_list_surround : R.drawable.shape_map_surround;
        mShowingTypeView.setImageResource(mapBtnResId);

        // update tab
        refreshTab(mCurrentTab);

        //
        refreshFootbarShowing(mShowingType);

    }

    /**
     * change to Scenes
     */

    private void updateTab(String tab) {
        // Does nothing for an empty tab or the current tab. In map mode it reuses the cached
        // bubbles once there are 15 or more and fetches otherwise; in list mode it swipes the list
        // pager, whose listener then sets the tab, type and map parameters again.
        if (!StringUtils.isEmpty(tab) && !tab.equals(mCurrentTab)) {
            String oldTab = mCurrentTab;
            mCurrentTab = tab;

            //
            if (CATEGORY_TYPE_SCENE == mCurrentTab) {
                // 7 for scenic spots and 1 for food, the same values mPageChangeListener uses.
                mPoiType = 7;
            } else if (CATEGORY_TYPE_CATER == mCurrentTab) {
                mPoiType = 1;
            } else {
                mPoiType = 1;
            }

            //
            refreshTab(tab);

            //
            updateMapFragmentParams();

            mCommonMapFragment.setMarkerType(mMarkType);
            if (SHOWING_TYPE_MAP.equals(mShowingType)) {
                if (CATEGORY_TYPE_SCENE.equals(mCurrentTab)) {
                    if ((mSceneBubbleItems.size() < 15)) {
                        requestMoreMapData(mCurrentTab);
                    } else {
                        mCommonMapFragment.updateOverlay(mSceneBubbleItems);
                        mFgAdapter.updateDataSet(mSceneBubbleItems);
                    }
                } else {
                    if (mPoiBubbleItems.size() < 15) {
                        requestMoreMapData(mCurrentTab);
                    } else {
                        mCommonMapFragment.updateOverlay(mPoiBubbleItems);
                        mFgAdapter.updateDataSet(mPoiBubbleItems);
                    }
                }

            } else {
                if (HttpUtils.isNetworkConnected()) {
                    mFriendlyLayout.hideTip();
                }

                // The target page follows from the old tab: leaving scenic spots goes to page 1
                // (food), and leaving food goes to page 0.
                if (CATEGORY_TYPE_SCENE.equals(oldTab)) {
                    mListViewPager.setCurrentItem(1, true);
                } else {
                    mListViewPager.setCurrentItem(0, true);
                }
            }
        }
    }

    private void updatePageShowingType(String type) {
        // Switches between map and list for the unchanged tab; an empty type or the current type
        // does nothing.
        if (!StringUtils.isEmpty(type) && !type.equals(mShowingType)) {
            mShowingType = type;
            int mapBtnResId = SHOWING_TYPE_MAP.equals(mShowingType) ? R.drawable.shape_list_surround : R.drawable.shape_map_surround;
            mShowingTypeView.setImageResource(mapBtnResId);

            if (SHOWING_TYPE_MAP.equals(mShowingType)) {
                mListViewPager.setVisibility(View.GONE);

                // Show and hide are guarded by isHidden so no redundant transaction is committed,
                // and commitAllowingStateLoss lets the switch run even after state has been saved.
                if (mCommonMapFragment.isHidden()) {
                    mFgMgr.beginTransaction().show(mCommonMapFragment).commitAllowingStateLoss();
                }

                // 反向刷新mCommonMapFragment的显示
                mCommonMapFragment.setMarkerType(mMarkType);
                if (CATEGORY_TYPE_SCENE.equals(mCurrentTab)) {
                    mCommonMapFragment.updateOverlay(mSceneBubbleItems);
                } else {
                    mCommonMapFragment.updateOverlay(mPoiBubbleItems);
                }

            } else {

                mFriendlyLayout.hideTip();
                // View图层
                if (mListViewPager.getVisibility() != View.VISIBLE) {
                    mListViewPager.setVisibility(View.VISIBLE);
                }

                // The page index follows the list pager mapping: 0 for scenic spots, 1 for food.
                int position = CATEGORY_TYPE_SCENE.equals(mCurrentTab) ? 0 : 1;
                mListViewPager.setCurrentItem(position);

                if (!mCommonMapFragment.isHidden()) {
                    mFgMgr.beginTransaction().hide(mCommonMapFragment).commitAllowingStateLoss();
                }
            }

            // Runs last so the bottom pager and filters match the new mode.
            refreshFootbarShowing(type);

        }
    }

    /**
     * Tab taps are logged and then passed to updateTab; both the toggle layout and its icon flip
     * the mode through updatePageShowingType.
     */
    @Override
    public void onClick(View v) {
        // 地图模式 底栏地图展示viewpager，列表展示列表
        switch (v.getId()) {
        case R.id.anrc_back:
            finish();
            break;
        case R.id.anrc_scene_tab:
            StatisticsHelper.onEvent("NearBy7.0", "景点tab点击");
            updateTab(CATEGORY_TYPE_SCENE);
            break;
        case R.id.anrc_poi_tab:
            StatisticsHelper.onEvent("NearBy7.0", "美食tab点击");
            updateTab(CATEGORY_TYPE_CATER);
            break;
        case R.id.anrc_list_map_layout:
        case R.id.anrc_list_map_btn: {
            String type = SHOWING_TYPE_MAP.equals(mShowingType) ? SHOWING_TYPE_LIST : SHOWING_TYPE_MAP;

            if(SHOWING_TYPE_LIST.equals(type)){
                StatisticsHelper.onEvent("NearBy7.0", "列表模式点击");
            }
            else{
                StatisticsHelper.onEvent("NearBy7.0", "地图模式点击");
            }

            updatePageShowingType(type);
        }
            break;
        default:
            break;
        }
    }

    /**
     * 地图页面上，poi marker的点击事件，底栏viewpager切换到对应的页面
     * */
    OnPointClick mOnPointClick = new OnPointClick() {

        @Override
        public void callback(BubbleItem item, int targetItem) {
            if (mBounceBackViewPager != null) {
                List<BubbleItem> bubbles = getCurrentBubbles();
                if (bubbles != null && bubbles.size() > 0) {
                    int targetPage = bubbles.indexOf(item);
                    if (targetPage > -1) {
                        // Wrapping shifts the real items by one page. For [A,B,C], a tap on B
                        // (index 1) opens page 2, while a single bubble is not wrapped and stays
                        // at page 0.
                        mBounceBackViewPager.setCurrentItem(bubbles.size() > 1 ? targetPage + 1 : targetPage, false);
                    }
                }
            }
        }
    };

    /**
     * 景点，美食跳转到Poi、景点等界面的跳转事件监听
     * */
    OnPageClickListener mOnPageClickListener = new OnPageClickListener() {

        // Opens the tab's detail screen only when the item, key and class are all set. It adds the
        // bubble's data under the tab key, the parent sid when non-empty, and 'loadonline', which
        // is true only when mIsOnline is 1: 0 gives false and -1 omits the flag.
        @Override
        public void OnPageClick(BubbleItem item) {
            if (item != null && mTargetIntentDataKey != null && mTargetClass != null) {
                Intent intent = new Intent();

                // packge parameters
                if (item != null) {
                    if (item.data != null && mTargetIntentDataKey != null) {
                        intent.putExtra(mTargetIntentDataKey, item.data);
                    }
                }

                //
                if (!TextUtils.isEmpty(mParentSid)) {
                    intent.putExtra("scene_parent_id", mParentSid);
                }

                if( mIsOnline > -1){
                    boolean isOnline = (mIsOnline == 1) ? true : false;
                    intent.putExtra("loadonline", isOnline);
                }

                // start Poi depart from items bubble page
                intent.setClass(SurroundRecommendActivity.this, mTargetClass);
                startActivity(intent);
            }
        }

    };

    /**
     * Reads the field on each call, so it follows whichever list object the field holds now; any
     * tab other than 'scene' maps to the POI bubbles.
     */
    final List<BubbleItem> getCurrentBubbles() {
        List<BubbleItem> bubbles = CATEGORY_TYPE_SCENE.equals(mCurrentTab) ? mSceneBubbleItems : mPoiBubbleItems;
        return bubbles;
    }

    /**
     * Circular pager adapter: with two or more bubbles it pads the list with a copy of the last
     * item in front and a copy of the first at the end, so swiping past either end can jump back
     * without animation.
     */
    public class FragmentAadapter extends FragmentStatePagerAdapter {
        List<BubbleItem> mBubbles = new ArrayList<BubbleItem>();

        public FragmentAadapter(FragmentManager fm, List<BubbleItem> bubble) {
            super(fm);
            this.updateDataSet(bubble);
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged rebuild all card fragments, so refreshed
         * bubbles replace the old pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Null or empty input leaves the previous data untouched. For example, [A,B,C] becomes
         * [C,A,B,C,A] with five pages, while [A] stays one page. Notification is skipped off the
         * main thread, so the data changes without the pager being told.
         */
        public void updateDataSet(List<BubbleItem> bubbles) {
            if ((bubbles != null) && (bubbles.size() > 0)) {
                mBubbles.clear();
                mBubbles.addAll(bubbles);
                if (mBubbles.size() > 1) {
                    BubbleItem first = mBubbles.get(0);
                    BubbleItem last = mBubbles.get(mBubbles.size() - 1);
                    mBubbles.add(0, last);
                    mBubbles.add(first);
                }
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each card reads mPoiType and mIsChina when it is created, so a tab change affects
            // only cards built afterwards.
            PoiMapFragment fragment = PoiMapFragment.newInstance(mBubbles.get(position), mPoiType, mIsChina);
            fragment.setOnPageClickListener(mOnPageClickListener);
            return fragment;
        }

        @Override
        public int getCount() {
            int count = 0;
            if (mBubbles != null) {
                count = mBubbles.size();
            }
            return count;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the page; the wrap-around jump waits until the scroll goes idle so it does
        // not cut into a swipe.
        currentPosition = position;
        LogUtil.i(TAG, "currentPosition=" + currentPosition);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // At idle, landing on either padding copy jumps without animation to the matching real
        // page, and the bubble for the current page is then passed to the map's updateMap.
        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            // The last page position.
            int maxPosition = mBounceBackViewPager.getAdapter().getCount() - 1;
            LogUtil.i(TAG, "currentPosition=" + currentPosition + ",lastPosition=" + maxPosition);
            // For [C,A,B,C,A], maxPosition is 4: landing on page 4 (the copy of A) jumps to 1, and
            // landing on page 0 (the copy of C) jumps to 3.
            if (currentPosition == maxPosition) {
                mBounceBackViewPager.setCurrentItem(1, false);
            } // The first item is a copy of the last item.
            else if (currentPosition == 0) {
                mBounceBackViewPager.setCurrentItem(maxPosition - 1, false);
            }

            // find target bubble and update the target map.
            List<BubbleItem> bubbles = getCurrentBubbles();
            // Subtracting one undoes the padding when the list is wrapped, for example page 2 maps
            // to B at index 1; an unwrapped single-item list uses the page as is.
            int index = (bubbles != null && bubbles.size() > 1) ? currentPosition - 1 : currentPosition;
            if (bubbles != null && index >= 0 && bubbles.size() > index) {
                BubbleItem target = bubbles.get(index);
                LogUtil.i(TAG, "name=" + target.name);
                mCommonMapFragment.updateMap(target);
            }

            break;
        case ViewPager.SCROLL_STATE_DRAGGING:
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            break;
        }
    }

}
