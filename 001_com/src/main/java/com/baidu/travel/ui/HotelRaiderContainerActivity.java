/*
 * Hosts a hotel guide screen that switches one fragment container between an accommodation guide
 * fragment and a recommended-hotel list fragment. onCreate reads scene ids and flags from the
 * intent, marks the starting tab and builds an AccommodationData loader. onResume then registers
 * this activity as the loader's listener and starts a request while no data is stored.
 * DataStatusChanged either stores the result and lets showTabSwitcher decide between two tabs or a
 * single titled page, or shows a failure tip whose reload action calls reLoad. The tab handlers
 * share the cached fragments and the selected state of the two tab buttons.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.AccommodationData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.fragment.AccommodationRaiderFragment;
import com.baidu.travel.fragment.GuideRecommendPoiListFragment;
import com.baidu.travel.model.Accommodation;
import com.baidu.travel.model.Accommodation.Area;
import com.baidu.travel.model.Accommodation.Article;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;

public class HotelRaiderContainerActivity extends BaseTopTabsContainerActivity
implements DataChangedListener, ReLoadListener{

    static final String LOG_TAG = "HotelRaiderContainerActivity";

    private boolean bOnline;      // 是否在线查询，用于判断是否需要弹出流量提示框
    private String mMapId;  // 地图id
    private String mSid;  // 景点id
    private String mParentId; // 景点父id
    private boolean mIsChina; // 是否中国
    /**
     * Set in onDestroy so that DataStatusChanged ignores results arriving after the activity is
     * gone.
     */
    private boolean bDestroyed = false;

    private Accommodation mData;

    private Button mRaiderTab;

    private Button mListTab;

    /**
     * Overwritten in onCreate by the "tab" extra, which defaults to TAB_RAIDER.
     */
    private int mSelectedTab = TAB_RAIDER;

    private static final int TAB_RAIDER = 1;
    private static final int TAB_LIST = 2;

    private View mTabSwitcher;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Created on the first switch to the list tab and reused after that.
     */
    GuideRecommendPoiListFragment mHotelFragment;

    private AccommodationData mAccommodation;

    private TextView mTvTitle;

    private ImageButton mBtLocate;
    // 去哪儿hotel检查
    private int mHasQunarHotel;

    private boolean mIsDarenRecommend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start("HotelRaiderContainerActivity");
        Intent intent = getIntent();
        // Without extras the activity finishes at once and none of the fields below are set.
        if (intent != null && intent.getExtras() != null) {
            mMapId = intent.getExtras().getString("mapid");
            mSid = intent.getExtras().getString("keysceneid");
            bOnline = intent.getExtras().getBoolean("loadonline");
            mParentId = intent.getExtras().getString("scene_parent_id");
            String ischina = intent.getExtras().getString("ischina");
            // getInt yields 0 when the key is absent, and 0 is the value that later allows the
            // locate button to appear.
            mHasQunarHotel = intent.getExtras().getInt("has_qunarhotel");
            LogUtil.i(LOG_TAG, "mHasQunarHotel="+mHasQunarHotel);
            mIsDarenRecommend = intent.getExtras().getBoolean("is_daren_recommend");
            // Must be stored before selectTab, which dispatches on mSelectedTab rather than on its
            // argument.
            mSelectedTab = intent.getIntExtra("tab",TAB_RAIDER);
            // Runs before mAccommodation is created, so here the tab handlers only update the tab
            // buttons and the locate button and skip the fragment transaction.
            selectTab(mSelectedTab);
            // Only the exact string "1" marks a Chinese city; null or any other value clears the
            // flag.
            if (ischina != null && "1".equals(ischina)) { // 如果是中国城市，显示定位按钮
                mIsChina = true;
            } else {
                mIsChina = false;
            }
            // The loader is keyed by parent id and scene id; mMapId is not passed to it and is
            // used only for the hotel list fragment.
            mAccommodation = new AccommodationData(getApplicationContext(), mParentId, mSid, mIsDarenRecommend);
        } else {
            finish();
        }
    }

    /**
     * Opens the screen on the recommended-hotel list for a scene, marked as Chinese and with
     * is_daren_recommend set. mapid, scene_parent_id and loadonline are not put in, so mMapId and
     * mParentId read as null and bOnline as false.
     */
    public static void toPrivateHotelActivity(Context context, String keySceneID) {
        Intent intent = new Intent();
        intent.setClass(context, HotelRaiderContainerActivity.class);
        intent.putExtra("keysceneid", keySceneID);
        intent.putExtra("ischina", "1");
        intent.putExtra("is_daren_recommend", true);
        intent.putExtra("tab",TAB_LIST);
        context.startActivity(intent);
    }

    private void selectTab(int selectTab){
        if(mSelectedTab == TAB_RAIDER){
            onRaiderSelected();
        }else if(mSelectedTab == TAB_LIST){
            onRecommendHotelSelected();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any running request and unregisters before bDestroyed is set, so the loader
        // stops calling back into this activity.
        if (mAccommodation != null) {
            mAccommodation.cancelCurrentTask();
            mAccommodation.unregisterDataChangedListener(this);
        }
        bDestroyed = true;
        super.onDestroy();
    }

    @Override
    protected void configViews() {
        super.configViews();

        mRaiderTab = (Button) findViewById(R.id.hotel_raider_tab);
        mListTab = (Button) findViewById(R.id.hotel_list_tab);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTabSwitcher = findViewById(R.id.custom_top_bar_widget_tab);

        mBtLocate = (ImageButton) findViewById(R.id.hotel_locate_bt);

        mListTab.setOnClickListener(this);
        mRaiderTab.setOnClickListener(this);
        mBtLocate.setOnClickListener(this);
        // 默认选中攻略
        mRaiderTab.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests only while no result is stored and a scene id exists, so coming back to the
        // screen after a successful load does not fetch again.
        if (mData == null && mSid != null && mSid.length() > 0) {
            mFriendlyTipsLayout.showLoading(true);
            mAccommodation.registerDataChangedListener(this);
            mAccommodation.requestData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hotel_raider_tab:
                onRaiderSelected();
                RaiderTracer.addStepIfOnTrace();
                break;
            case R.id.hotel_list_tab:
                StatisticsV6Helper.onEvent("domestic_hotel_jump_route", "【NA酒店】住宿推荐页-酒店推荐tab点击");
                onRecommendHotelSelected();
                RaiderTracer.addStepIfOnTrace();
                break;
            case R.id.hotel_locate_bt:
                showBubbleMap();
                break;
            default:
                break;
        }    
    }

    private void showBubbleMap(){
        // Checked before anything else; with no connection a toast is shown and no map is opened.
        if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            DialogUtils.showToast(getString(R.string.network_temporary_unavailable), false);
            return;
        }

        // Acts only when the hotel list fragment exists and its tab is selected; in the guide tab
        // the locate button does nothing.
        if (mHotelFragment != null && mListTab.isSelected()) {
            // When the screen was not opened with loadonline, the network traffic dialog comes
            // first, and the map opens only from its start callback.
            if (bOnline) {
                mHotelFragment.showBubbleMap();
            } else {
                DialogUtils.showNetWorkTrafficTips(this, new OnStartActivity() {
                    @Override
                    public void onStart() {
                        mHotelFragment.showBubbleMap();
                    }
                });
            }
        }
    }

    private void onSuccess() {
        // A fresh Accommodation wraps the loader's data; when that data is null, the tab layout is
        // left as it is.
        mData = new Accommodation();
        mData.data = mAccommodation.getData();
        if(mData != null && mData.data != null){
            showTabSwitcher();
        }

        PerformanceTest.stop("HotelRaiderContainerActivity");
    }

    private void showTabSwitcher(){
        Article[] articlearray = mData.data.article;
        Area[] areaarray = mData.data.area;
        boolean showStrategy = false;    // 是否需要展示攻略
        // desc counts only as present or absent, so a non-null description contributes 1 whatever
        // its length.
        int descLength = mData.data.desc == null?0:1;
        int areaLength = areaarray == null?0:areaarray.length;
        int articleLength = articlearray==null?0:articlearray.length;
        // Example: no desc, an empty area array and two articles give articleLength 2, so the
        // guide is needed.
        showStrategy = descLength > 0 || areaLength > 0 || articleLength > 0;
        // 是否需要展示酒店推荐
        boolean showHotels = mData.data.hasRecommendHotels();

        // With both kinds of content, the currently selected tab button decides which fragment is
        // shown again.
        if (showStrategy && showHotels) { // 如果两个都需要展示，显示上方的Tabs
            mTabSwitcher.setVisibility(View.VISIBLE);
            if (mRaiderTab.isSelected()) {
                onRaiderSelected();
            } else if (mListTab.isSelected()) {
                onRecommendHotelSelected();
            }
        } else { // 否则就隐藏Tabs，并判断哪个需要展示
            // With a single kind of content, the switcher is hidden and a plain title names it. If
            // neither is present, the title is only made visible, and its text and the fragment
            // stay unchanged.
            mTabSwitcher.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.VISIBLE);
            if (showStrategy) {
                mTvTitle.setText(this.getString(R.string.hotel_tab_raider));
                this.onRaiderSelected();
            } else if (showHotels) {
                mTvTitle.setText(this.getString(R.string.hotel_fragment_recommend_title));
                this.onRecommendHotelSelected();
            }
        }
    }

    private void onRecommendHotelSelected() {
        // The locate button becomes visible only for Chinese cities with mHasQunarHotel equal to
        // 0; otherwise its visibility is left untouched.
        if(mHasQunarHotel == 0 && mIsChina && mBtLocate.getVisibility() != View.VISIBLE){
            mBtLocate.setVisibility(View.VISIBLE);
        }
        mRaiderTab.setSelected(false);
        mListTab.setSelected(true);
        if (mAccommodation != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Built once with the scene, map and parent ids; later switches reuse the same
            // instance through replace.
            if (mHotelFragment == null){
                mHotelFragment = GuideRecommendPoiListFragment.newInstance(3, mSid, mMapId, 0.0, 0.0, mParentId, mIsChina);
            }
            ft.replace(R.id.fragment_container, mHotelFragment);
            // commitAllowingStateLoss lets the switch go through even after the activity state has
            // been saved, at the cost of the change being lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
    }

    private void onRaiderSelected() {
        // A GONE button stays GONE; a visible one turns INVISIBLE, which keeps its place in the
        // bar.
        if(View.GONE != mBtLocate.getVisibility()){
            mBtLocate.setVisibility(View.INVISIBLE);
        }
        mRaiderTab.setSelected(true);
        mListTab.setSelected(false);

        if (mAccommodation != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Created once with the mData held at that moment; later switches reuse it even if
            // mData has changed since.
            if (mRaiderFragment == null) {
                mRaiderFragment = AccommodationRaiderFragment.getInstance(mSid, mData, mIsChina, bOnline);
            }
            ft.replace(R.id.fragment_container, mRaiderFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private AccommodationRaiderFragment mRaiderFragment;

    @Override
    public void DataStatusChanged(RequestTask task, int requestType, int resultStatus) {
        // Late callbacks after onDestroy are dropped so no views are touched.
        if (bDestroyed) {
            return;
        }
        mFriendlyTipsLayout.showLoading(false);
        // Branches on requestType against LvyouData's DATA_SUCCESS and DATA_NET_ERROR;
        // resultStatus is not read, and any other value only hides the loading indicator.
        switch (requestType) {
            case LvyouData.DATA_SUCCESS: // 加载成功
                onSuccess();
                break;
            case LvyouData.DATA_NET_ERROR: // 加载失败
                // Shows a load-failure tip when a connection exists and a no-network tip
                // otherwise.
                if (NetworkUtils.isNetworkConnected(this)) {
                    mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
                } else {
                    mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
                }
                break;
            default:
                break;
        }    
    }

    @Override
    public void reLoad() {
        // Reloads only when a connection exists, registering and requesting the same way onResume
        // does.
        if (NetworkUtils.isNetworkConnected(this, true)) {
            mFriendlyTipsLayout.showLoading(true);
            mAccommodation.registerDataChangedListener(this);
            mAccommodation.requestData();
        }    
    }

}
