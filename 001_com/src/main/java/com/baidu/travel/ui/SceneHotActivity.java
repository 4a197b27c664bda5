/*
 * Hosts a hot-scene fragment, configured from the intent extras sid, loadonline, ischina and
 * scene_parent_id, and finishes when the intent carries no extras. The fragment is added under a
 * fixed tag only when savedInstanceState is null, so after recreation the restored fragment is
 * found by that tag rather than duplicated. The locate button checks the network and then
 * refreshes that fragment, first asking through a dialog when offline mode (loadonline false) is
 * active.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;

public class SceneHotActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private View locateButton;
	private String sceneId;
	private String parentSceneId;
	/**
	 * The tag links the fragment added in onCreate to the lookup in refreshHotFragment.
	 */
	private final String hotsceneTag = "hotscene";
	private boolean loadOnline = true;
	private String isChina = "";
	private TextView titleView;

	/**
	 * Does nothing if no fragment carries the tag.
	 */
	final void refreshHotFragment() {
		HotSceneFragment fragment = (HotSceneFragment) getSupportFragmentManager().findFragmentByTag(hotsceneTag);
		if (fragment != null) {
			fragment.refresh();
		}
	}
	
	/**
	 * There are three outcomes: no network shows an error toast, offline mode refreshes only from
	 * the dialog's click callback, and otherwise the fragment refreshes at once.
	 */
	private void checkNetworkAndRefresh() {
		if (!NetworkChecker.isNetworkAvailable(BaiduTravelApp.getInstance())) {
			DialogUtils.showToast(getString(R.string.networkerr_message), false);
		} else if (!loadOnline) {
			DialogUtils.showDialog(this, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					refreshHotFragment();
				}
			});
		} else {
			refreshHotFragment();
		}
	}

	/**
	 * Showing succeeds only when ischina is exactly "1"; hiding uses INVISIBLE, which keeps the
	 * button's space, unlike the GONE set in onCreate.
	 */
	void setLocateVisible(boolean show) {
		if (!show) {
			locateButton.setVisibility(View.INVISIBLE);
		} else {
			if (isChina == null || !isChina.contentEquals("1")) {
				return;
			}
			locateButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				return;
			case R.id.btn_locate:
				Stats.logEvent(this, "V2_scene_page", "地图按钮点击量");
				checkNetworkAndRefresh();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!setContentViewSafely(R.layout.scene_hot)){
			return;
		}
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		locateButton = findViewById(R.id.btn_locate);
		locateButton.setVisibility(View.GONE);
		locateButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.app_title_hot_scene);
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null ){
			sceneId = intent.getExtras().getString("sid");
			loadOnline = intent.getExtras().getBoolean("loadonline",true);
			isChina = intent.getExtras().getString("ischina");
			parentSceneId = intent.getExtras().getString("scene_parent_id");
			if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.container, HotSceneFragmentFactory.newInstance(parentSceneId, sceneId, loadOnline), hotsceneTag).commit();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStats.onActivityDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Statistics are switched on or off according to loadonline before the page-view event is
		// logged.
		Stats.setEnabled(loadOnline);
		Stats.logEvent("V2_scene_page", "景点页面PV");
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onActivityStop(this);
	}
}
