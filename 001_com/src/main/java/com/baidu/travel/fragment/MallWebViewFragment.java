/*
 * Hosts a hybrid web view that loads a mall page from the URL in its arguments, with a title bar,
 * a back button and a tips layout for loading and errors. Page loads, finishes and failures all
 * pass through mHandler as messages. InnerWebViewClient posts them from web view callbacks, and
 * loadUrl posts the first one, so web view and UI updates are handled one by one in the handler.
 * MyWebChromeClient clears the loading tip that a load message sets, using the shared mLoading
 * flag. A share link opens a dialog built from the share interface that page scripts can reach. A
 * login while the page is open resets the cookie and reloads.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.baidu.hybrid.HBWebView;
import com.baidu.travel.R;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.config.WebViewProtocol.ShareInterface;
import com.baidu.travel.dialog.SNSShareDialog;
import com.baidu.travel.dialog.SNSShareDialog.ShareEntity;
import com.baidu.travel.dialog.SNSShareDialog.ShareListener;
import com.baidu.travel.dialog.SNSShareDialog.ShareWriting;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.net.RequestHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.UARecorderUtils;
import com.baidu.travel.util.WebViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MallWebViewFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MallWebViewFragment";

    private SNSShareDialog mSNSShareDialog;

    private ShareInterface mShareInterface;

    /**
     * This stays null until onViewCreated; the handler branches and onClick check it before using
     * it.
     */
    HBWebView mWebView;

    FriendlyTipsLayout mFriendlyTipsLayout;

    private TextView mTextViewTitle;

    private View mBtnBack;

    /**
     * Message codes for mHandler. InnerWebViewClient sends the values 2, 3 and 4 as literals, so
     * these constants must stay in step with those values.
     */
    private static final int MSG_PAGE_LOAD_SUCCESS = 1;

    private static final int MSG_PAGE_LOAD_URL = 2;

    private static final int MSG_PAGE_LOAD_FAIL = 3;

    private static final int MSG_PAGE_LOAD_FINISH = 4;
    /**
     * Because this field is static, it holds the URL of the most recently created fragment;
     * onViewCreated copies it into mFortuneMallUrl.
     */
    private static String url_mall;

    /**
     * Stores the URL under the key url, which both onCreate and onViewCreated read back.
     */
    public static MallWebViewFragment getInstance(Context context, String url) {
        MallWebViewFragment instance = new MallWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Uses the URL returned by MallWebViewActivity.getMallUrl().
     */
    public static MallWebViewFragment getInstance(Context context) {
        return getInstance(context, MallWebViewActivity.getMallUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed to be non-null, so the fragment must be created through
        // getInstance.
        url_mall = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mFortuneMallUrl is the home URL that the post-login refresh logic compares against.
        mFortuneMallUrl = url_mall;

        mWebView = (HBWebView) view.findViewById(R.id.webview);
        mWebView.disableLongClick();
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);
        // 10 × 1024 × 1024 = 10,485,760 bytes of application cache.
        mWebView.getSettings().setAppCacheMaxSize(10 * 1024 * 1024);
        mWebView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);

        // append app info to user agent string.
        String userAgentString = mWebView.getSettings().getUserAgentString();
        // Pages can see the app tag and the version name at the end of the user agent string.
        userAgentString += " baidutravel-" + DeviceInfo.getVersionName();
        mWebView.getSettings().setUserAgentString(userAgentString);

        // Both clients keep a reference to this fragment and post their events to its mHandler.
        mWebView.setWebViewClient(new InnerWebViewClient(this,getActivity()));
        mWebView.setWebChromeClient(new MyWebChromeClient(this,getActivity()));
        mShareInterface = new WebViewProtocol.ShareInterface();
        // Page scripts reach this object under the name delegate, and share() later reads its
        // fields.
        mWebView.addJavascriptInterface(mShareInterface, "delegate");



        mBtnBack = view.findViewById(R.id.btn_back);
        mTextViewTitle = (TextView) view
                .findViewById(R.id.webview_title);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFriendlyTipsLayout = (FriendlyTipsLayout) view
                .findViewById(R.id.friendly_layout);

        // The app name is shown until a finished page supplies its own title.
        showTitle(null);
        String url = getArguments().getString("url");
        String isOwn = getArguments().getString("isOwn");
        // getInstance never sets isOwn, so fragments made through it skip this branch. When isOwn
        // is yes, the suffix begins with '&' so that it joins onto an existing query string.
        if (!TextUtils.isEmpty(isOwn) && isOwn.equals("yes")) {
            url += "&hybrid_os=android&" + RequestHelper.getExtraParams(false);
        }
        LogUtil.v(TAG, "url........"+url);
        // A null or empty URL closes the host activity instead of loading anything.
        if (TextUtils.isEmpty(url)) {
            getActivity().finish();
        } else {
            // The reload listener keeps the final URL, including any parameters appended above.
            final String reloadUrl = url;
            mFriendlyTipsLayout.setReloadListener(new FriendlyTipsLayout.ReLoadListener() {
                @Override
                public void reLoad() {
                    loadUrl(reloadUrl);
                }
            });
            // The cookie state is set before the first load, so the page sees the current login
            // status.
            setUserInfo();
            loadUrl(url);
        }


    }


    /**
     * The load is posted to the handler rather than run directly. Without a network, the
     * network-not-available tip is shown and nothing is queued.
     */
    final void loadUrl(String url) {
        if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_PAGE_LOAD_URL, url));
        } else {
            mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    private IUserInfoChangedListener mUserListener = null;

    /**
     * A listener is added only when the user is logged out, and only once, guarded by
     * mUserListener; onDestroy removes it.
     */
    private void setUserInfo() {
        UserCenterManager mUserCenterManager = UserCenterManager
                .getInstance(getActivity());
        boolean isLied = mUserCenterManager.isLogin();
        if (isLied) {
            WebViewUtils.setBdussInCookie(getActivity());
        } else {
            WebViewUtils.clearBdussInCookie(getActivity());
            if (mUserListener == null) {
                mUserListener = new IUserInfoChangedListener() {

                    @Override
                    public void onUserInfoChanged(int type, Bundle bundle) {
                        // 2: the user has logged in
                        if (type == UserCenterManager.EVENT_LOGIN) {
                            // The flag is set before refreshWebScreen runs, so a later visit to
                            // the home URL can still trigger its own reload.
                            mRefreshMallHome = true;
                            refreshWebScreen();
                        }
                    }
                };
                mUserCenterManager.addUserChangedListener(mUserListener);
            }
        }
    }

    /**
     * This flag is true after a login while the current page is not the home URL. It is cleared
     * when the home URL is loaded, reloaded by refreshWebScreen, or reached by a finish message
     * that then reloads it.
     */
    boolean mRefreshMallHome = false;

    void refreshWebScreen() {

        if (mWebView != null) {
            WebViewUtils.setBdussInCookie(getActivity());
            mWebView.reload();
            String url = mWebView.getUrl();
            // For example, if the user logs in on the home page, the reload just issued already
            // refreshes it, so the flag clears. If the user logs in on another page, that page
            // reloads and the flag stays set.
            if (mRefreshMallHome && mFortuneMallUrl.equals(url)) {
                mRefreshMallHome = false;
            }
        }

    }

    /**
     * A load message sets this flag, and MyWebChromeClient clears it once progress passes its
     * threshold, so the loading tip is hidden once per load.
     */
    boolean mLoading;

    final void showLoading(boolean isLoding) {
        mFriendlyTipsLayout.showLoading(isLoding);
    }


    /**
     * Falls back to the app name when the title is null or empty, or when decoding throws. For
     * example, a title of a%20b is shown as a b.
     */
    private void showTitle(String title) {
        String titleStr = ResUtils.getString(R.string.app_name);
        if (!TextUtils.isEmpty(title)) {
            try {
                titleStr = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }


        mTextViewTitle.setText(titleStr);
    }

    final void showTitleWithUrl(String url) {
        showTitle(WebViewProtocol.getTitleWithUrl(url));
    }

    /**
     * This is the home URL. It starts as a placeholder and is replaced in onViewCreated.
     */
    String mFortuneMallUrl = "mall";

    /**
     * Meant for the host's key handling. It returns true only when the back key stepped back in
     * the web history, and false lets the caller handle the key.
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null
                && mWebView.canGoBack()) {
            // 跳回上一页
            mWebView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before the web view exists just closes the activity.
        if (mWebView == null) {
            getActivity().finish();
            return;
        }

        switch (v.getId()) {
            case R.id.mall_web_close:
                close();
                break;
            case R.id.mall_web_back:
                onBackPressed();
                break;
            case R.id.mall_web_forward:
                forward();
                break;
            case R.id.mall_web_refresh:
                refresh();
                break;
            default:
                break;
        }
    }

    private void backward() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            getActivity().finish();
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
        getActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(getActivity());
    }

    @Override
    public void onDestroy() {
        // The login listener is removed before super runs and the web view's memory is freed, so
        // no login event reaches the destroyed fragment.
        if (mUserListener != null) {
            UserCenterManager mUserCenterManager = UserCenterManager
                    .getInstance(getActivity());
            mUserCenterManager.removeUserChangedListener(mUserListener);
            mUserListener = null;
        }

        if (mWebView != null)
            mWebView.freeMemory();
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(getActivity());
    }


    /**
     * Always returns true, reporting the press as handled whether it stepped back in history or
     * finished the activity; any tip on screen is hidden either way. mWebView must already exist
     * when this runs.
     */
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            // 跳回上一页
            mWebView.goBack();
        } else {
            // 关闭webview
            finishWebView();
        }
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.hideTip();
        }
        return true;
    }

    private void finishWebView() {
        Activity activity = getActivity();
        // getActivity() returns null once the fragment is detached, and in that case finishing is
        // skipped.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Supplies the share texts to the dialog; InnerWebViewClient passes this object to share().
     */
    ShareWriting mShareWriting = new ShareWriting() {

        private static final String TYPE_POSTCARD = "1";

        @Override
        public String getTitle(int shareType, Context context, ShareEntity shareEntity) {
            return context.getString(R.string.share_title, shareEntity.title);
        }

        @Override
        public String getAbstract(int shareType, Context context, ShareEntity shareEntity) {
            String content;
            if (!TextUtils.isEmpty(shareEntity.content)) {
                // Content longer than 70 characters is cut to its first 70 characters plus '...',
                // so 100 characters become 73.
                if (shareEntity.content.length() > 70) {
                    content = shareEntity.content.substring(0, 70) + "...";
                } else {
                    content = shareEntity.content;
                }
            } else {
                content = "";
            }

            // When the title is empty, the possibly truncated content is used in its place.
            String title = !TextUtils.isEmpty(shareEntity.title) ? shareEntity.title : content;

            // Type 1 uses the title, or the content for postcard shares. Types 2 and 4 use the
            // full, untruncated content. Any other type gets an empty abstract.
            switch (shareType) {
                case 1:
                    if (TYPE_POSTCARD.equals(mShareType)) {
                        return context.getString(R.string.H_198, content, shareEntity.url);
                    } else {
                        return context.getString(R.string.H_198, title, shareEntity.url);
                    }
                case 2:
                case 4:
                    return context.getString(R.string.share_content, shareEntity.content);
            }

            return "";
        }

    };
    /**
     * share() copies this from the share interface before showing the dialog, so getAbstract sees
     * the type of the current share.
     */
    String mShareType;

    /**
     * Copies the fields that page scripts left on mShareInterface into a new entity, so the dialog
     * shows whatever the page set most recently.
     */
    public void share(final ShareWriting shareWriting) {
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.bigPicUrl = mShareInterface.bigPicUrl;
        shareEntity.content = mShareInterface.content;
        shareEntity.imageUrl = mShareInterface.thumbPicUrl;
        shareEntity.title = mShareInterface.title;
        shareEntity.url = mShareInterface.webpageUrl;
        mShareType = mShareInterface.type;
        mSNSShareDialog = new SNSShareDialog(shareEntity,
                0, getActivity(),
                new ShareListener() {

                    @Override
                    public void onShareStart(int type) {
                    }

                    @Override
                    public void onShareError(int type) {
                    }

                    @Override
                    public void onShareComplete(int type) {
                    }

                    @Override
                    public void onShareSuccess(int type) {
                        // For channel type 3, this loads javascript:sharedone({channel:3}),
                        // telling the page which channel succeeded.
                        String shareDoneParam = "{channel:" + type + "}";
                        StringBuilder builder = new StringBuilder(
                                "javascript:sharedone(");
                        builder.append(shareDoneParam);
                        builder.append(")");
                        if (mWebView != null) {
                            mWebView.loadUrl(builder.toString());
                        }
                    }

                });
        mSNSShareDialog.setShareWriting(shareWriting)
                .show2();
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String url;
            switch (msg.what) {

                case MSG_PAGE_LOAD_URL:
                    // A message without a String, or one that arrives after the web view is gone,
                    // is dropped.
                    if (msg.obj instanceof String && mWebView != null) {
                        url = (String) msg.obj;
                        mLoading = true;
                        showLoading(true);
                        LogUtil.v(TAG, "url ========" + url);
                        // Loading the home URL itself satisfies a refresh that is still pending
                        // after login.
                        if (mRefreshMallHome && mFortuneMallUrl.equals(url)) {
                            mRefreshMallHome = false;
                        }
                        mWebView.loadUrl(url);
                    }
                    break;
                case MSG_PAGE_LOAD_SUCCESS:
                    // Forwards the event as an empty finish message, which carries no URL and so
                    // passes the type check in the finish branch without effect.
                    mHandler.sendEmptyMessage(MSG_PAGE_LOAD_FINISH);
                    break;
                case MSG_PAGE_LOAD_FAIL:
                    // The true argument is also passed in the no-network case of loadUrl, which
                    // sets up the reload listener.
                    mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
                    break;
                case MSG_PAGE_LOAD_FINISH:
                    if (msg.obj instanceof String && mWebView != null) {
                        url = (String) msg.obj;
                        // The title is derived from the finished URL through WebViewProtocol.
                        showTitleWithUrl(url);
                        // If the user logged in elsewhere and then reaches the home page, for
                        // example by going back in history, the page is reloaded once and the flag
                        // is cleared.
                        if (mRefreshMallHome && mFortuneMallUrl.equals(url)) {
                            mRefreshMallHome = false;
                            mWebView.reload();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    };


}
