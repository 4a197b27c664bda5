/*
 * Shows a guide list fragment full-screen for one scene. The static starter puts the scene id and
 * name into the intent, and onCreate reads them back under the same keys to build the fragment.
 */
package com.baidu.travel.ui;

import com.baidu.travel.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.travel.activity.BaseActivity;

public class ScenePAListActivity extends BaseActivity {
	
	public static void startScenePAListActivity(Context context, String sid, String sname) {
		// Does nothing without a context or a non-empty id; a null name is still passed on.
		if (context == null || TextUtils.isEmpty(sid)) {
			return;
		}
		Intent intent = new Intent(context, ScenePAListActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("sname", sname);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		GuidePAListFragment paListFragment = GuidePAListFragment.newInstance(
				getIntent().getStringExtra("sid"), 
				getIntent().getStringExtra("sname"),
				true, true);
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, paListFragment).commit();
		setNameDesc(paListFragment.getClass().getSimpleName());
	}
	
}
