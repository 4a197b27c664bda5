package com.baidu.travel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.RouteListFragment;
import com.baidu.travel.ui.BaseActivity;

public class SceneLongTravelActivity extends BaseActivity {
	
	private static final String TAG = SceneLongTravelActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sid extra may be null; it is handed to the fragment unchanged. The current route
        // list of a scene takes only the sid, so the key extra is read but not used.
        Intent intent = getIntent();
        String sceneId = intent.getStringExtra("sid");
        String keyword = intent.getStringExtra("key");
        
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, RouteListFragment.newInstance(sceneId))
                .commitAllowingStateLoss();
    }

}
