// Stand-in for Apache Cordova's org.apache.cordova.CallbackContext: hands a plugin's result back
// to the page that called it (through the web view), once unless the result keeps the callback.
// It keeps the last result it sent, so a caller without a page can read it.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private volatile boolean finished;
    private volatile PluginResult lastResult;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public PluginResult getLastResult() {
        return lastResult;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        synchronized (this) {
            if (finished) {
                // Logs at debug level in this stub; Cordova logs a warning for a second answer.
                LOG.d("CallbackContext", "Callback " + callbackId + " already answered: " + pluginResult.getMessage());
                return;
            }
            finished = !pluginResult.getKeepCallback();
            lastResult = pluginResult;
        }
        // A null web view only skips sending in this stub; Cordova calls the web view without this
        // check.
        if (webView != null) {
            webView.sendPluginResult(pluginResult, callbackId);
        }
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void error(int message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }
}
