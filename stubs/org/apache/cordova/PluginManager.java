// Stand-in for Apache Cordova's org.apache.cordova.PluginManager: makes the plugins that
// res/xml/config.xml registers, and runs a page's call (service, action, arguments) on the
// plugin's execute.
package org.apache.cordova;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView app;
    private final CordovaInterface ctx;
    private final Map<String, PluginEntry> entries = new LinkedHashMap<String, PluginEntry>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView app, CordovaInterface ctx, Collection<PluginEntry> pluginEntries) {
        this.app = app;
        this.ctx = ctx;
        for (PluginEntry entry : pluginEntries) {
            entries.put(entry.service, entry);
        }
    }

    /** Makes the plugins marked onload; the others are made on their first call. */
    public void init() {
        // Only makes the onload plugins, so calling init again keeps every plugin made earlier.
        // Cordova's init first pauses and destroys the plugins it has, clears them, and then
        // starts the onload ones afresh.
        for (PluginEntry entry : entries.values()) {
            if (entry.onload) {
                getPlugin(entry.service);
            }
        }
    }

    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            PluginEntry entry = entries.get(service);
            if (entry == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(entry.pluginClass).newInstance();
            } catch (Exception e) {
                LOG.d(TAG, "Cannot make plugin " + entry.pluginClass + ": " + e);
                return null;
            }
            plugin.initialize(ctx, app);
            plugin.pluginInitialize();
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * Runs one call from a page. rawArgs is the JSON array of the arguments; the returned context
     * is the one the plugin answers through.
     */
    public CallbackContext exec(String service, String action, String rawArgs, String callbackId) {
        // The arguments come before the callback id here, and the context is returned. Cordova's
        // exec takes service, action, callbackId and rawArgs in that order and returns nothing.
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return callbackContext;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        } catch (Exception e) {
            LOG.d(TAG, "Plugin " + service + "." + action + " failed: " + e);
            callbackContext.error(String.valueOf(e.getMessage()));
        }
        return callbackContext;
    }

    /** Returns true when a plugin took the URL over. */
    public boolean onOverrideUrlLoading(String url) {
        for (CordovaPlugin plugin : pluginsSnapshot()) {
            if (plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (CordovaPlugin plugin : pluginsSnapshot()) {
            plugin.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /** Messages go to the host; no plugin here listens for them. */
    public Object postMessage(String id, Object data) {
        return ctx.onMessage(id, data);
    }

    /** No plugin here reacts to a configuration change. */
    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        for (CordovaPlugin plugin : pluginsSnapshot()) {
            plugin.onDestroy();
        }
    }

    private synchronized CordovaPlugin[] pluginsSnapshot() {
        return plugins.values().toArray(new CordovaPlugin[plugins.size()]);
    }
}
