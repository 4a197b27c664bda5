/*
 * Hosts two tabs in one container: the home fragment on the left and the downloaded-guides
 * fragment on the right, swapped by the tab buttons. The left tab starts selected. The selected
 * flags on the two buttons are the only record of which fragment is shown, and both back-key
 * handling and the download reminder read them. The reminder marks unread offline packages; it can
 * appear only on the home tab, and opening the downloads tab hides it and clears the unread count.
 * handler and downloadListener are shared with helper classes that receive this activity.
 */
package com.baidu.travel.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.baidu.travel.R;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.fragment.GuideDownloadedFragment;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;
import com.baidu.travel.ui.widget.ScrollRelativeLayout;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.ContentViewLoader;
import com.baidu.travel.util.Logger;

public class RaiderNewActivity extends BaseActivity implements View.OnClickListener {

	public static String TAG = "RaiderNewActivity";
	private ScrollRelativeLayout rootLayout;
	private Button leftTab;
	private Button rightTab;
	RaiderHomeFragment homeFragment;
	private GuideDownloadedFragment newsFragment;
	private View downloadReminder;

	Handler handler = new Handler();
	OfflinePackageChangedListener downloadListener = new RaiderDownloadListener(this);

	/**
	 * All three must hold: the reminder is not already visible, the home tab is selected, and the
	 * unread count is above zero; a count of 0 keeps it hidden even on the home tab.
	 */
	final void showDownloadReminder() {
		 if (downloadReminder.getVisibility() != View.VISIBLE) {
		 if (leftTab.isSelected()) {
		 if (NewOfflinePackageManager.getInstance(this).getUnreadCount() > 0) {
		 downloadReminder.setVisibility(View.VISIBLE);
		 }
		 }
		 }
	}

	/**
	 * Clearing the count means later showDownloadReminder calls find zero and keep the reminder
	 * hidden until the count rises again.
	 */
	private void hideDownloadReminder() {
		 downloadReminder.setVisibility(View.GONE);
		 NewOfflinePackageManager.getInstance(this).clearUnreadCount();
	}

	protected void setScrollEnabled(boolean b) {
		rootLayout.setScrollable(b);
	}

	public void onBitmapLoaded(String localPath, Bitmap bmp) {
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// 首页
		case R.id.exclusive_image_cell:
			homeFragment.onBannerClick();
			Stats.onEvent(this, "V2_raider_homepage", "轮播大图点击量");
			break;
		case R.id.btn_search:
			openActivity(SceneSearchActivity.class, null);
			Stats.onEvent(this, "V2_raider_homepage", "搜索按钮点击量");
			break;
		case R.id.btn_bar_left:
			// The guard skips the replace when this tab is already showing.
			// commitAllowingStateLoss lets the switch go through even after state has been saved,
			// at the cost of losing it on restore.
			if (!leftTab.isSelected()) {
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, homeFragment).commitAllowingStateLoss();
				rightTab.setSelected(false);
				leftTab.setSelected(true);
				MainActivity.hidePublicReminder(this);
				updateTabState();
			}
			break;
		case R.id.btn_bar_right:
			if (!rightTab.isSelected()) {
				getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, newsFragment).commitAllowingStateLoss();
				rightTab.setSelected(true);
				leftTab.setSelected(false);
				hideDownloadReminder();
				updateTabState();
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isTabChild = true;
		setContentViewSafely(R.layout.raider_new);
		rootLayout = (ScrollRelativeLayout) findViewById(R.id.raider_root);
		leftTab = (Button) findViewById(R.id.btn_bar_left);
		leftTab.setOnClickListener(this);
		leftTab.setSelected(true);
		rightTab = (Button) findViewById(R.id.btn_bar_right);
		rightTab.setOnClickListener(this);
		downloadReminder = findViewById(R.id.download_reminder);
		findViewById(R.id.btn_search).setOnClickListener(this);
		
		homeFragment = new RaiderHomeFragment();
		// Both fragments are created once and reused, so switching tabs always swaps between these
		// same two instances.
		newsFragment = new GuideDownloadedFragment();

		ContentViewLoader.load(this, new RaiderLoadCallback(this), false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG, "onresume");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// On the home tab, back goes to the home fragment, which reports whether it consumed it;
		// on the downloads tab, and for every other key, false is returned without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (leftTab.isSelected()) { // fragment_home
				result = homeFragment.handleBackPressed();
			} else {
				result = false;
			}
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStats.onDestroy(this);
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
