/*
 * Hosts DiscoverWebViewFragment full-screen for a URL built either from a path or from a user id,
 * and hands the back key to that fragment. start and startUser differ only in how the URL is
 * built; both pass the URL and a title as extras.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.travel.fragment.DiscoverWebViewFragment;

public class DiscoverWebViewActivity extends BaseActivity {

    public static final String TAG = "DiscoverWebViewActivity";

    private DiscoverWebViewFragment mFragment;

    public static void start(Context context, String urlPath, String title, boolean isNewTask) {
        Intent intent = new Intent();
        String url = DiscoverWebViewFragment.getUrl(urlPath);
        intent.putExtra("url", url);
        if (isNewTask) {
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("name", title);
        intent.setClass(context, DiscoverWebViewActivity.class);
        context.startActivity(intent);
    }

    public static void startUser(Context context, String uid, String title,  boolean isNewTask) {
        Intent intent = new Intent();
        String url = DiscoverWebViewFragment.getUserUrl(uid);
        intent.putExtra("url", url);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("name", title);
        intent.setClass(context, DiscoverWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the fragment, but mFragment stays null.
        if(savedInstanceState == null) {
            mFragment = DiscoverWebViewFragment.getUrlInstance(getIntent().getStringExtra("url"),
                                                  getIntent().getStringExtra("name"));

            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment, null).commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes to the fragment. When mFragment is null, as after recreation, the
            // activity finishes directly. Returning true consumes the key in both cases.
            if (mFragment != null) {
                mFragment.onBackPressed();
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
