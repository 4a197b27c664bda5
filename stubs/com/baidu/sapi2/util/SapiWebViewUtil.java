// Stand-in for the sign-in SDK's SapiWebViewUtil (com.baidu.sapi2.util): the SDK's own loading and error views
// are not here, so nothing is added.
package com.baidu.sapi2.util;

import android.app.Activity;

import com.baidu.sapi2.SapiWebView;

public class SapiWebViewUtil {

    public static void addCustomView(Activity activity, SapiWebView webView) {
    }
}
