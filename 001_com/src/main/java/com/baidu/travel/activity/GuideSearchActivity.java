/*
 * Uses no layout of its own: on first creation it puts the fragment from
 * GuideSearchFragment.getInstance into the content view under GuideSearchFragment.TAG, so the
 * fragment manager can find it again by that tag.
 */
package com.baidu.travel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.fragment.GuideSearchFragment;

/**
 * 找攻略: hosts GuideSearchFragment (domestic and foreign tabs) directly in
 * android.R.id.content, without a layout of its own.
 */
public class GuideSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added only on first creation; after recreation the restored fragment is reused.
        if (savedInstanceState == null) {
            final Fragment f = GuideSearchFragment.getInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, f, GuideSearchFragment.TAG).commit();
        }
    }
}
