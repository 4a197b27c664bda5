// Stand-in for Apache Cordova's org.apache.cordova.CordovaPreferences: the <preference> values of
// res/xml/config.xml.
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {
    private final Map<String, String> prefs = new HashMap<String, String>();

    public void set(String name, String value) {
        // Lowercases with the default locale, where Cordova uses Locale.ENGLISH.
        prefs.put(name.toLowerCase(), value);
    }

    public String getString(String name, String defaultValue) {
        String value = prefs.get(name.toLowerCase());
        return value != null ? value : defaultValue;
    }
}
