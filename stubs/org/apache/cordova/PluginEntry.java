// Stand-in for Apache Cordova's org.apache.cordova.PluginEntry (not served for this API level):
// one <feature> of res/xml/config.xml: the service name a page calls, the plugin class, and
// whether it is made when the web view starts.
package org.apache.cordova;

/**
 * Has no plugin field. Cordova's entry can also carry a plugin instance that is already made.
 */
public class PluginEntry {
    public final String service;
    public final String pluginClass;
    public final boolean onload;

    public PluginEntry(String service, String pluginClass, boolean onload) {
        this.service = service;
        this.pluginClass = pluginClass;
        this.onload = onload;
    }
}
