/*
 * Hosts a MallWebViewFragment for a URL built from RequestHelper's host address and a relative
 * path, with static starters for the mall, the exchange orders page, a launch ad and a push reply.
 * onCreate puts the fragment and an OpFrameFragment red-package overlay into android.R.id.content.
 * When opened from the launch ad, finish() first starts MainActivity with this intent's extras, so
 * leaving the mall lands on the home screen. Key presses are offered to the fragment before the
 * activity handles them.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.travel.fragment.MallWebViewFragment;
import com.baidu.travel.fragment.OpFrameFragment;
import com.baidu.travel.net.RequestHelper;

public class MallWebViewActivity extends BaseActivity {

    /**
     * Among the starters, only startActivityInAd sets this flag; onCreate reads it into
     * mShouldStartHome, defaulting to false.
     */
    private static final String KEY_START_HOME = "key_start_home";

    /**
     * Relative paths appended to the host address; URL_FORTUNEMALL is also passed to
     * OpFrameFragment when the overlay is deployed.
     */
    private static final String URL_FORTUNEMALL = "mall";
    private static final String URL_EXCHANGE = "mall/webapp/Userorderdetail?title=%E6%88%91%E7%9A%84%E5%85%91%E6%8D%A2";
    
    private MallWebViewFragment mallWebViewFragment;
    private boolean mShouldStartHome;
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.putExtra("url", getMallUrl());
        intent.setClass(context, MallWebViewActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityMyExchange(Context context) {
        Intent intent = new Intent();
        intent.putExtra("url", getExchangeUrl());
        intent.setClass(context, MallWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * 现金商城跳转
     * 
     * @param context
     * @param adStart true 现金商城页面退出后，跳转到主页，false,跳到现金商城页面所在的任务栈指定位置
     */
    public static void startActivityInAd(Context context, boolean adStart) {
        Intent intent = new Intent();
        intent.putExtra("url", getMallUrl());
        intent.putExtra(KEY_START_HOME, adStart);
        intent.setClass(context, MallWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * isNewTask is needed when the context is not an activity, since Android requires
     * FLAG_ACTIVITY_NEW_TASK to start an activity from such a context.
     */
    public static void replyPushEvent(Context context, boolean isNewTask) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("url", getMallUrl());
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, MallWebViewActivity.class);
        context.startActivity(intent);
    }

    public static String getMallUrl() {
        return RequestHelper.getHostAddress() + URL_FORTUNEMALL;
    }

    public static String getExchangeUrl() {
        return RequestHelper.getHostAddress() + URL_EXCHANGE;
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mShouldStartHome = intent.getBooleanExtra(KEY_START_HOME, false);
        mallWebViewFragment = MallWebViewFragment.getInstance(this, url);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mallWebViewFragment).commit();
        // Deployed into the same container right after the web fragment replace.
        OpFrameFragment.deployRedPackageActivity(getSupportFragmentManager(), this,
                android.R.id.content, URL_FORTUNEMALL, null);
    }

    @Override
    public void finish() {
        if (mShouldStartHome) {
            // Runs before super.finish(); the forwarded extras include this activity's own "url"
            // and KEY_START_HOME entries.
            startHomeActivity();
        }
        super.finish();
    }

    private void startHomeActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the fragment consumes the key, for example to handle it inside the web view, the
        // activity's default handling is skipped.
        if (mallWebViewFragment.keyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
