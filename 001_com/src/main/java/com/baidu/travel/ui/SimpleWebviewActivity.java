/*
 * Shows one web page in a full-screen HBWebView: onCreate turns on zoom, attaches a
 * BaseWebChromeClient and loads the URL passed as the "intent_key_url" extra; the remaining
 * lifecycle methods only report to ActivityStats.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.baidu.hybrid.HBWebView;
import com.baidu.hybrid.BaseWebChromeClient;
import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.Logger;

/**
 * 纯WebView
 * 
 */
public class SimpleWebviewActivity extends BaseActivity {

	private HBWebView webView;

	/**
	 * 被创建时
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the layout cannot be set, no web view is looked up and nothing is loaded.
		if (setContentViewSafely(R.layout.pure_webview)) {
			webView = (HBWebView) findViewById(R.id.webview);
			WebSettings settings = webView.getSettings();
			settings.setSupportZoom(true);
			
			webView.setWebChromeClient(new BaseWebChromeClient(this));
			
			Intent intent = getIntent();
			// A missing extra gives a null URL, which is passed to loadUrl as it is.
			String url = intent.getStringExtra("intent_key_url");
			Logger.debug("SimpleWebviewActivity", "url = "+url);
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		ActivityStats.onActivityDestroy(this);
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
