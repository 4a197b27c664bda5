/*
 * Shows the startup introduction by placing WelcomeVideoFragment into the window's content view.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.fragment.WelcomeVideoFragment;

/**
 * 启动引导(应用程序介绍)
 *
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(android.R.id.content, Fragment.instantiate(this, WelcomeVideoFragment.class.getName(), null));
        ft.commit();
    }
}
