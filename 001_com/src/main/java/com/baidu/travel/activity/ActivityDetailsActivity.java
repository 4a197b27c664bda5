/*
 * Opens a screen that shows activity details for one stid, by putting the stid into the launch
 * intent and then handing it to a details fragment that fills the whole content area.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.ActivityDetailsFragment;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.ui.BaseActivity;

public class ActivityDetailsActivity extends BaseActivity {
    /**
     * Does nothing when the context is null or the stid is empty, so the screen never opens
     * without an id to show.
     */
    public static void start(Context context, String stid) {
        if (context != null && !StringUtils.isEmpty(stid)) {
            context.startActivity(new Intent().setClass(context, ActivityDetailsActivity.class).putExtra("stid", stid));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String stid = getIntent().getStringExtra("stid");
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, ActivityDetailsFragment.newInstance(stid))
                .commit();
    }
}
