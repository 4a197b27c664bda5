// Stand-in for Apache Cordova's org.apache.cordova.engine.SystemWebViewEngine: sets up the
// system web view for hybrid pages: script on, a link a plugin takes over is not loaded, page
// progress reaches the view, and the page reaches the plugins through the object
// "_cordovaNative" (exec(service, action, callbackId, argsJson)).
package org.apache.cordova.engine;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;

public class SystemWebViewEngine {
    protected final SystemWebView webView;
    protected PluginManager pluginManager;

    public SystemWebViewEngine(SystemWebView webView) {
        this.webView = webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(CordovaWebView parentWebView, final PluginManager pluginManager) {
        this.pluginManager = pluginManager;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the plugins are asked. Cordova also checks the allowed navigation rules and
                // can open external URLs outside the view, so here a link no plugin takes loads in
                // the view.
                return pluginManager.onOverrideUrlLoading(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webView.onProgressChanged(view, newProgress);
            }
        });
        webView.addJavascriptInterface(new Bridge(pluginManager), "_cordovaNative");
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void destroy() {
        webView.removeJavascriptInterface("_cordovaNative");
        webView.destroy();
    }

    static final class Bridge {
        private final PluginManager pluginManager;

        Bridge(PluginManager pluginManager) {
            this.pluginManager = pluginManager;
        }

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            pluginManager.exec(service, action, argsJson, callbackId);
        }
    }
}
