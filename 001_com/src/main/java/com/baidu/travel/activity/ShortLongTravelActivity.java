package com.baidu.travel.activity;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.travel.fragment.ShortLongTravelFragment;
import com.baidu.travel.ui.BaseActivity;

public class ShortLongTravelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The sid and key extras may be null; they are handed to the fragment unchanged.
		String sceneId = intent.getStringExtra("sid");
		String keyword = intent.getStringExtra("key");
		
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, ShortLongTravelFragment.newInstance(sceneId, keyword))
				.commit();
	}

}
