/*
 * Hosts a hybrid web page inside a fragment, with a title bar, a back button and a tips layout for
 * the loading, offline and failure states. Every navigation goes as a message to mHandler, which
 * starts the load and pushes the URL onto mUrlHistory; this covers the first load, reloads from
 * the tips layout and links the page follows. InnerWebViewClient turns page links into native
 * actions (share panel, closing the screen, app redirects) or into more handler messages, and
 * reports finish and error back through the same handler. On login the history is copied into
 * mShouldRefreshUrls, so pages already opened are reloaded with the new cookie when the user
 * returns to them.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.hybrid.BaseWebChromeClient;
import com.baidu.hybrid.BaseWebViewClient;
import com.baidu.hybrid.HBWebView;
import com.baidu.travel.R;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.config.WebViewProtocol.ShareInterface;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Stack;

public class DiscoverWebViewFragment extends Fragment {
    public static final String TAG = "DiscoverWebViewActivity";
    /**
     * Query marker added to every URL loaded here, except error.html pages, which are loaded
     * without it.
     */
    private static final String WEBVIEW_PROVE = "webview=1";
    // 明信片
    private static final String WEB_DEFAULT_URL = "main/webapp/explore/card/index";
    private static final String WEB_DETAIL_PAGE_URL = "main/webapp/explore/card/detail?&card_id=";
    private static final String WEB_USER_PAGE_URL = "main/webapp/explore/card/channel?&channel_id=";
    private static final String TYPE_POSTCARD = "1";
    private View mBtnBack;
    private TextView mTextViewTitle;
    private String mName, mUrl;
    /**
     * Every URL the handler has loaded, newest on top; the login listener copies it and
     * onBackPressed trims it.
     */
    Stack<String> mUrlHistory = new Stack<String>();
    /**
     * URLs still to be reloaded after a login, newest on top; onPageFinished reloads a page and
     * pops it only when the finished URL equals the top entry.
     */
    Stack<String> mShouldRefreshUrls = new Stack<String>();
    HBWebView mWebView;
    FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * True from the start of a load until the chrome client first sees progress above 20, so the
     * loading view is hidden only once per load.
     */
    boolean mLoading;
    private static final int MSG_PAGE_LOAD_URL = 2;
    private static final int MSG_PAGE_LOAD_FAIL = 3;
    private static final int MSG_PAGE_LOAD_FINISH = 4;
    private ShareInterface mShareInterface;
    /**
     * Share type the page last supplied, copied in share() so mShareWriting can read it while the
     * dialog builds its text.
     */
    String mShareType;

    private IUserInfoChangedListener mUserListener = null;

    /**
     * Builds the channel page URL, or the default page when the id is null or empty.
     */
    public static String getUserUrl(String userId) {
        String url;
        if (!SafeUtils.safeStringEmpty(userId)) {
            url = RequestHelper.getHostAddress() + WEB_USER_PAGE_URL + userId;
        } else {
            url = getWebDefaultUrl();
        }
        return url;
    }

    public static String getUrl(String cardId) {
        String url;
        if (!SafeUtils.safeStringEmpty(cardId)) {
            url = RequestHelper.getHostAddress() + WEB_DETAIL_PAGE_URL + cardId;
        } else {
            url = getWebDefaultUrl();
        }
        return url;
    }

    /**
     * WEB_DEFAULT_URL has no "http" prefix, so the host address is always put in front of it here.
     */
    private static String getWebDefaultUrl() {
        String defaultUrl = WEB_DEFAULT_URL;
        if (!defaultUrl.startsWith("http")) {
            defaultUrl = RequestHelper.getHostAddress() + WEB_DEFAULT_URL;
        }
        return defaultUrl;
    }

    /**
     * The Bundle keys "url" and "name" set by these factories are the ones onViewCreated reads
     * back.
     */
    public static DiscoverWebViewFragment getInstance(String cardId , String title) {
        DiscoverWebViewFragment fragment = new DiscoverWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", DiscoverWebViewFragment.getUrl(cardId));
        args.putString("name", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static DiscoverWebViewFragment getUserInstance(String cardId , String title) {
        DiscoverWebViewFragment fragment = new DiscoverWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", DiscoverWebViewFragment.getUserUrl(cardId));
        args.putString("name", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static DiscoverWebViewFragment getUrlInstance(String url , String title) {
        DiscoverWebViewFragment fragment = new DiscoverWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("name", title);
        fragment.setArguments(args);
        return fragment;
    }

    public DiscoverWebViewFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discover_webview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PerformanceTest.start("travel_main");
        super.onCreate(savedInstanceState);
        PerformanceTest.start(TAG);
        // Cache up to 10 * 1024 * 1024 bytes (10 MB) of app cache; the user agent gets "
        // baidutravel-" plus the version name so pages can tell they run in the app.
        mWebView = (HBWebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        String ua = new StringBuilder().append(
                mWebView.getSettings().getUserAgentString())
                .append(" baidutravel-").append(DeviceInfo.getVersionName())
                .toString();
        mWebView.getSettings().setUserAgentString(ua);
        // Both clients keep a reference to this fragment and send their events back through
        // mHandler.
        mWebView.setWebViewClient(new InnerWebViewClient(this, this.getActivity()));
        mWebView.setWebChromeClient(new MyWebChromeClient(this, this.getActivity()));
        mShareInterface = new ShareInterface();
        // The page fills mShareInterface through the "delegate" bridge; share() reads those fields
        // later.
        mWebView.addJavascriptInterface(mShareInterface, "delegate");

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.layout_friendly_tips);

        // A missing "name" or "url" argument becomes an empty string, not null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mName = bundle.getString("name");
            if (mName == null) {
                mName = "";
            }
            mUrl = bundle.getString("url");
            if(mUrl == null){
                mUrl = "";
            }
        }
        mBtnBack = view.findViewById(R.id.btn_back);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTextViewTitle = (TextView)view.findViewById(R.id.title);
        showTitle(mName);
        // For example "host/page" becomes "host/page?webview=1&hybrid_os=android&" followed by the
        // extra parameters; the reload listener uses this same final URL, not the current page.
        final String url = appendWebviewProve(mUrl) + "&hybrid_os=android&" + RequestHelper.getExtraParams(false);
        mFriendlyTipsLayout.setReloadListener(new FriendlyTipsLayout.ReLoadListener() {
            @Override
            public void reLoad() {
                loadUrl(url);
            }
        });

        // Runs before the first load so the login cookie is already set or cleared when the page
        // is requested.
        setUserInfo();
        // 加载URL
        loadUrl(url);
    }

    /**
     * When there is no network, no message is posted and nothing is pushed onto mUrlHistory; the
     * tips layout shows the offline tip, and its reload action calls back in here.
     */
    final void loadUrl(String url) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkConnected(this.getActivity(), true);
        if (isNetworkAvailable) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
        } else {
            mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
        }
    }

    /**
     * Registers the listener only once, guarded by the null check; onDestroyView removes it and
     * sets the field back to null.
     */
    private void setUserInfo() {
        UserCenterManager manager = UserCenterManager.getInstance(this
                .getActivity());
        if (manager.isLogin()) {
            WebViewUtils.setBdussInCookie(this.getActivity());
        } else {
            WebViewUtils.clearBdussInCookie(this.getActivity());
        }
        if (mUserListener == null) {
            mUserListener = new IUserInfoChangedListener() {
                @Override
                public void onUserInfoChanged(int type, Bundle bundle) {
                    // 2: logged in, 0: logged out
                    if (type == UserCenterManager.EVENT_LOGIN) {
                        // Stack.addAll appends in order, so the newest page ends up on top; it is
                        // popped because refreshWebScreen reloads the current page directly. With
                        // history [A, B, C], C is reloaded now and [A, B] waits until the user
                        // comes back to B and then to A.
                        mShouldRefreshUrls.addAll(mUrlHistory);
                        if (mShouldRefreshUrls.size() > 0) {
                            mShouldRefreshUrls.pop();
                        }
                        refreshWebScreen();
                    } else if (type == UserCenterManager.EVENT_LOGOUT) {
                        WebViewUtils.clearBdussInCookie(DiscoverWebViewFragment.this.getActivity());
                    }
                }
            };
            manager.addUserChangedListener(mUserListener);
        }
    }

    void refreshWebScreen() {
        if (mWebView != null) {
            // 需要先设置cookie
            WebViewUtils.setBdussInCookie(this.getActivity());
            mWebView.reload();
        }
    }

    final void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading);
    }

    /**
     * Loads, finishes and failures all pass through here on the main thread; messages that arrive
     * after the fragment has lost its activity are dropped.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case MSG_PAGE_LOAD_URL: {
                if (msg.obj instanceof String) {
                    if (mWebView != null) {
                        String url = (String) msg.obj;

                        // Empty URLs are skipped, so the loading view stays as it is and nothing
                        // is recorded in the history.
                        if (SafeUtils.safeStringEmpty(url)) {
                            break;
                        }
                        mLoading = true;
                        showLoading(true);
                        LogUtil.v(TAG, "url ========" + url);
                        PerformanceTest.start(TAG);
                        mWebView.loadUrl(url);
                        mUrlHistory.push(url);
                    }
                }
            }
                break;
            case MSG_PAGE_LOAD_FAIL: {
                mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
                break;
            // The URL from onPageFinished is turned into a title by
            // WebViewProtocol.getTitleWithUrl; after the block, control falls into default, which
            // only breaks.
            case MSG_PAGE_LOAD_FINISH: {
                PerformanceTest.stop(TAG);
                if (msg.obj != null && msg.obj instanceof String) {
                    if (mWebView != null) {
                        String title = (String) msg.obj;
                        showTitleWithUrl(title);
                    }
                }
            }

            default:
                break;
            }
        }
    };

    /**
     * Sets the title only while the TextView is empty, so the first title shown stays and later
     * page titles are ignored.
     */
    private void showTitle(String title) {
        String defaultTitle = ResUtils.getString(R.string.default_title);

        if (!TextUtils.isEmpty(title)) {
            try {
                // Titles may arrive percent-encoded, e.g. "a%20b" is shown as "a b"; a malformed
                // escape throws IllegalArgumentException and the raw title is used instead.
                defaultTitle = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                defaultTitle = title;
            }
        }
        if (SafeUtils.safeStringEmpty(mTextViewTitle.getText().toString())) {
            mTextViewTitle.setText(defaultTitle);
        }
    }

    final void showTitleWithUrl(String title) {
        showTitle(WebViewProtocol.getTitleWithUrl(title));
    }

    /**
     * Copies the fields the page set through the JavaScript bridge into a new ShareEntity;
     * mShareType has to be stored before the dialog runs because mShareWriting reads it.
     */
    public void share(ShareWriting writing) {
        SNSShareDialog.ShareEntity playShare = new SNSShareDialog.ShareEntity();
        playShare.bigPicUrl = mShareInterface.bigPicUrl;
        playShare.content = mShareInterface.content;
        playShare.imageUrl = mShareInterface.thumbPicUrl;
        playShare.title = mShareInterface.title;
        playShare.url = mShareInterface.webpageUrl;
        mShareType = mShareInterface.type;
        new SNSShareDialog(playShare, 0, this.getActivity(), null).setShareWriting(writing).show2();
    }

    ShareWriting mShareWriting = new ShareWriting() {
        @Override
        public String getTitle(int type, Context context, ShareEntity shareEntity) {
            return context.getString(R.string.sns_share_message_web_title, shareEntity.title);
        }

        @Override
        public String getAbstract(int type, Context context, ShareEntity shareEntity) {
            String str;
            if (!TextUtils.isEmpty(shareEntity.content)) {
                // Content longer than 70 characters is cut: a 100-character text becomes its first
                // 70 characters plus "...", 73 in all.
                if (shareEntity.content.length() > 70) {
                    str = shareEntity.content.substring(0, 70) + "...";
                } else {
                    str = shareEntity.content;
                }
            } else {
                str = "";
            }

            String title = str;
            // A non-empty title takes the place of the excerpt; when the title is empty the
            // excerpt is used.
            if (!TextUtils.isEmpty(shareEntity.title)) {
                title = shareEntity.title;
            }

            // share channel types: 1, 2 and 4
            if (type == 1) {
                // On channel 1, postcards share the content excerpt and everything else shares the
                // title, each with the page URL; channels 2 and 4 use the full content, and any
                // other channel gets an empty string.
                if (TYPE_POSTCARD.equals(mShareType)) {
                    return context.getString(R.string.sns_share_message_web, str,
                            shareEntity.url);
                } else {
                    return context.getString(R.string.sns_share_message_web, title,
                            shareEntity.url);
                }
            } else if (type == 4
                    || type == 2) {
                return context.getString(R.string.sns_short_share_message_web,
                        shareEntity.content);
            }
            return "";
        }
    };

    final String appendWebviewProve(String url) {
        if (!(url.contains(WEBVIEW_PROVE) || url.contains(WEBVIEW_PROVE))) {
            if (url.contains("?")) {
                url += "&" + WEBVIEW_PROVE;
            } else {
                url += "?" + WEBVIEW_PROVE;
            }
        }
        return url;
    }

    /**
     * Always returns true, so the back key is treated as handled by this fragment. When history
     * holds more than one entry the top two are removed, e.g. [A, B, C] becomes [A]; the hint is
     * hidden either way.
     */
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishWebView();
        }
        if (mUrlHistory.size() > 1) {
            mUrlHistory.pop();
            mUrlHistory.pop();
        }
        if(mFriendlyTipsLayout != null){
            mFriendlyTipsLayout.hideTip();
        }
        return true;
    }

    final void finishWebView() {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static class InnerWebViewClient extends BaseWebViewClient {
        final DiscoverWebViewFragment fragment;


        public InnerWebViewClient(DiscoverWebViewFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        /**
         * Always returns true, so the WebView never follows a link itself. Links go to the share
         * panel, close the screen, are taken by one of the WebViewProtocol redirects, or come back
         * in as a handler load so they are recorded in mUrlHistory.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                String url) {
            if (WebViewProtocol.isProtocolUrl(url, "lv://Panel?type=send_to_friend")) {
                fragment.share(fragment.mShareWriting);
            } else if (url.contains("lv://Panel?type=back")) {
                fragment.finishWebView();
            } else if (WebViewProtocol.redirect(url, fragment.getActivity())) {
            } else if (WebViewProtocol.checkExtendRedirect(mActivityRef, view, url)) {
            } else {

                // URLs containing error.html are passed on without the webview=1 marker.
                String tmpUrl = url;
                if(tmpUrl != null && !tmpUrl.contains("error.html")){
                    tmpUrl = fragment.appendWebviewProve(url);
                }
                fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(MSG_PAGE_LOAD_URL,
                        tmpUrl));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            fragment.mHandler.sendMessage(fragment.mHandler.obtainMessage(MSG_PAGE_LOAD_FINISH, url));
            LogUtil.d(TAG, "onPageFinished ");
            // Only the top of mShouldRefreshUrls is compared, so the pending pages are reloaded
            // one at a time, newest first, as the user reaches each of them.
            if (fragment.mShouldRefreshUrls.size() > 0) {
                if (!SafeUtils.safeStringEmpty(url)) {
                    if (url.equals(fragment.mShouldRefreshUrls.peek())) {
                        fragment.mWebView.reload();
                        fragment.mShouldRefreshUrls.pop();
                    }
                }
            }
            PerformanceTest.stop(TAG);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.d(TAG, "onReceivedError errorCode : " + errorCode);
            // Any load error replaces the page area with the load-failed tip, and that tip offers
            // a reload.
            fragment.mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FAIL);
        }
    }

    static class MyWebChromeClient extends BaseWebChromeClient {
        final DiscoverWebViewFragment fragment;


        public MyWebChromeClient(DiscoverWebViewFragment fragment, Activity activity) {
            super(activity);
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The first progress report above 20 hides the loading view and clears mLoading, so
            // later reports do nothing until the next load.
            if (newProgress > 20 && fragment.mLoading) {
                fragment.mLoading = false;
                fragment.showLoading(false);
            }
        }
    }


    private void refresh() {
        mWebView.reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering keeps the user manager from calling into this fragment after its view is
        // gone.
        if (mUserListener != null) {
            UserCenterManager manager = UserCenterManager.getInstance(this.getActivity());
            manager.removeUserChangedListener(mUserListener);
            mUserListener = null;
        }
        if (mWebView != null) {
            mWebView.freeMemory();
        }
        super.onDestroy();
    }

}
