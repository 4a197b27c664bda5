/*
 * Opens a topic page from a ChannelMessage in a hybrid WebView with a title bar and a friendly tip
 * layout for loading and failure. onCreate tunes the WebView, appends the logged-in user's uid and
 * sets the login cookie, then loadPage checks network and URL reachability on a background Job.
 * Results come back as messages to mHandler, which loads the URL or sets mState and redraws
 * through checkViewState. TopicWebViewClient and MyWebChromeClient report finish, errors and
 * progress into the same handler and fields.
 */
package com.baidu.travel.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.baidu.hybrid.HBWebView;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.manager.Job;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.ChannelMessage;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.baidu.travel.util.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class NoteTopicActivity extends BaseActivity {

    protected static final String TAG = "NoteTopicActivity";

    /**
     * Constant switch that makes onCreate add the uid and login cookie before loading.
     */
    private static final boolean SET_USER_INFO = true;

    /**
     * Stays at this value until onReceivedError stores a WebView error code; page finish only
     * reports success while it holds it.
     */
    private static final int ERROR_CODE_SUCCESS = 200;

    /**
     * Message codes; TopicWebViewClient sends 2, 5 and 7 as literals, so these values must stay in
     * step with it.
     */
    private static final int MSG_PAGE_LOAD_URL = 4;

    private static final int MSG_PAGE_LOAD_SUCCESS = 2;
    private static final int MSG_PAGE_LOAD_FAIL = 5;
    private static final int MSG_PAGE_LOAD_FINISH = 6;

    /**
     * View states read by checkViewState; STATE_EMPTY changes no view.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_LOAD_SUCCESS = 1;
    private static final int STATE_LOAD_FAIL = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_NONE = -1;

    int mErrorCode = ERROR_CODE_SUCCESS;

    FriendlyTipsLayout mFriendlyTipsLayout;

    HBWebView mWebView;

    int mState = STATE_NONE;

    private static final int MSG_REDIRECT_END = 7;

    private static final int MSG_NETWORK_ERROR = 8;

    /**
     * Set after an intercepted navigation and cleared 1500 ms later by MSG_REDIRECT_END or in
     * onResume; while set, further URL overrides are swallowed.
     */
    boolean mRedirected;

    private TextView mTextViewTitle;
    private View mBtnBack;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success and failure first record mState, then post MSG_PAGE_LOAD_FINISH so
            // checkViewState redraws on a later pass of the main loop.
            switch (msg.what) {
                case MSG_PAGE_LOAD_FINISH:
                    checkViewState();
                    break;
                case MSG_PAGE_LOAD_FAIL:
                    mState = STATE_LOAD_FAIL;
                    mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
                    break;
                case MSG_PAGE_LOAD_SUCCESS:
                    mState = STATE_LOAD_SUCCESS;
                    mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
                    break;
                case MSG_PAGE_LOAD_URL:
                    // Posted here so loadUrl runs on the main thread rather than in loadPage's
                    // background Job.
                    if (msg.obj instanceof String && mWebView != null) {
                        String url = (String) msg.obj;
                        mWebView.loadUrl(url);
                    }
                    break;
                case MSG_REDIRECT_END:
                    mRedirected = false;
                    break;
                case MSG_NETWORK_ERROR:
                    DialogUtils.showToast(R.string.network_nonetwork_error);
                    break;
            }
        }

    };

    private UserCenterManager mUserCenterManager;

    public static void gotoTopicPage(Activity activity, ChannelMessage channelMessage) {
        // Does nothing without an activity, a message or a URL; the title extra is added only when
        // present.
        if (activity == null || channelMessage == null || SafeUtils.safeStringEmpty(channelMessage.url)) {
            return;
        }
        Intent it = new Intent();
        it.setClass(activity, NoteTopicActivity.class);
        it.putExtra("url", channelMessage.url);
        if (!SafeUtils.safeStringEmpty(channelMessage.topicTitle)) {
            it.putExtra("title", channelMessage.topicTitle);
        }
        it.putExtra("intent_msg", channelMessage);
        activity.startActivity(it);
    }

    /**
     * 解码 显示标题
     * 
     * @param title
     */
    private void showTitle(String title) {
        // Titles arrive URL-encoded, e.g. Hello%20World shows as Hello World; if decoding throws,
        // the raw title is shown.
        if (!TextUtils.isEmpty(title)) {
            try {
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            mTextViewTitle.setText(title);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stops setup when setupContentView returns false, leaving every view field null.
        if (!setupContentView(R.layout.note_activity_channel)) {
            return;
        }

        mUserCenterManager = UserCenterManager.getInstance(this);
        mWebView = (HBWebView) findViewById(R.id.webview);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 10485760 bytes is 10 × 1024 × 1024, i.e. 10 MiB of app cache.
        mWebView.getSettings().setAppCacheMaxSize(10485760L);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mBtnBack = findViewById(R.id.btn_left);
        mTextViewTitle = (TextView) findViewById(R.id.txt_title);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String defaultUserAgent = mWebView.getSettings().getUserAgentString();
        // Keeps the stock user agent and adds a baidutravel- marker with the app version name.
        String newUserAgen = defaultUserAgent + " baidutravel-" + DeviceInfo.getVersionName();
        mWebView.getSettings().setUserAgentString(newUserAgen);
        mWebView.setWebViewClient(new TopicWebViewClient(this, this));
        mWebView.setWebChromeClient(new MyWebChromeClient(this, this));

        Intent it = getIntent();
        String url = it.getStringExtra("url");
        String title = it.getStringExtra("title");

        checkChanelMsg(it);

        showTitle(title);

        if (SET_USER_INFO) {
            // The uid is appended first so the cookie is set for the same URL that is then loaded.
            url = setUserUrl(url);
            setUserImfor(url);
        }
        loadPage(false, url);
    }

    /**
     * 已登录时将BDUSS写入该网址的cookie
     * 
     * @param url
     *            网址
     */
    private void setUserImfor(String url) {
        if (mUserCenterManager.isLogin()) {
            WebViewUtils.setBdussInCookie(this, url);
        }
    }

    /**
     * 已登录时将uid添加到网址中
     * 
     * @param url
     * @return 添加uid后的网址
     */
    private String setUserUrl(String url) {
        // For a logged-in user with id 42, a URL ending in /p becomes /p?uid=42 and one ending in
        // /p?a=1 becomes /p?a=1&uid=42; empty URLs and logged-out users get the URL back
        // unchanged.
        try {

            if (!SafeUtils.safeStringEmpty(url)) {

                if (mUserCenterManager.isLogin()) {
                    StringBuilder sb = new StringBuilder(url);
                    if (!url.contains("?")) {
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }

                    sb.append(URLEncoder.encode("uid", "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(UserCenterManager.getUserId(this), "UTF-8"));
                    url = sb.toString();
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen drops any pending redirect timeout and reopens navigation at
        // once.
        mHandler.removeMessages(MSG_REDIRECT_END);
        mRedirected = false;
    }

    /**
     * Shows loading at once, then checks network and reachability off the main thread; on success
     * the URL is posted to mHandler, otherwise mState returns to its old value and either a plain
     * redraw (isLoadingPage) or a failure is posted. onCreate passes false, so a failed first
     * check ends in STATE_LOAD_FAIL.
     */
    private void loadPage(final boolean isLoadingPage, final String url) {
        final int oldState = mState;
        mState = STATE_LOADING;
        // Clears any earlier WebView error so onPageFinished can report success for this load.
        mErrorCode = ERROR_CODE_SUCCESS;
        checkViewState();

        Job job = new Job() {
            @Override
            public void run() {
                super.run();

                boolean result = false;
                if (!HttpUtils.isNetworkConnected()) {
                    // No network shows a toast and leaves result false.
                    mHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                } else {
                    result = HttpUtils.isUrlAccessible(url);
                }
                if (result) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
                } else {
                    mState = oldState;
                    mHandler.sendEmptyMessage(isLoadingPage ? MSG_PAGE_LOAD_FINISH : MSG_PAGE_LOAD_FAIL);
                }
            }
        };
        job.start();
    }

    /**
     * 处理View状态
     */
    final void checkViewState() {
        // Maps mState to the views: loading spinner, tip hidden with WebView shown, or failure tip
        // with WebView hidden.
        switch (mState) {
            case STATE_LOADING:
                mFriendlyTipsLayout.showLoading(true);
                break;
            case STATE_LOAD_SUCCESS:
                LogUtil.d(TAG, "checkViewState STATE_LOAD_SUCCESS");
                mFriendlyTipsLayout.hideTip();
                mWebView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOAD_FAIL:
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
                mWebView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                break;
            default:
                break;
        }
    }

    private void checkChanelMsg(Intent it) {
        if (it != null) {
            it.getSerializableExtra("intent_msg");
        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // Frees WebView memory only when onCreate got far enough to find it.
            mWebView.freeMemory();
        }

        UARecorderUtils.destroyUARecorder(this);
    }

}
