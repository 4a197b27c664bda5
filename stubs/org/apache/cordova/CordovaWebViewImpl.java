// Stand-in for Apache Cordova's org.apache.cordova.CordovaWebViewImpl: joins the system web view
// (through its engine) to the plugins: pages call plugins through the engine's bridge, and
// plugin results go back to the page as a call of its cordova.callbackFromNative.
package org.apache.cordova;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.apache.cordova.engine.SystemWebViewEngine;

import java.util.List;

public class CordovaWebViewImpl implements CordovaWebView {
    private final SystemWebViewEngine engine;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PluginManager pluginManager;

    public CordovaWebViewImpl(SystemWebViewEngine engine) {
        this.engine = engine;
    }

    @Override
    public void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences) {
        pluginManager = new PluginManager(this, cordova, pluginEntries);
        engine.init(this, pluginManager);
        pluginManager.init();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public void loadUrlIntoView(final String url, boolean recreatePlugins) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // recreatePlugins is ignored, so plugins made for one page stay for the next.
                // Cordova re-initializes its plugin manager when recreatePlugins is true.
                engine.loadUrl(url);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        loadUrlIntoView(url, true);
    }

    @Override
    public void sendPluginResult(PluginResult result, String callbackId) {
        if (callbackId == null) {
            return;
        }
        boolean success = result.getStatus() == PluginResult.Status.OK
                || result.getStatus() == PluginResult.Status.NO_RESULT;
        // The result reaches the page by loading a javascript: URL. Cordova instead queues it on
        // its native-to-JS message queue, which the page's bridge drains.
        final String js = "javascript:cordova.callbackFromNative(" + org.json.JSONObject.quote(callbackId) + ","
                + success + "," + result.getStatus().ordinal() + ",[" + result.getMessage() + "],"
                + result.getKeepCallback() + ");";
        loadUrl(js);
    }

    /** The page keeps running while the screen is paused, stopped or started again. */
    @Override
    public void handlePause(boolean keepRunning) {
    }

    @Override
    public void handleResume(boolean keepRunning) {
    }

    @Override
    public void handleStart() {
    }

    @Override
    public void handleStop() {
    }

    @Override
    public void handleDestroy() {
        pluginManager.onDestroy();
        engine.destroy();
    }

    /** No plugin here reads a new intent. */
    @Override
    public void onNewIntent(Intent intent) {
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
