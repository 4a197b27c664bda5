/*
 * Shows the splash layout, starts analytics, registers a ServiceInitCallback with AdManager,
 * refreshes the login state and posts DelayedStartTask to a Handler on the main thread.
 * navigateNext picks the next screen. A data URI whose ext query parameter holds JSON routes by
 * its type field to one of four pages. A plain launch goes to HelpActivity on a first launch or
 * new version, and otherwise to the home screen or, when advertiseReady is set, the advertisement
 * screen. Every path ends by finishing this activity.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.activity.GuideAllSceneActivity;
import com.baidu.travel.activity.HomeActivity;
import com.baidu.travel.activity.MainAdvertiseActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.statistics.Analytics;
import com.baidu.travel.manager.GuideManager;
import com.baidu.travel.manager.AdManager;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.AppUtils;
import com.baidu.travel.util.DateUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class SplashActivity extends Activity {

    final int splashDuration = 1000;
    final int pollInterval = 100;
    long startTime = 0l;
    Handler handler;
    final int maxWaitCount = 20;
    AtomicBoolean fetchDone = new AtomicBoolean(false);
    /**
     * Read by navigateNext: when true, a plain launch with no extras opens MainAdvertiseActivity
     * instead of HomeActivity.
     */
    AtomicBoolean advertiseReady = new AtomicBoolean(false);
    int elapsedTicks = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startTime = DateUtils.now();
        Analytics.begin("app_start");

        // The extra logo is shown only for the channel equal to this constant, and only if the
        // layout contains that view.
        if ("1316a".equals(AppUtils.getChannel())) {
            View anzhiLogo = findViewById(R.id.logo_anzhi);
            if (anzhiLogo != null) {
                anzhiLogo.setVisibility(View.VISIBLE);
            }
        }

        initServices();
        UserManager.getInstance(getApplicationContext()).refreshLoginState();
        handler = new Handler();
        // The delayed start runs through the handler after onCreate returns.
        handler.post(new DelayedStartTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStats.onActivityDestroy(this);
        // Drops the launch-ad listener that initServices registered.
        AdManager.getInstance().unRegisterListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStats.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStats.onActivityStop(this);
    }

    final void navigateNext() {
        // For example, an ext of {"type":"Plan_RouteRecommend","sid":"s1","is_rec":true} opens
        // RouteListActivity with s1 and true. An unknown type, or JSON without a type, opens
        // nothing, and the activity still finishes.
        Uri uri = getIntent().getData();
        Intent intent;
        if (uri != null) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(uri.getQueryParameter("ext").toString());
                if (jsonObject.has("type")) {
                    String type = jsonObject.getString("type");
                    if ("Page_Scene".equals(type)) {
                        String sid = jsonObject.getString("sid");
                        String parentSid = jsonObject.getString("parent_sid");
                        SceneOverviewActivity.toNewActivity(SplashActivity.this, sid, parentSid, null, 0);
                    } else if ("Plan_Scenelist".equals(type)) {
                        String sid = jsonObject.getString("sid");
                        String parentSid = jsonObject.getString("parent_sid");
                        GuideAllSceneActivity.startActivity(SplashActivity.this, sid, parentSid, "1",
                                false);
                    } else if ("Plan_CateRecommend".equals(type)) {
                        String sid = jsonObject.getString("sid");
                        CateActivity.toPrivateCateActivity(SplashActivity.this, sid);
                    } else if ("Plan_RouteRecommend".equals(type)) {
                        String sid = jsonObject.getString("sid");
                        boolean isRecommend = jsonObject.getBoolean("is_rec");
                        RouteListActivity.start(SplashActivity.this, sid, isRecommend);
                    }

                }
            } catch (Exception e) {
                // A missing ext parameter, bad JSON or a missing key ends up here; the activity
                // finishes without the fade transition.
                e.printStackTrace();
                finish();
                return;
            }

        } else {
            // 正常走首页逻辑
            intent = new Intent();
            // Extras from the launching intent are forwarded to HomeActivity and take priority
            // over the advertisement. An exception while copying them is ignored, and HomeActivity
            // opens without them.
            if (!GuideManager.isFirstLaunch(this) && !GuideManager.isNewVersion(this)) {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    intent.setClass(SplashActivity.this, HomeActivity.class);
                    try {
                        intent.putExtras(bundle);
                    } catch (Exception e) {

                    }
                } else if (advertiseReady.get()) {
                    intent.setClass(SplashActivity.this, MainAdvertiseActivity.class);
                } else {
                    intent.setClass(SplashActivity.this, HomeActivity.class);
                }
            } else {
                // 新手引导
                GuideManager.markGuideShown(this);
                intent.setClass(SplashActivity.this, HelpActivity.class);
                intent.putExtra("from", "from_splash");
            }

            startActivity(intent);
        }

        finish();
        // The fade is applied on every path that does not throw, including the deep-link routes.
        overridePendingTransition(R.anim.anim_fadein, R.anim.anim_fadeout);
    }

    private void initServices() {
        // The listener registered here is removed again in onDestroy.
        AdManager.getInstance().registerListener(new ServiceInitCallback(this));
    }
}
