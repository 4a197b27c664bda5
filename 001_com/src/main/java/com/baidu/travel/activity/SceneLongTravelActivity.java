package com.baidu.travel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.SceneLongTravelFragment;
import com.baidu.travel.ui.BaseActivity;

public class SceneLongTravelActivity extends BaseActivity {
	
	private static final String TAG = SceneLongTravelActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sid and key extras may be null; they are handed to the fragment unchanged.
        Intent intent = getIntent();
        String sceneId = intent.getStringExtra("sid");
        String keyword = intent.getStringExtra("key");
        
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, SceneLongTravelFragment.newInstance(sceneId, keyword))
                .commitAllowingStateLoss();
    }

}
