/*
 * Base for pages built on club_page: two tab buttons, a pager, a reminder, a locate button and a
 * tips layout. These are exposed as protected fields for subclasses to fill and wire. The back
 * button finishes the activity, and the UA recorder follows onStart, onStop and onDestroy.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.UARecorderUtils;

public class BaseTabsPagerActivity extends BaseActivity {
	/**
	 * These fields are set only in onCreate and only when setupContentView succeeds. A subclass
	 * must call super.onCreate before using them and must expect null otherwise.
	 */
	protected ViewPager mPager;
	protected View mSwitcher;
	protected Button mTabLeft;
	protected Button mTabRight;
	protected View mReminder;
	protected TextView mTitle;
	protected View mBtnLocate;
	protected FriendlyTipsLayout mFriendlyTipsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (setupContentView(R.layout.club_page)) {
			findViewById(R.id.nav_menu_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			mSwitcher = findViewById(R.id.switcher);
			mTabLeft = (Button) findViewById(R.id.tab_left);
			mTabRight = (Button) findViewById(R.id.tab_right);
			mReminder = findViewById(R.id.tab_reminder);
			mTitle = (TextView) findViewById(R.id.navi_title_text);
			mBtnLocate = findViewById(R.id.btn_locate_center);
			mPager = (ViewPager) findViewById(R.id.club_pager);
			mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_view);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UARecorderUtils.destroyUARecorder(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UARecorderUtils.startUARecorder(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UARecorderUtils.stopUARecorder(this);
	}
}
