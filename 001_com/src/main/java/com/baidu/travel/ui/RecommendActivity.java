/*
 * Shows a recommendation page in a WebView whose url is built by RequestHelper, with the uid added
 * when logged in, and keeps the login cookie for that url in step with the account state. The
 * activity listens for account changes: a logout clears the cookie, and either a login or a logout
 * triggers a refresh, at once while resumed or at the next onResume. Every refresh goes through
 * the refresh button's click, which rebuilds the url, reapplies the cookie, resets pageSize to 200
 * and starts a load task. The handler, web clients and load task are separate classes sharing the
 * webView, loadingView, state and pageSize fields.
 */
package com.baidu.travel.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;

import com.baidu.travel.R;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.manager.FavoriteStateListener;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.statistics.PageStatistics;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.ContentViewLoader;
import com.baidu.travel.util.Logger;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class RecommendActivity extends BaseActivity implements View.OnClickListener,
		FavoriteStateListener {
	WebView webView;
	Button refreshButton;
	View loadingView;
	private View emptyView;
	boolean isLoading;
	String url;
	private UserManager accountManager;
	private final int STATE_EMPTY = 0;
	private final int STATE_CONTENT = 1;
	int state;
	int pageSize = 200;
	private boolean pendingRefresh = false;
	private boolean resumed = false;

	Handler handler = new RecommendHandler(this);

	/**
	 * isFirst is true for a refresh click and false for reload.
	 */
	private void loadData(boolean isFirst) {
		new RecommendLoadTask(this, isFirst).execute();
	}

	private void registerAccountListener() {
		accountManager.addListener(this);
		// State 2 is the logged-in value per onAccountStatusChanged. The cookie goes to the
		// current url, so buildUrl must run before this.
		if (accountManager.getLoginState() == 2) {
			setLoginCookie();
		}
	}

	private void setLoginCookie() {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		cookieManager.setCookie(url,
				"BDUSS=" + UserManager.getBduss(this));

		CookieSyncManager.getInstance().sync();
	}

	private void clearCookie() {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		cookieManager.setCookie(url,
				"BDUSS=; expires=Thu, 01 Jan 1970 00:00:00 GMT");

		CookieSyncManager.getInstance().sync();
	}

	private void buildUrl() {
		ArrayList<BasicNameValuePair> params = null;
		// params stays null when logged out, so the url carries no uid.
		if (accountManager.isLoggedIn()) {
			params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("uid",UserManager.getUid(this)));
		}
		
		url = RequestHelper.getUrl(52, params);
		Logger.d("RecommendActivity", url);
	}

	final void updateViewState() {
		// Only STATE_CONTENT and STATE_EMPTY are handled; any other state value leaves both views
		// as they are.
		switch (state) {
		case STATE_CONTENT:
			emptyView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			break;
		case STATE_EMPTY:
			emptyView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			break;
		}
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.recommend_webview);
		webView.setWebViewClient(new RecommendWebViewClient(this, this));
		webView.setWebChromeClient(new RecommendChromeClient(this, this));
		// Style 0 is the inside-overlay scrollbar style, and cache mode -1 is the default mode
		// that uses cached content while it is valid.
		webView.setScrollBarStyle(0);
		webView.setVisibility(View.GONE);
		webView.getSettings().setCacheMode(-1);
		// 10 * 1024 * 1024 gives an app cache limit of 10,485,760 bytes.
		webView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);

		refreshButton = (Button) findViewById(R.id.recommend_refresh);
		refreshButton.setOnClickListener(this);
		loadingView = findViewById(R.id.loading);
		emptyView = findViewById(R.id.empty_view);
		findViewById(R.id.try_again).setOnClickListener(this);
		// Both webView and emptyView start hidden, and updateViewState shows one of them once
		// state is set.
		emptyView.setVisibility(View.GONE);
	}

	final void reload() {
		showLoading();
		loadData(false);
	}

	private void showLoading() {
		// Disabling the refresh button here means further refresh taps do nothing until it is
		// enabled again.
		refreshButton.setEnabled(false);
		loadingView.setVisibility(View.VISIBLE);
	}

	// 0: logged out, 2: logged in; refresh now if visible, otherwise on resume
	@Override
	public void onAccountStatusChanged(int state) {
		// The login path sets no cookie here; the refresh click calls registerAccountListener,
		// which writes it once the login state reads 2.
		if (state == 0) {
			clearCookie();
			if(resumed){
				refreshButton.performClick();
			}else{
				pendingRefresh = true;
			}
		} else if (state == 2) {
			if(resumed){
				refreshButton.performClick();
			}else{
				pendingRefresh = true;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.recommend_refresh:
				showLoading();
				// The url is rebuilt before registerAccountListener, so the cookie is written for
				// the new url.
				buildUrl();
				registerAccountListener();
				pageSize = 200;
				loadData(true);
				break;
			case R.id.try_again:
				// Try again reuses the refresh path, so both buttons take the same steps.
				refreshButton.performClick();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageStatistics.trackPage("RecommendActivity");
		if (!setContentViewSafely(R.layout.recommend)) {
			Logger.e("nearby", "can not setup content view");
			return;
		}

		isTabChild = true;
		Logger.d("RecommendActivity", url);
		initViews();

		accountManager = UserManager.getInstance(this);
		buildUrl();
		registerAccountListener();

		ContentViewLoader.load(this, new RecommendAccountCallback(this), false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// accountManager is null if onCreate returned before the layout was set.
		if (accountManager != null) {
			accountManager.removeListener(this);
		}
		ActivityStats.onDestroy(this);
	}

	@Override
	protected void onPause() {
		// While resumed is false, account changes only set pendingRefresh.
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		Stats.onEvent(this, "V2_stat_others", "推荐页PV");
		super.onResume();
		if (pendingRefresh) {
			// The flag is cleared before the click, so a deferred refresh runs once even if
			// several account changes happened while paused.
			pendingRefresh = false;
			refreshButton.performClick();
		}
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
