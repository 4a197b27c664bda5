// Stand-in for Apache Cordova's org.apache.cordova.ConfigXmlParser: reads the app's
// res/xml/config.xml: <feature name="..."> with <param name="android-package" value="class"/>
// (and optionally <param name="onload" value="true"/>), <content src="..."/> and
// <preference name="..." value="..."/>.
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class ConfigXmlParser {
    private static final String TAG = "ConfigXmlParser";

    private String launchUrl = "file:///android_asset/www/index.html";
    private final CordovaPreferences prefs = new CordovaPreferences();
    private final ArrayList<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();

    public String getLaunchUrl() {
        return launchUrl;
    }

    public CordovaPreferences getPreferences() {
        return prefs;
    }

    public ArrayList<PluginEntry> getPluginEntries() {
        return pluginEntries;
    }

    public void parse(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        if (id == 0) {
            LOG.d(TAG, "res/xml/config.xml is missing");
            return;
        }
        XmlResourceParser xml = context.getResources().getXml(id);
        try {
            String service = null;
            String pluginClass = null;
            boolean onload = false;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("feature".equals(name)) {
                        service = xml.getAttributeValue(null, "name");
                        pluginClass = null;
                        onload = false;
                    } else if ("param".equals(name) && service != null) {
                        String paramName = xml.getAttributeValue(null, "name");
                        String value = xml.getAttributeValue(null, "value");
                        // Only android-package names the class in this stub. Cordova also accepts
                        // the older param name package.
                        if ("android-package".equals(paramName)) {
                            pluginClass = value;
                        } else if ("onload".equals(paramName)) {
                            onload = "true".equals(value);
                        }
                    } else if ("content".equals(name)) {
                        String src = xml.getAttributeValue(null, "src");
                        if (src != null) {
                            // A colon anywhere in src makes it count as a full URL here. Cordova
                            // instead looks for a scheme followed by :// and drops a leading slash
                            // before adding its prefix.
                            launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                        }
                    } else if ("preference".equals(name)) {
                        prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                    }
                } else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
                    if (service != null && pluginClass != null) {
                        pluginEntries.add(new PluginEntry(service, pluginClass, onload));
                    }
                    service = null;
                }
            }
        } catch (Exception e) {
            LOG.d(TAG, "Cannot read config.xml: " + e);
        } finally {
            xml.close();
        }
    }
}
