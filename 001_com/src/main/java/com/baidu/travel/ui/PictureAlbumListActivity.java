/*
 * Holds three album lists as pages of a ViewPager, with one button per page. A button click moves
 * the pager, and the pager's page change highlights the matching button and records currentTab,
 * which survives recreation through the saved state bundle. On the first resume the screen may ask
 * MainActivity to show a reminder layout, which is hidden again on pause and on each switch to
 * another tab.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.travel.R;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.manager.PreferenceUtil;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.ContentViewLoader;
import com.baidu.travel.util.Logger;

public class PictureAlbumListActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/** 精彩画册按钮 */
	private Button featuredButton;
	/** 我的画册按钮 */
	private Button myAlbumButton;
	/** 最新画册按钮 */
	private Button latestButton;
	/** 创建按钮 */
	private ImageView createButton;

	private ViewPager viewPager;

	/**
	 * The reminder is requested at most once per activity instance, whatever the preference says
	 * later.
	 */
	private boolean remindShown = false;

	/**
	 * When true, the next onResume switches to the my-album page.
	 */
	private boolean pendingTabClick = false;

	private int currentTab = 0;

	/**
	 * Positions map as 0 featured, 1 latest and 2 my albums; any other position is ignored.
	 */
	private void selectTab(int n) {
		switch (n) {
		default:
			return;
		case 0:
			Stats.onEvent(this, "V2_album_view", "列表页PV-精彩画册");
			this.featuredButton.setSelected(true);
			this.latestButton.setSelected(false);
			myAlbumButton.setSelected(false);
			this.currentTab = 0;
			return;
		case 1:
			Stats.onEvent(this, "V2_album_view", "列表页PV-最新画册");
			this.featuredButton.setSelected(false);
			this.latestButton.setSelected(true);
			myAlbumButton.setSelected(false);
			this.currentTab = 1;
			return;
		case 2:
			Stats.onEvent(this, "V2_album_view", "列表页PV-我的画册");
			this.featuredButton.setSelected(false);
			this.latestButton.setSelected(false);
			myAlbumButton.setSelected(true);
			this.currentTab = 2;
			return;
		}
	}

	/**
	 * Only an extra of 0 under this key switches to my albums; a missing extra reads as -1 and
	 * changes nothing.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null)
			if (intent.getIntExtra("intent_key_switch", -1) == 0)
				myAlbumButton.performClick();
	}

	final void bindListeners() {
		this.featuredButton.setOnClickListener(this);
		this.latestButton.setOnClickListener(this);
		this.myAlbumButton.setOnClickListener(this);
		this.createButton.setOnClickListener(this);
		this.createButton.setEnabled(false);
	}

	final void initViews() {
		this.featuredButton = (Button) findViewById(R.id.btn_featured_album);
		this.latestButton = (Button) findViewById(R.id.btn_latest_album);
		this.myAlbumButton = (Button) findViewById(R.id.btn_my_album);
		this.createButton = (ImageView) findViewById(R.id.create_album);
		this.viewPager = ((ViewPager) findViewById(R.id.view_pager));
		this.viewPager.setAdapter(new AlbumPagerAdapter(this,
				getSupportFragmentManager()));
		this.viewPager.setOnPageChangeListener(this);
		// A limit of 2 keeps both neighbouring pages alive, so with three pages all fragments stay
		// in memory.
		this.viewPager.setOffscreenPageLimit(2);
		// Highlights currentTab, which onCreate may have restored from saved state.
		selectTab(this.currentTab);
	}

	/** A tab change takes down the reminder laid over the screen, as leaving the screen does. */
	private void onTabSwitching() {
		MainActivity.hidePublicReminder(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_latest_album:
			// The reminder is hidden only on a real page change; setCurrentItem then fires
			// onPageSelected, which updates the buttons.
			if (this.viewPager.getCurrentItem() != 1) {
				onTabSwitching();
			}
			this.viewPager.setCurrentItem(1);
			break;
		case R.id.btn_featured_album:
			if (this.viewPager.getCurrentItem() != 0) {
				onTabSwitching();
			}
			this.viewPager.setCurrentItem(0);
			break;
		case R.id.btn_my_album:
			if (this.viewPager.getCurrentItem() != 2) {
				onTabSwitching();
			}
			this.viewPager.setCurrentItem(2);
			break;
		case R.id.create_album:
			Stats.onEvent(this, "V2_album_action", "创建-创建按钮点击");
			Intent intent = new Intent();
			intent.setClass(this, GalleryCreateActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("PictureAlbumActivity.onCreate()");
		if (!setContentViewSafely(R.layout.picture_album)) {
			Logger.error("picture album", "can not setup content view");
		} else {
			if (savedInstanceState != null) {
				// The tab is read before content loading starts, so the later view setup can
				// highlight it.
				this.currentTab = savedInstanceState.getInt("CurrentTab");
			}
			ContentViewLoader.load(this, new AlbumContentReadyCallback(this),
					false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityStats.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The reminder is shown only while this screen is in front.
		MainActivity.hidePublicReminder(PictureAlbumListActivity.this);
	}

	@Override
	protected void onResume() {
		System.out.println("PictureAlbumActivity.onResume()");
		super.onResume();
		if (pendingTabClick) {
			pendingTabClick = false;
			myAlbumButton.performClick();
		}
		if (!remindShown) {
			remindShown = true;
			// The preference defaults to true, so the reminder is sent unless the key has been
			// stored as false.
			if (PreferenceUtil.getBoolean(this, "key_picture_album_remind", true)) {
				MainActivity.sendPublicReminder(this,
						"key_picture_album_remind",
						R.layout.picture_album_add_reminder);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate when the activity is recreated.
		outState.putInt("CurrentTab", this.currentTab);
	}

	@Override
	protected void onStart() {
		super.onStart();

		ActivityStats.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityStats.onStop(this);
	}
}
