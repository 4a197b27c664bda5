/*
 * Opens the online booking page for a scene. start() does nothing when context is null or
 * SafeUtils.safeStringEmpty flags the sid. Otherwise it passes sid, name and map id as extras, and
 * onCreate builds a SceneOrderFragment from them to fill the screen.
 */
package com.baidu.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.baidu.travel.fragment.SceneOrderFragment;
import com.baidu.travel.util.SafeUtils;

/**
 * 导入在线预定页
 * 
 */
public class SceneOrderActivity extends BaseActivity {
	private static final String TAG = SceneOrderActivity.class.getSimpleName();

	public static void start(Context context, String sid, String sname,
			String mapId) {
		if (context == null || SafeUtils.safeStringEmpty(sid)) {
			return;
		}
		Log.i(TAG, "在线预订页");
		context.startActivity(new Intent().setClass(context,
				SceneOrderActivity.class).putExtra("sid", sid).putExtra("sname", sname).putExtra("mapid", mapId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String sid = intent.getStringExtra("sid");
		String sname = intent.getStringExtra("sname");
		String mapId = intent.getStringExtra("mapid");
		// The fragment replaces whatever is in android.R.id.content, so no layout is set here; an
		// extra missing from the intent reaches newInstance as null.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, SceneOrderFragment.newInstance(sid, sname, mapId))
				.commitAllowingStateLoss();
	}
}
