/*
 * Hosts a hybrid web view that loads a URL passed in the intent and keeps its navigation buttons
 * in step with loading. The static start methods put the url and the showTitle, splitTitle and
 * isOwn flags into the intent; onCreate configures the view, may extend the url with extra
 * parameters, and posts the first load to mHandler. The first url and every intercepted link are
 * loaded through the MSG_PAGE_LOAD_URL message, which sets mLoading; onPageFinished posts
 * MSG_PAGE_LOAD_FINISH to clear it, and checkBtnState updates the forward and refresh buttons from
 * that state. In title mode the title bar replaces the bottom bar and the chrome client shows the
 * page title.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.hybrid.BaseWebChromeClient;
import com.baidu.hybrid.BaseWebViewClient;
import com.baidu.hybrid.HBWebView;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.UARecorderUtils;

import java.net.URLEncoder;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "WebViewActivity";
	/**
	 * Appended to order URLs that contain no %26.
	 */
	public static final String URL_QUNAR_ORDER_SUFFIX = "&bd_framework=1";
	/**
	 * Message codes handled by mHandler; success and failure both end in the finish message.
	 */
	private static final int MSG_PAGE_LOAD_SUCCESS = 1;
	private static final int MSG_PAGE_LOAD_URL = 2;
	private static final int MSG_PAGE_LOAD_FAIL = 3;
	private static final int MSG_PAGE_LOAD_FINISH = 4;

	HBWebView mWebView;
	boolean mLoading;
	private ImageButton mImgBtnBackward;
	private ImageButton mImgBtnForward;
	private ImageButton mImgBtnRefresh;
	private ImageButton mImgBtnHome;
	private View mBottomBar;
	private View mTitleBar;
	// 是否显示title false：不显示，true：显示
	boolean mShowTitle;
	/**
	 * Used only together with mShowTitle: a page title with an underscore is cut down to its
	 * second piece.
	 */
	boolean mSplitTitle;
	TextView mTitleView;

	public static void start(Context context, String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	public static void startWithTitle(Context context, String url) {
		startWithTitle(context, url, false);
	}

	/**
	 * Title mode shows the title bar instead of the bottom bar; splitTitle trims the page title in
	 * InnerWebChromeClient.
	 */
	public static void startWithTitle(Context context, String url, boolean splitTitle) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("showTitle", true);
		intent.putExtra("splitTitle", splitTitle);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * When the URL already contains %26, the suffix is appended in encoded form, as
	 * %26bd_framework%3D1; otherwise it is appended raw.
	 */
	public static void startQunarOder(Context context, String url) {
		if (url.contains("%26")) {
			String value = URLEncoder.encode("&bd_framework=1");
			url += value;
		} else {
			url += URL_QUNAR_ORDER_SUFFIX;
		}
		startWithTitle(context, url);
	}

	/**
	 * isOwn equal to "yes" makes onCreate append the hybrid parameters to the url.
	 */
	public static void start(Context context, String url, String isOwn) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("isOwn", isOwn);
		intent.setClass(context, WebViewActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Created with the activity and run on its thread; a message arriving while mWebView is null
	 * closes the activity instead.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mWebView == null) {
				finish();
			} else {
				switch (msg.what) {
				case MSG_PAGE_LOAD_SUCCESS:
					mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
					break;
				case MSG_PAGE_LOAD_URL:
					if (msg.obj instanceof String) {
						if (mWebView != null) {
							String url = (String) msg.obj;
							// Marks loading before loadUrl, so checkBtnState disables refresh
							// until the finish message clears the flag.
							mLoading = true;
							checkBtnState();

							LogUtil.v(TAG, "url ========" + url);
							mWebView.loadUrl(url);
						}
					}
					break;
				case MSG_PAGE_LOAD_FAIL:
					mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
					break;
				case MSG_PAGE_LOAD_FINISH:
					mLoading = false;
					checkBtnState();
					break;
				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only if the base activity accepts the layout; otherwise nothing is configured
		// and no page is posted.
		if (setupContentView(R.layout.activity_webview)) {
			PerformanceTest.start(TAG);
			mWebView = (HBWebView) findViewById(R.id.web_view);
			WebSettings webViewSettings = mWebView.getSettings();
			webViewSettings.setSupportZoom(true);
			webViewSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// http缓存
			webViewSettings.setAppCacheMaxSize(10 * 1024 * 1024);
			webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			final String UA = mWebView.getSettings().getUserAgentString();
			// Appends a space, the app tag and the version name to the default user agent string.
			final String newUA = UA + " baidutravel-" + DeviceInfo.getVersionName();
			mWebView.getSettings().setUserAgentString(newUA);
			mWebView.setWebViewClient(new InnerWebViewClient(this));
			mWebView.setWebChromeClient(new InnerWebChromeClient(this));

			mImgBtnBackward = (ImageButton) findViewById(R.id.img_btn_backward);
			mImgBtnForward = (ImageButton) findViewById(R.id.img_btn_forward);
			mImgBtnRefresh = (ImageButton) findViewById(R.id.img_btn_refresh);
			mImgBtnHome = (ImageButton) findViewById(R.id.img_btn_home);
			mTitleView = (TextView) findViewById(R.id.top_bar_text);
			mBottomBar = findViewById(R.id.bar_bottom);
			mTitleBar = findViewById(R.id.head_bar);
			mImgBtnBackward.setOnClickListener(this);
			mImgBtnForward.setOnClickListener(this);
			mImgBtnRefresh.setOnClickListener(this);
			mImgBtnHome.setOnClickListener(this);

			String url = getIntent().getStringExtra("url");

			String isOwn = getIntent().getStringExtra("isOwn");

			mShowTitle = getIntent().getBooleanExtra("showTitle", false);

			mSplitTitle = getIntent().getBooleanExtra("splitTitle", false);

			// Title mode shows the head bar and hides the bottom bar; otherwise both keep their
			// layout visibility.
			if (mShowTitle) {
				mTitleBar.setVisibility(View.VISIBLE);
				mBottomBar.setVisibility(View.GONE);
			}

			// Here url must be non-null; the parameters go before any "#" fragment, e.g.
			// "p?a=1#top" becomes "p?a=1&hybrid_os=android&" plus the extra params plus "#top".
			if (!TextUtils.isEmpty(isOwn) && isOwn.equals("yes")) {
				int index = url.indexOf("#");
				if (index != -1) {
					// insert the extra params in front of the fragment
					url = url.substring(0, index) + "&hybrid_os=android&" + RequestHelper.getExtraParams(false)
							+ url.substring(index, url.length());
				} else {
					url += "&hybrid_os=android&" + RequestHelper.getExtraParams(false);
				}
			}

			LogUtil.v(TAG, "url........" + url);

			// An empty or missing url closes the activity; otherwise the first load is posted, so
			// it runs after onCreate returns.
			if (TextUtils.isEmpty(url)) {
				finish();
			} else
				mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
		}
	}

	@Override
	public void onClick(View v) {
		if (mWebView == null) {
			finish();
		} else {
			switch (v.getId()) {
			case R.id.img_btn_backward:
				backward();
				break;

			case R.id.img_btn_forward:
				forward();
				break;

			case R.id.img_btn_refresh:
				refresh();
				break;

			case R.id.img_btn_home:
				close();
				break;

			case R.id.backbtn:
				close(); // close webview if back button click
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Steps back in the page history, or leaves the activity when there is no earlier page.
	 */
	private void backward() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	private void forward() {
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}
	}

	private void refresh() {
		mWebView.reload();
	}

	private void close() {
		finish();
	}

	/**
	 * Forward follows the history and refresh is disabled while mLoading is set; backward stays
	 * enabled since it can always finish the activity.
	 */
	final void checkBtnState() {
		mImgBtnForward.setEnabled(mWebView.canGoForward());
		mImgBtnRefresh.setEnabled(!mLoading);
	}

	/**
	 * The back key walks the web history first and falls through to the default handling only at
	 * the first page.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView != null) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				res = true;
			}
		}
		if (!res)
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	/**
	 * Frees the web view's memory before the base teardown, then releases the recorder tied to
	 * this activity.
	 */
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.freeMemory();
		}
		super.onDestroy();
		UARecorderUtils.destroyUARecorder(this);
	}

	public class InnerWebViewClient extends BaseWebViewClient {

		public InnerWebViewClient(Activity activity) {
			super(activity);
		}

		/**
		 * Always returns true, so the web view never loads a link by itself: a back-panel URL
		 * finishes the activity, the two protocol checks may handle it, and anything else is
		 * reposted as MSG_PAGE_LOAD_URL.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.contains("lv://Panel?type=back")) {
					finish();
				} else {
					if (WebViewProtocol.redirect(url, WebViewActivity.this)) {

					} else if (WebViewProtocol.checkExtendRedirect(mActivityRef, view, url)) {

					} else {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
					}
				}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Clears mLoading through the handler, so button state changes on the handler's
			// thread.
			mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
			LogUtil.d(TAG, "onPageFinished ");
			PerformanceTest.stop(TAG);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Errors are only logged; no failure message is posted.
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtil.d(TAG, "onReceivedError errorCode : " + errorCode);
		}
	}

	public class InnerWebChromeClient extends BaseWebChromeClient {

		public InnerWebChromeClient(Activity activity) {
			super(activity);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (mShowTitle) {
				// Only in split mode and only for titles with an underscore: "A_B_C" shows "B",
				// "_x" shows "x", and "x_" splits into one piece and is kept as it is.
				if (mSplitTitle && !TextUtils.isEmpty(title) && title.contains("_")) {
					String[] split = title.split("_");
					if (split.length >= 2) {
						title = split[1];
					}
				}
				mTitleView.setText(title);
			}
		}
	}
}
