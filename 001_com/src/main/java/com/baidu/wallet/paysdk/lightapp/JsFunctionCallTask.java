/*
 * Runnable that builds a JavaScript call from the host's jsFunctionName and an optional argument
 * and runs it in the host's webView; the name is read when run, not when built.
 */
package com.baidu.wallet.paysdk.lightapp;

import android.os.Build;
import android.text.TextUtils;

class JsFunctionCallTask implements Runnable {
    final LightAppWebView host;
    final String argument;

    JsFunctionCallTask(LightAppWebView host, String argument) {
        this.host = host;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public void run() {
        String script = this.host.jsFunctionName;
        if (!TextUtils.isEmpty(this.argument)) {
            // For name g and argument 5 the script is g(5); a null or empty argument leaves just
            // the name.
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
