/*
 * Hosts PrivateGuideFragment for one sid, passed in the "sid" extra by start. The fragment
 * replaces the window's content view, so this activity has no layout of its own.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.PrivateGuideFragment;
import com.baidu.travel.util.SafeUtils;

public class PrivateGuideActivity extends BaseActivity {

    /**
     * Does nothing when context is null or SafeUtils.safeStringEmpty reports the sid as empty.
     */
    public static void start(Context context, String sid) {
        if (context != null && !SafeUtils.safeStringEmpty(sid)) {
            context.startActivity(
                    new Intent()
                            .setClass(context, PrivateGuideActivity.class)
                            .putExtra("sid", sid));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sid = getIntent().getStringExtra("sid");
        // commitAllowingStateLoss lets the transaction commit without throwing even if the
        // activity state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PrivateGuideFragment.newInstance(sid))
                .commitAllowingStateLoss();
    }
}
