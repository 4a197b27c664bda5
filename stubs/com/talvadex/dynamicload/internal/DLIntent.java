// Stand-in for the dynamic-load framework's intent (com.talvadex.dynamicload.internal.DLIntent): an Intent that
// names a plugin package and the plugin activity class to open; DLPluginManager starts it.
package com.talvadex.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    private final String mPluginPackage;
    private final String mPluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        mPluginPackage = pluginPackage;
        mPluginClass = pluginClass;
    }

    public DLIntent(String pluginPackage, Class<?> clazz) {
        this(pluginPackage, clazz.getName());
    }

    public String getPluginPackage() {
        return mPluginPackage;
    }

    public String getPluginClass() {
        return mPluginClass;
    }
}
