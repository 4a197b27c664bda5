// Stand-in for Apache Cordova's org.apache.cordova.CordovaWebView: the web view as the screens and
// plugins see it.
package org.apache.cordova;

import android.content.Intent;

import java.util.List;

/**
 * Declares only part of Cordova's interface, which also has getView, getPreferences and
 * showWebPage among others.
 */
public interface CordovaWebView {
    void init(CordovaInterface cordova, List<PluginEntry> pluginEntries, CordovaPreferences preferences);

    PluginManager getPluginManager();

    void loadUrlIntoView(String url, boolean recreatePlugins);

    void loadUrl(String url);

    void sendPluginResult(PluginResult result, String callbackId);

    void handlePause(boolean keepRunning);

    void handleResume(boolean keepRunning);

    void handleStart();

    void handleStop();

    void handleDestroy();

    void onNewIntent(Intent intent);
}
