// Stand-in for the dynamic-load framework's plugin manager (com.talvadex.dynamicload.internal.DLPluginManager),
// outside code that no registry serves. Here the plugin classes are already on the class path, so loading a plugin
// APK means recording its package (read from the APK's manifest) with an AssetManager over the APK; starting a plugin
// activity starts the plugin class itself, which answers its resources from that APK (DLProxyFragmentActivity).
package com.talvadex.dynamicload.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class DLPluginManager {

    /** Extra that names the plugin package of a started plugin activity. */
    public static final String EXTRA_PACKAGE = "dl.plugin.package";

    private static final String TAG = "DLPluginManager";
    private static DLPluginManager sInstance;

    private final HashMap<String, String> mApkPaths = new HashMap<String, String>();
    private final HashMap<String, AssetManager> mAssets = new HashMap<String, AssetManager>();

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager();
        }
        return sInstance;
    }

    /**
     * Records the plugin APK at dexPath under the package that its manifest names. Returns that package, or null when
     * the file is no readable APK.
     */
    public synchronized String loadApk(String dexPath) {
        try {
            AssetManager assets = AssetManager.class.newInstance();
            int cookie = (Integer) AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, dexPath);
            if (cookie == 0) {
                Log.e(TAG, "no apk at " + dexPath);
                return null;
            }
            XmlResourceParser parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
            String packageName = null;
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "manifest".equals(parser.getName())) {
                    packageName = parser.getAttributeValue(null, "package");
                    break;
                }
            }
            parser.close();
            if (packageName != null) {
                mApkPaths.put(packageName, dexPath);
                mAssets.put(packageName, assets);
            }
            return packageName;
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + dexPath, e);
            return null;
        }
    }

    /** The APK path that loadApk recorded for the plugin package, or null. */
    public synchronized String getApkPath(String packageName) {
        return mApkPaths.get(packageName);
    }

    /** The AssetManager over the plugin package's APK, or null when the package is not loaded. */
    public synchronized AssetManager getAssets(String packageName) {
        return mAssets.get(packageName);
    }

    public void startPluginActivity(Context context, DLIntent intent) {
        startPluginActivityForResult(context, intent, -1);
    }

    /**
     * Starts the plugin activity class that the intent names, for a result when context is an activity and
     * requestCode is not negative. Nothing starts when the intent's plugin package has not been loaded.
     */
    public void startPluginActivityForResult(Context context, DLIntent intent, int requestCode) {
        String packageName = intent.getPluginPackage();
        if (getApkPath(packageName) == null) {
            Log.e(TAG, "plugin not loaded: " + packageName);
            return;
        }
        intent.setClassName(context.getApplicationContext().getPackageName(), intent.getPluginClass());
        intent.putExtra(EXTRA_PACKAGE, packageName);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
