/*
 * Shows the nearby fragment full screen and gives it the launch intent's extras as its arguments.
 */
package com.baidu.travel.activity;

import android.os.Bundle;

import com.baidu.travel.fragment.SceneNearbyFragment;
import com.baidu.travel.ui.BaseActivity;

public class NearbyActivity extends BaseActivity {

    private SceneNearbyFragment nearbyFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras may be null, and then the fragment gets no arguments.
        Bundle bundle = getIntent().getExtras();
        nearbyFragment = new SceneNearbyFragment();
        nearbyFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, nearbyFragment)
                .commitAllowingStateLoss();
    }

}
