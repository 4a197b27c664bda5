/*
 * Hosts a web view that loads a fixed app-list page with zoom enabled, and consumes the menu key
 * so it does nothing here. onStart, onStop and onDestroy start, stop and destroy the UA recorder
 * for this activity.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.hybrid.BaseWebChromeClient;
import com.baidu.hybrid.HBWebView;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.util.UARecorderUtils;

public class AppRecommendActivity extends BaseActivity {

	private HBWebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The web view is found and loaded only when the layout was set up; otherwise mWebView
		// stays null.
		if (setupContentView(R.layout.app_recommend)) {
			mWebView = (HBWebView) findViewById(R.id.app_recommend_webview);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.setWebChromeClient(new BaseWebChromeClient(this));
			String url = "http://apps.example/wap/applist/applists.php?api_key=YOUR_API_KEY";
			mWebView.loadUrl(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the menu key as handled, so the base class never sees it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
