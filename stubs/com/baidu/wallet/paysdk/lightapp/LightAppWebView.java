// Stand-in for the wallet SDK's LightAppWebView (com.baidu.wallet.paysdk.lightapp): the web view of a wallet light
// app and the names of the page's script callbacks.
package com.baidu.wallet.paysdk.lightapp;

import android.webkit.WebView;

public class LightAppWebView {

    final WebView webView;
    String jsEventName;
    String jsFunctionName;

    public LightAppWebView(WebView webView) {
        this.webView = webView;
    }
}
