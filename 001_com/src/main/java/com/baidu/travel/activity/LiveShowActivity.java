/*
 * Shows a live view for a scene. It reads sid, layer and title from the launch intent and passes
 * all three to a fragment that replaces the content area.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.LiveShowFragment;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.ui.BaseActivity;

public class LiveShowActivity extends BaseActivity {

    /**
     * Only sid is checked. A null layer or title is still put into the intent and passed on.
     */
    public static void start(Context context, String sid, String layer, String title) {
        if (context != null && !StringUtils.isEmpty(sid)) {
            context.startActivity(new Intent().setClass(context, LiveShowActivity.class)
                    .putExtra("sid", sid)
                    .putExtra("layer", layer)
                    .putExtra("title", title));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        String sid = intent.getStringExtra("sid");
        String layer = intent.getStringExtra("layer");
        String title = intent.getStringExtra("title");
        
        // commitAllowingStateLoss lets the fragment commit go through even after state has been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, LiveShowFragment.newInstance(sid, layer, title))
                .commitAllowingStateLoss();
    }

}
