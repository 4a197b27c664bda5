/*
 * Shows a promotion page in a hybrid WebView, with on-screen back, forward, refresh and close
 * buttons. onCreate reads the target url and an optional ChannelMessage from the launching intent.
 * It adds the user's uid when one is stored and passes both to RequestHelper.getUrl. It then
 * writes the login token as a cookie for the resulting url and hands that url to the handler as
 * message 2. Closing, pressing system back, or pressing the on-screen back with no page history
 * sends the user to MainActivity with the original extras, and finish also opens the scene
 * overview when the channel message asks for it.
 */
package com.baidu.travel.ui;

import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.hybrid.HBWebView;
import com.baidu.hybrid.BaseWebChromeClient;
import com.baidu.travel.R;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.Logger;
import com.baidu.travel.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class PromotionWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	HBWebView webView;
	boolean loading;
	private ImageButton backButton;
	private ImageButton forwardButton;
	private ImageButton closeButton;
	private ImageButton refreshButton;
	private LinearLayout widgetLayout;
	private UserManager accountManager;
	
	private ChannelMessage channelMessage = null;

	/**
	 * Always sets the url extra to a fixed topic page; putExtras runs afterwards, so a url key in
	 * the given bundle overrides it. A null activity does nothing.
	 */
	public static void start(Activity activity, Bundle bundle) {
		if (activity != null) {
			Intent intent = new Intent();
			intent.setClass(activity, PromotionWebViewActivity.class);
			intent.putExtra("url",
					"http://trips.example/webapp/topic/nacomment");
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
		}
	}
	
	private void readChannelMessage(Intent intent) {
		if (intent != null) {
			Serializable msg = intent.getSerializableExtra("intent_msg");
			// Any other type stored under intent_msg is ignored, leaving channelMessage null, so
			// finish does no scene redirect.
			if (msg != null && msg instanceof ChannelMessage) {
				channelMessage = (ChannelMessage) msg;
			}
		}
	}

	/**
	 * The cookie is only written when a token is stored, so a logged-out user gets no BDUSS cookie
	 * at all.
	 */
	private void syncBdussIfLoggedIn(String url) {
		if (!StringUtils.isEmpty(UserManager.getBduss(this))) {
			syncBduss(url);
		}
	}

	private void syncBduss(String url) {
		// createInstance has to run before CookieSyncManager.getInstance, and sync pushes the new
		// cookie to storage before the page is requested.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		// The cookie is scoped to the url passed in, which onCreate makes the url returned by
		// RequestHelper.getUrl, not the raw url from the intent.
		cookieManager.setCookie(url,
				"BDUSS=" + UserManager.getBduss(this));

		CookieSyncManager.getInstance().sync();
		Logger.d("promotionWebview", "add bduss");
	}

	@Override
	public void finish() {
		// Return to the scene page the user came from, if one was given
		if (channelMessage != null && "scene".equals(channelMessage.backPage)
				&& !StringUtils.isEmpty(channelMessage.sid)) {
			// For example, backPage "scene" with sid s1 and parentId p1 opens
			// SceneOverviewActivity with sid=s1 and scene_parent_id=p1; an empty parentId is
			// simply left out.
			Bundle bundle = new Bundle();
			bundle.putString("sid", channelMessage.sid);
			if (!StringUtils.isEmpty(channelMessage.parentId)) {
				bundle.putString("scene_parent_id", channelMessage.parentId);
			}
			Intent intent = new Intent(this, SceneOverviewActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// super.finish runs on every path, so the scene redirect never keeps this activity open.
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Unlike the on-screen back button, this always leaves the page; in-page history is
		// handled first by onKeyDown.
		goToMain();
		finish();
	}

	private void goToMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// The launching extras, including url and any intent_msg, are passed on to MainActivity as
		// they are.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}
	
	private void goBackOrExit() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			goToMain();
			this.finish();
		}
	}

	private void goForward() {
		if (webView.canGoForward())
			webView.goForward();
	}

	private void reloadPage() {
		webView.reload();
	}

	private void exitToMain() {
		goToMain();
		finish();
	}

	/**
	 * Forward is enabled only while the WebView has forward history, and refresh is disabled while
	 * loading is true; both are read at call time, so this must run again whenever either changes.
	 */
	final void updateButtons() {
		forwardButton.setEnabled(webView.canGoForward());
		refreshButton.setEnabled(!loading);
	}

	Handler handler = new PromotionHandler(this);

	@Override
	public void onClick(View view) {
		// Without a WebView there is nothing to navigate, so any click just closes the screen.
		if (webView == null) {
			finish();
			return;
		}
		
		switch (view.getId()) {
		case R.id.refresh:
			reloadPage();
			break;
		case R.id.backward:
			goBackOrExit();
			break;
		case R.id.forward:
			goForward();
			break;
		case R.id.close:
			exitToMain();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the layout cannot be set, onCreate stops here and webView stays null, which onClick,
		// onKeyDown and onDestroy all check for.
		if (!setContentViewSafely(R.layout.webview)) {
			return;
		}
		
		PageStatistics.trackPage("PromotionWebViewActivity");
		
		webView = (HBWebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);

		webView.setWebViewClient(new PromotionWebViewClient(this, this));
		webView.setWebChromeClient(new BaseWebChromeClient(this));

		backButton = (ImageButton) findViewById(R.id.backward);
		forwardButton = (ImageButton) findViewById(R.id.forward);
		refreshButton = (ImageButton) findViewById(R.id.refresh);
		closeButton = (ImageButton) findViewById(R.id.close);
		widgetLayout = (LinearLayout) findViewById(R.id.widget);

		backButton.setOnClickListener(this);
		forwardButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		accountManager = UserManager.getInstance(this);

		String url = getIntent().getStringExtra("url");
		readChannelMessage(getIntent());
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		String uid = UserManager.getUid(this);
		if(!StringUtils.isEmpty(uid)){
			nameValuePairs.add(new BasicNameValuePair("uid",uid));
			Logger.d("promotionWebview", "add uid :"+uid);
		}
		// An empty result closes the activity without loading anything. Otherwise the same url is
		// used for both the cookie and the page, and the cookie is written before the handler
		// message is sent.
		String signed = RequestHelper.getUrl(url, 36, nameValuePairs);
		if (TextUtils.isEmpty(signed)) {
			finish();
		} else {
			syncBdussIfLoggedIn(signed);
			handler.sendMessage(handler.obtainMessage(2, signed));
		}

	}

	@Override
	protected void onDestroy() {
		// webView is null when onCreate stopped early.
		if (webView != null){
			webView.freeMemory();
		}
		super.onDestroy();
		ActivityStats.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back walks the WebView history first; only with no history left does the key go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null)
				&& webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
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
