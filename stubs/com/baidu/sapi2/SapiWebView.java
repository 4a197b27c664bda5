// Stand-in for the sign-in SDK's SapiWebView (com.baidu.sapi2): a plain WebView. There is no sign-in service and no
// WeChat here: a WeChat sign-in reports WeChat not installed, and a WeChat code is refused.
package com.baidu.sapi2;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class SapiWebView extends WebView {

    /** The result code of a refused sign-in: there is no sign-in service. */
    public static final int ERROR_NO_SERVICE = -1;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface WeixinHandler {
        void handleNotInstall();

        void handleServerError(String error);
    }

    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private WeixinHandler weixinHandler;
    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        this.onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    public void setWeixinHandler(WeixinHandler handler) {
        this.weixinHandler = handler;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    public void loadWeixinSSOLogin() {
        if (weixinHandler != null) {
            weixinHandler.handleNotInstall();
        }
    }

    public void weixinSSOLogin(String code, String state) {
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_NO_SERVICE, "no sign-in service");
        }
    }
}
