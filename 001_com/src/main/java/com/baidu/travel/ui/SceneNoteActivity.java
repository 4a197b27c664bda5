/*
 * Puts a GuideNoteListFragment into the contents container, passing the scene id from the sid
 * extra as its argument. The back button finishes the screen.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;

/**
 * 景点的攻略游记页面
 * 
 */
public class SceneNoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_scene_note);

		// sid is null when the extra is missing and is passed on unchanged.
		final String sid = getIntent().getStringExtra("sid");

		GuideNoteListFragment fragment = new GuideNoteListFragment();
		Bundle args = new Bundle();
		args.putString("sid", sid);
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.contents, fragment).commit();

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
}
