/*
 * Runnable that turns the host's jsEventName plus an optional argument into a JavaScript call and
 * runs it in the host's webView, dropping any error thrown.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.os.Build;
import android.text.TextUtils;

class JsEventCallTask implements Runnable {
    final LightAppWebView host;
    final String argument;

    JsEventCallTask(LightAppWebView host, String argument) {
        this.host = host;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public void run() {
        String script = this.host.jsEventName;
        if (!TextUtils.isEmpty(this.argument)) {
            // The argument goes in as written: name f with argument {"a":1} gives f({"a":1}),
            // while an empty or null argument leaves the bare name.
            script = script + "(" + this.argument + ")";
        }
        try {
            // evaluateJavascript exists from API 19; older versions go through a javascript: URL
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.host.webView.evaluateJavascript(script, null);
            } else {
                this.host.webView.loadUrl("javascript:" + script);
            }
        } catch (Throwable ignored) {
        }
    }
}
