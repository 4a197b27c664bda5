/*
 * Hosts GuideDownloadedFragment directly in the window's content view. The fragment is added only
 * on first creation, because the fragment manager restores it after recreation. Back presses go to
 * the fragment first. The activity closes when that fragment is missing, is of another type, or
 * does not consume the press.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.fragment.GuideDownloadedFragment;

public class GuideDownloadedActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            final Fragment f = Fragment.instantiate(this, GuideDownloadedFragment.class.getName(), null);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f, null).commit();
        }
    }

    /**
     * A null context is ignored. No extras are needed, since onCreate creates the fragment with
     * null arguments.
     */
    public static void start(final Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, GuideDownloadedActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // 片段是添加在android.R.id.content中的
        final Fragment f = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (f == null || (!(f instanceof GuideDownloadedFragment))
                || !((GuideDownloadedFragment) f).onBackPressed()) {
            finish();
        }
    }
}
