/*
 * Handles page JavaScript dialogs and location prompts for a hosting activity. Alerts are
 * dismissed and shown as toasts instead of dialogs. Prompts act as a channel from the page to
 * native code: the message is URL-decoded and passed with the activity reference to
 * WebViewProtocol.checkExtendRedirect. Location requests are granted for every origin.
 */
package com.baidu.hybrid;

import android.app.Activity;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class BaseWebChromeClient extends WebChromeClient {
    /**
     * Held weakly so the client does not keep a finished activity alive, which means the referent
     * may already be gone.
     */
    protected WeakReference<Activity> mActivityRef;
    private static final String TAG = "BaseWebChromeClient";

    public BaseWebChromeClient(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Allows the origin but asks WebView not to remember the choice, so each later request
        // comes through here again.
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (result != null) {
            result.cancel();
            DialogUtils.showToast(view.getContext(), message);
        }
        // Returning true tells WebView the alert is handled, even when result is null and nothing
        // is shown.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        String decodeMessage = "";
        try {
            // If decoding fails, decodeMessage stays empty and that empty string is still
            // forwarded.
            decodeMessage = URLDecoder.decode(message, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelling makes the page's prompt() call receive null.
        result.cancel();
        WebViewProtocol.checkExtendRedirect(mActivityRef, view, decodeMessage);
        LogUtil.d(TAG, "message : " + message);
        LogUtil.d(TAG, "value : " + defaultValue);

        return true;
    }
}
