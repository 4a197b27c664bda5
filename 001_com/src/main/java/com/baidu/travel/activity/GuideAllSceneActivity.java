/*
 * Lists every attraction under one scene, choosing one of two fragments on first creation. If a
 * downloaded offline package for the scene has a version not above v2.7, it shows an
 * OfflineSceneListFragment. Otherwise it shows a GuideAllSceneFragment that receives the intent
 * extras and the FilterWidget. The hidden map button leads to gotoMap, which checks the network
 * first. When the page was opened with loadonline false, gotoMap also shows a traffic warning
 * before asking the tagged fragment for its bubble map. Back presses go first to the
 * GuideAllSceneFragment when one was created here, and each resume logs page views.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.fragment.GuideAllSceneFragment;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.FilterBaseFragment;
import com.baidu.travel.ui.OfflineSceneListFragment;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;

public class GuideAllSceneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The offline fragment is added under this tag, and showBubbleMap looks up its fragment by it.
     */
    private final String TAG = "hotscene";
    private FilterWidget mFilter;
    private GuideAllSceneFragment mFragment;
    private ImageButton mBtnMap;
    private View mBtnSearch;
    /** 景点Id */
    String mSceneId;
    /** 父景点Id */
    private String mParentId;
    /** 是否在线 */
    private boolean mIsOnline = true;
    /** 是否是境内 */
    private String mIsChina = "";

    /**
     * 启动活动
     * 
     * @param context 
     * @param sceneId 景点Id
     * @param sceneParentId 父景点Id,可为null
     * @param isChina 是否是境内景点
     * @param addNewTaskFlag 是否添加FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, String sceneId, String sceneParentId, String isChina,
            boolean addNewTaskFlag) {
        // Every launch through this method sets loadonline to true, so the traffic-warning path in
        // gotoMap runs only for intents that carry loadonline as false.
        Intent intent = new Intent();
        if (addNewTaskFlag)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ischina", isChina);
        intent.putExtra("sid", sceneId);
        intent.putExtra("loadonline", true);
        // The parent id extra is written only when one is given; otherwise onCreate reads null for
        // it.
        if (sceneParentId != null) {
            intent.putExtra("scene_parent_id", sceneParentId);
        }
        intent.setClass(context, GuideAllSceneActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When setupContentView returns false, onCreate stops here and leaves every field unset.
        if (!setupContentView(R.layout.activity_guide_scene_allallscene)) {
            return;
        }
        final Intent intent = getIntent();
        // Without extras there is no scene id to show, so the page closes at once.
        if (intent == null || intent.getExtras() == null) {
            finish();
            return;
        }

        mSceneId = intent.getExtras().getString("sid");
        mIsOnline = intent.getExtras().getBoolean("loadonline", true);

        mIsChina = intent.getExtras().getString("ischina");
        mParentId = intent.getExtras().getString("scene_parent_id");

        findViewById(R.id.back).setOnClickListener(this);
        mFilter = (FilterWidget) findViewById(R.id.filter);

        // The map and search buttons are looked up by raw resource ids. onClick matches the same
        // map id to route map clicks.
        mBtnMap = (ImageButton) findViewById(2131625219);
        mBtnMap.setVisibility(View.GONE);
        mBtnMap.setOnClickListener(this);
        mBtnSearch = findViewById(2131625218);
        // INVISIBLE hides the search button but keeps its space in the layout, whereas the map
        // button is GONE.
        mBtnSearch.setVisibility(View.INVISIBLE);
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchMoreActivity.startSearchMoreActivity(GuideAllSceneActivity.this, "scene", mSceneId, "", false, 1);
                StatisticsHelper.onEvent("Placelist_7.1", "景点二级页搜索点击pv");
            }
        });

        // On recreation the fragment manager restores whichever fragment was added, so neither is
        // built again and mFragment stays null.
        if (savedInstanceState == null) {
            NewOfflinePackage pkg = NewOfflinePackageManager.getInstance(getApplicationContext()).getOfflinePackage(
                    mSceneId);
            // A downloaded package whose version is not above v2.7 gets the offline list. No
            // package, or one above v2.7, gets the online fragment.
            if (pkg != null && !pkg.isVersionAbove("v2.7")) { // 已下载数据,且是老包
                Fragment f = OfflineSceneListFragment.getInstance(mParentId, mSceneId, mIsOnline);
                if (!f.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f, TAG).commit();
                }
            } else {
                mFragment = new GuideAllSceneFragment();
                // The online fragment receives this activity's full intent extras as its
                // arguments.
                mFragment.setArguments(intent.getExtras());
                mFragment.setfilter(mFilter);
                if (!mFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment).commit();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These run on every resume, so returning to this page logs another view.
        LvStatistics.getInstance().logSrc(this, "scenic_spot_list");
        StatisticsHelper.onEvent("V2_scene_page", "景点页面PV");
        StatisticsHelper.onEvent("Placelist_7.1", "景点二级页pv");
        
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case 2131625219:
            StatisticsHelper.onEvent(this, "V2_scene_page", "地图按钮点击量");
            StatisticsHelper.onEvent("Placelist_7.1", "景点二级页地图点击pv");
            gotoMap();
            break;
        default:
            break;
        }
    }

    /**
     * Looks up only the fragment registered under TAG and forwards the call to its showBubbleMap,
     * based on its type. If no fragment is found under the tag, nothing happens.
     */
    final void showBubbleMap() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(TAG);
        if (f != null) {
            if (f instanceof GuideAllSceneFragment) {
                ((GuideAllSceneFragment) f).showBubbleMap();
            } else if (f instanceof FilterBaseFragment) {
                ((FilterBaseFragment) f).showBubbleMap();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // mFragment is set only when the online fragment was created in this instance; otherwise
        // back always finishes the page.
        if (mFragment == null || !mFragment.onBackPressed()) {
            finish();
        }
    }

    private void gotoMap() {
        // With no connection the map is not opened at all, and a toast is shown instead.
        if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            DialogUtils.showToast(getString(2131690713),false);
            return;
        }

        if (!mIsOnline) {
            // The warning dialog calls onStart when the user goes ahead. The connection is checked
            // again there because it may have dropped while the dialog was open.
            DialogUtils.showNetWorkTrafficTips(this, new OnStartActivity() {

                @Override
                public void onStart() {
                    if (!NetClient.isNetworkConnected(getApplicationContext())) {
                        showToast(getString(2131690712));
                    } else {
                        showBubbleMap();
                    }
                }
            });
        } else {
            showBubbleMap();
        }

    }

}
