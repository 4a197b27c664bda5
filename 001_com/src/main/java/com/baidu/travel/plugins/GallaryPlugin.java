/*
 * Launches the gallery creation screen in a separately loaded plugin package through the shared
 * plugin manager.
 */
package com.baidu.travel.plugins;

import android.content.Context;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

public class GallaryPlugin {
    
    public static void startGallery(Context context) {
        DLPluginManager pm = DLPluginManager.getInstance(context);
        // Package name comes first, then the activity class inside that plugin.
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.gallery","com.baidu.travel.plugin.gallery.GalleryCreateActivity");
        pm.startPluginActivity(context, intent);
    }
}
