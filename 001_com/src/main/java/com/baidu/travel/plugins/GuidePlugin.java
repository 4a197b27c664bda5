/*
 * Opens the guide plugin's search and downloaded-guides screens, each by asking the shared plugin
 * manager to start a named activity in that plugin package.
 */
package com.baidu.travel.plugins;

import android.content.Context;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

public class GuidePlugin {

    public static void startGuideSearch(Context context) {
        DLPluginManager pm = DLPluginManager.getInstance(context);
        // Both methods use the same plugin package and differ only in the activity class name.
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.guide","com.baidu.travel.plugin.guide.GuideSearchActivity");
        pm.startPluginActivity(context, intent);
    }
    
    public static void startGuideDownloaded(Context context) {
        DLPluginManager pm = DLPluginManager.getInstance(context);
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.guide","com.baidu.travel.plugin.guide.GuideDownloadedActivity");
        pm.startPluginActivity(context, intent);
    }
}
