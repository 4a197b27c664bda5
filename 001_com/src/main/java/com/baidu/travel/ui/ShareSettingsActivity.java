/*
 * Settings screen for binding or unbinding the Weibo account used for sharing. The share button
 * toggles the binding: when bound it clears the stored login through SocialShareChecker, otherwise
 * it starts Weibo authorization with a SinaAuthListener. After either action, and on every resume,
 * bound is read again from SocialShareChecker.isBound and exactly one of two status labels is
 * shown.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.share.weibo.SocialShareChecker;
import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.weibo.sdk.android.Weibo;

public class ShareSettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Cached copy of SocialShareChecker.isBound(), refreshed in onResume and after each toggle.
	 */
	boolean bound = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (setContentViewSafely(R.layout.settings_share)) {

			bindButtons();
		}
	}
	
	private void bindButtons() {
		Button button = (Button) findViewById(R.id.settings_share_back);
		if(button != null) {
			button.setOnClickListener(this);
		}
		button = (Button) findViewById(R.id.btn_settings_sina_share);
		if(button != null) {
			button.setOnClickListener(this);
		}
	}

	/**
	 * Shows exactly one of the bound and unbound labels and skips any label view that is missing.
	 */
	private void updateBoundState(boolean boundState) {
		TextView view = (TextView) findViewById(R.id.textview_sina_share_bound);
		TextView textview = (TextView)findViewById(R.id.textview_sina_share_unbound);
		if(boundState) {
			if(view != null) view.setVisibility(View.VISIBLE);
			if(textview != null) textview.setVisibility(View.GONE);
		}
		else {
			if(textview != null) textview.setVisibility(View.VISIBLE);
			if(view != null) view.setVisibility(View.GONE);
		}
	}

	private void toggleBinding() {
		if(bound) {
			clearCookies(); // 清除cookie
		}
		else {
			authorizeSina(); // 登录
		}
		// Reads the state again instead of flipping the flag, so the label follows whatever
		// SocialShareChecker reports right after the call.
		bound = SocialShareChecker.isBound();
		updateBoundState(bound);
	}

	/**
	 * Any exception from clearing is caught, reported in a toast and printed, so the screen stays
	 * open.
	 */
	private void clearCookies() {
		try {
			SocialShareChecker.clear(getApplicationContext());

			showToast(getString(R.string.settings_clear_cookie_succeed));
		} catch (Exception e) {
			showToast(getString(R.string.settings_clear_cookie_failed));
			e.printStackTrace();
		}
	}
	
	/**
	 * Authorization runs through the Weibo SDK with this activity, and its outcome is delivered to
	 * SinaAuthListener.
	 */
	private void authorizeSina() {
		
		SinaAuthListener listener = new SinaAuthListener(this);
		
		// 开始认证
		Weibo
			.getInstance("YOUR_WEIBO_APP_KEY", "http://travel.example")
			.authorize(this, listener);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.settings_share_back:
			finish();
			break;

		case R.id.btn_settings_sina_share:
			
			toggleBinding();

			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityStats.onActivityDestroy(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		bound = SocialShareChecker.isBound();
		updateBoundState(bound);
	}

	@Override
	protected void onStop() {
		super.onStop();

		ActivityStats.onActivityStop(this);
	}
}
