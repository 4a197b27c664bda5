/*
 * Hosts SettingsFragment as the whole screen, with no layout of its own.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.fragment.SettingsFragment;

/**
 * 设置页：SettingsFragment 直接放在 android.R.id.content 中。
 * 注销时 SettingsFragment 会把结果设为 RESULT_OK，由个人中心在 onActivityResult 中处理。
 */
public class SettingsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 重建时沿用恢复的片段，不重复添加
		if (savedInstanceState == null) {
			final Fragment f = SettingsFragment.getInstance();
			// replace puts the fragment under the tag SettingsFragment.Id, so the fragment manager
			// can find it by that tag.
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, f, SettingsFragment.Id).commit();
		}
	}
}
