/*
 * Shows the full list of hotels or restaurants for one scene in a CommonPoiListFragment, and hands
 * the fragment the FilterWidget from the activity's layout. A poitype of 3 selects the hotel
 * title, hotel search and hotel statistics events; any other type is shown as restaurants. Scene,
 * map and parent ids and a domestic flag come from the intent. An optional fromhome flag adds a
 * slide-in animation on open and again on finish. Page-path statistics are pushed in onCreate and
 * popped in onDestroy, so those two calls must stay paired.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.CommonPoiListFragment;
import com.baidu.travel.manager.SearchHelper;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.util.StatisticsPathUtil;
import com.baidu.travel.util.UARecorderUtils;

public class GuideAllPoiListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This is true only when the page was started through the overload that passes fromtype as
     * true. It controls the custom open and close animations.
     */
    private boolean isFromeHome;
    private FilterWidget mFilter;
    private CommonPoiListFragment mFragment;
    private View mBtnMap;
    private View mBtnSearch;
    String mSid;
    private String mMapId;
    private boolean mIsChina;
    private String mParentSid;

    /**
     * Defaults to 1 when the extra is missing. A value of 3 selects hotel behaviour throughout
     * this class.
     */
    int mPoiType;

    /**
     * This overload launches without the fromhome extra, so the page opens and closes with the
     * default animations. A null context is ignored.
     */
    public static void start(Context context, int poiType, String sceneId, String mapId, String parentId,
            boolean isChina) {
        if (context != null) {
            Intent intent = new Intent(context, GuideAllPoiListActivity.class);
            intent.putExtra("sid", sceneId);
            intent.putExtra("poitype", poiType);
            intent.putExtra("mapid", mapId);
            intent.putExtra("parentsid", parentId);
            intent.putExtra("ischina", isChina);
            context.startActivity(intent);
        }
    }

    /**
     * Takes the same extras plus fromhome. Passing true makes onCreate and finish apply the
     * slide-in transition.
     */
    public static void start(Context context, int poiType, String sceneId, String mapId, String parentId,
            boolean isChina, boolean fromtype) {
        if (context != null) {
            Intent intent = new Intent(context, GuideAllPoiListActivity.class);
            intent.putExtra("sid", sceneId);
            intent.putExtra("poitype", poiType);
            intent.putExtra("mapid", mapId);
            intent.putExtra("parentsid", parentId);
            intent.putExtra("ischina", isChina);
            intent.putExtra("fromhome", fromtype);
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is logged on every resume, not only the first, so returning from a search page
        // counts again for hotels.
        if (mPoiType == 3) { // 酒店基于全部酒店列表页的点击量
            StatisticsV5Helper.onEvent("domestic_hotel_list_page", "全部酒店列表页PV");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            mSid = intent.getStringExtra("sid");
            mMapId = intent.getStringExtra("mapid");
            mIsChina = intent.getBooleanExtra("ischina", false);
            mParentSid = intent.getStringExtra("parentsid");
            mPoiType = intent.getIntExtra("poitype", 1);
            isFromeHome = intent.getBooleanExtra("fromhome", false);
        }
        if (isFromeHome) {
            // The transition is overridden only for launches flagged as coming from home.
            overridePendingTransition(R.anim.activity_open_from_right, R.anim.activity_stay);
        }
        setContentView(R.layout.activity_guide_scene_allpoi);
        findViewById(R.id.back).setOnClickListener(this);
        mFilter = (FilterWidget) findViewById(R.id.filter);
        mBtnMap = findViewById(R.id.gotomap);
        // 隐藏地图浮层
        mBtnMap.setVisibility(View.GONE);
        mBtnMap.setOnClickListener(this);
        mBtnSearch = findViewById(R.id.gotosearch);
        // 隐藏搜索浮层
        mBtnSearch.setVisibility(View.GONE);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPoiType == 3) {
                    // 全部页进入全部酒店列表页 搜索按钮的点击量
                    StatisticsV5Helper.onEvent("domestic_hotel_list_page", "搜索量");
                    // Hotels use the dedicated hotel search, with zero for both numeric arguments.
                    // Other types search by category within the same scene id.
                    SearchActivity.startHotelSearch(GuideAllPoiListActivity.this, mSid, 0L, 0L);
                } else {
                    SearchActivity.startSearch(GuideAllPoiListActivity.this, mSid, SearchHelper.SEARCH_TYPE_CATE);
                }
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mPoiType == 3 ? "酒店" : "餐馆");
        // The fragment is created only on first launch. After recreation the restored fragment is
        // looked up and attached to the filter widget again.
        if (savedInstanceState == null && mFragment == null) {
            // The coordinates are passed as 0.0 and the sort key as "default". The filter widget
            // is attached before the fragment is committed.
            mFragment = CommonPoiListFragment.newInstance(mPoiType, mSid, 0.0, 0.0, mParentSid, mIsChina, true,
                    "default", false);

            mFragment.setFilterWidget(mFilter);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment, null).commit();
        } else if (mFragment == null) {
            // After recreation the fragment manager has already restored the fragment into the
            // container, so it is fetched by container id rather than created a second time.
            mFragment = (CommonPoiListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (mFragment != null) {
                mFragment.setFilterWidget(mFilter);
            }
        }

        // 基于V2_hotel_order_【预定】【NA酒店】列表页展现量 的点击量
        StatisticsHelper.onEvent(GuideAllPoiListActivity.this, "V2_hotel_order", "【预定】【NA酒店】列表页展现量");
        // 静态变量.记录此类活动流
        StatisticsPathUtil.append("allHotelList");
        // Together with append, this records the page under the "allHotelList" key, and onDestroy
        // pops the same key.
        StatisticsPathUtil.statisticsUv(this, "allHotelList");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);

        // 一级活动出栈
        StatisticsPathUtil.popOut("allHotelList");
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the map button use this listener; the search button has its own
        // anonymous listener.
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.gotomap:
            gotoMap();
            break;
        }

    }

    private void gotoMap() {
        if (mFragment != null) {
            mFragment.showBubbleMap();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to handle the back key. The activity handles it
        // normally only when there is no fragment or the fragment declines.
        if (mFragment == null || !mFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // super.finish runs first so the transition set right after it applies to this closing
        // activity.
        super.finish();
        if (isFromeHome) {
            overridePendingTransition(R.anim.activity_open_from_right, R.anim.activity_stay);
        }
    }
}
