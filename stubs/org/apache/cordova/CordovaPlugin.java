// Stand-in for Apache Cordova's org.apache.cordova.CordovaPlugin: the base of a native plugin
// that a page calls by service name and action.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {
    public CordovaWebView webView;
    public CordovaInterface cordova;

    /** Called once, before the first execute, by the PluginManager that made the plugin. */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Cordova sets these fields itself before it calls initialize. Here they are set only in
        // this method, so a subclass that overrides initialize without calling super keeps them
        // null.
        this.cordova = cordova;
        this.webView = webView;
    }

    protected void pluginInitialize() {
    }

    /** The form PluginManager calls: rawArgs is the page's JSON array of arguments. */
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        // A null or empty rawArgs becomes an empty array here. Cordova parses the text as given,
        // and empty text throws a JSONException.
        JSONArray args = new JSONArray(rawArgs == null || rawArgs.length() == 0 ? "[]" : rawArgs);
        return execute(action, new CordovaArgs(args), callbackContext);
    }

    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        try {
            return execute(action, args.baseArgs, callbackContext);
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
            return true;
        }
    }

    /** Returns false for an action the plugin does not know. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /** Returns true when the plugin handled the URL itself, so the web view does not load it. */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /** The should* answers: null leaves the decision to the other plugins or the default. */
    public Boolean shouldAllowBridgeAccess(String url) {
        return null;
    }

    public Boolean shouldOpenExternalUrl(String url) {
        return null;
    }

    public Boolean shouldAllowNavigation(String url) {
        return null;
    }

    public Boolean shouldAllowRequest(String url) {
        return null;
    }

    public void onDestroy() {
    }
}
