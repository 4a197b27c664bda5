/*
 * Base container that inflates a fixed layout and, through configViews, makes one view act as a
 * back button that finishes the activity.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;

public class BaseTopTabsContainerActivity extends BaseActivity implements View.OnClickListener {
	private View mBtnBack;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (setupContentView(R.layout.base_top_tabs_container_activity)) {
			configViews();
		}
	}
	
	/**
	 * Runs only when the layout was set up. A subclass that overrides it must call super to keep
	 * the back button wired.
	 */
	protected void configViews(){
		mBtnBack = findViewById(2131624139);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Must match the id looked up in configViews; a click on any other view does nothing.
		case 2131624139:
			finish();
			break;

		default:
			break;
		}
	}

}
