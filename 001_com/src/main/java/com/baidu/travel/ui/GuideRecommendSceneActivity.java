/*
 * Hosts the recommended-scenes list for a scene id taken from the launching Intent, and offers a
 * map button. On first creation it picks a fragment by the scene's offline package: with no
 * package, or one whose version is above v2.7, it adds GuideRecommendSceneFragment; otherwise it
 * adds OfflineSceneListFragment under the tag hotscene. The map button starts hidden, and
 * showMapButton reveals it only for scenes marked as in China. A tap on the button checks the
 * network, warns about data use for offline scenes, and then calls showBubbleMap on the tagged
 * fragment.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.fragment.GuideRecommendSceneFragment;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.UARecorderUtils;

/**
 * 推荐景点页面
 * 
 */
public class GuideRecommendSceneActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mBtnMap;
    private String mSceneId;
    /**
     * Tag under which the offline list fragment is added; showBubbleMap looks the fragment up by
     * this tag.
     */
    private final String TAG = "hotscene";
    private String mParentId;
    private boolean mIsOnline = true;
    /**
     * A value of "1" marks a scene in China, the only case in which showMapButton reveals the map
     * button.
     */
    private String mIsChina = "";
    
    public GuideRecommendSceneActivity() {

    }

    /**
     * Always marks the scene as in China and as loading online; the parent id extra is added only
     * when it is not null.
     */
    public static void startActivity(Activity activity, String sid, String parentId) {
        Intent i = new Intent();
        i.putExtra("ischina", "1");
        i.putExtra("sid", sid);
        i.putExtra("loadonline", true);
        if (parentId != null) {
            i.putExtra("scene_parent_id", parentId);
        }
        i.setClass(activity, GuideRecommendSceneActivity.class);
        activity.startActivity(i);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below runs only when setupContentView returns true; if the Intent has no
        // extras, the activity closes.
        if (setupContentView(R.layout.scene_base_activity)) {
            Intent i = getIntent();
            if (i == null || i.getExtras() == null) {
                finish();
                return;
            }
            mSceneId = i.getExtras().getString("sid");
            mIsOnline = i.getExtras().getBoolean("loadonline", true);
            mIsChina = i.getExtras().getString("ischina");
            mParentId = i.getExtras().getString("scene_parent_id");


            findViewById(R.id.backButton).setOnClickListener(this);
            mBtnMap = (ImageButton) findViewById(R.id.btn_map);
            mBtnMap.setVisibility(View.GONE);
            mBtnMap.setOnClickListener(this);
           
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            NewOfflinePackageManager packageManager = NewOfflinePackageManager
                    .getInstance(getApplicationContext());
            NewOfflinePackage offPackage = packageManager.getOfflinePackage(mSceneId);
            // Only an existing package whose version is not above v2.7 gets the offline list
            // fragment.
            if (offPackage == null || offPackage.isVersionAbove("v2.7")) {
                
                GuideRecommendSceneFragment scene = GuideRecommendSceneFragment.newInstance(mSceneId, mIsChina,
                        mParentId);
                if (!scene.isAdded()) {
                    // This fragment is added without a tag, so showBubbleMap does not find it by
                    // tag.
                    getSupportFragmentManager().beginTransaction().add(R.id.content, scene).commit();
                }
                
            } else {
                
                Fragment scene = OfflineSceneListFragment.getInstance(mParentId, mSceneId,mIsOnline);
                
                if (!scene.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(R.id.content, scene, TAG).commit();
                }
                
            }
          }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The recorder is started here, stopped in onStop and destroyed in onDestroy.
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsHelper.onEvent("V2_scene_page", "景点页面PV");
    }
    
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.btn_map:
                StatisticsHelper.onEvent(this, "V2_scene_page", "地图按钮点击量");
                gotoMap();
                break;
            default:
                break;
        }
    }

    final void showBubbleMap() {
        // The result is null when no fragment carries the tag, and in that case nothing happens.
        FilterBaseFragment fragment = (FilterBaseFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            fragment.showBubbleMap();
        }
    }
    
    private void gotoMap() {
        // There are three cases: with no connection a toast is shown; for an offline scene a
        // data-use tip comes first and the network is checked again when the user goes on; for an
        // online scene the map opens at once.
        if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            // network not available
            DialogUtils.showToast(getString(R.string.net_tip_title), false);
        } else if (mIsOnline == false) {
            // 当前景点是离线景点，先提示流量
            DialogUtils.showNetWorkTrafficTips(this, new DialogUtils.OnStartActivity() {
                @Override
                public void onStart() {
                    if (!NetClient.isNetworkConnected(getApplicationContext())) {
                        // weak network
                        showToast(getString(R.string.network_error));
                    } else {
                        showBubbleMap();
                    }
                }
            });
        } else {
            showBubbleMap();
        }
    }

    void showMapButton(boolean isShow) {
        // Hiding uses INVISIBLE, so the button keeps its layout space.
        if (isShow == false) {
            mBtnMap.setVisibility(View.INVISIBLE);
        } else {
            // 只有国内的景点才有地图
            if (mIsChina != null && mIsChina.contentEquals("1")) {
                mBtnMap.setVisibility(View.VISIBLE);
            }
        }
    }
}
