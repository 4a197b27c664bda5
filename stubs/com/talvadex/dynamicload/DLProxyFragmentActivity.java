// Stand-in for the dynamic-load framework's fragment proxy activity (com.talvadex.dynamicload.DLProxyFragmentActivity),
// outside code that no registry serves. Here a plugin activity is a real FragmentActivity that is its own proxy: it
// answers getResources, getAssets, getTheme and getPackageName from the plugin APK that started it (the intent's
// DLPluginManager.EXTRA_PACKAGE), and getRemoteActivity is the activity itself. A view of a class outside the plugin
// parts and the platform (a library or host widget, whose R values are the host's) is made in the host's resources,
// and so is a layout that a host class (a host fragment in a plugin screen) inflates.
package com.talvadex.dynamicload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvadex.dynamicload.internal.DLPluginManager;

public class DLProxyFragmentActivity extends FragmentActivity {

    private String mPluginPackage;
    private Resources mPluginResources;
    private Resources.Theme mPluginTheme;
    private int mThemeId;
    private Context mHostContext;

    public FragmentActivity getRemoteActivity() {
        return this;
    }

    /** The resources of the plugin APK, or null while the intent names no loaded plugin. */
    private Resources getPluginResources() {
        if (mPluginResources == null) {
            Intent intent = getIntent();
            String packageName = intent == null ? null : intent.getStringExtra(DLPluginManager.EXTRA_PACKAGE);
            AssetManager assets = packageName == null ? null
                    : DLPluginManager.getInstance(this).getAssets(packageName);
            if (assets != null) {
                Resources host = super.getResources();
                mPluginResources = new Resources(assets, host.getDisplayMetrics(), host.getConfiguration());
                mPluginPackage = packageName;
            }
        }
        return mPluginResources;
    }

    @Override
    public Resources getResources() {
        Resources resources = getPluginResources();
        return resources != null ? resources : super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        Resources resources = getPluginResources();
        return resources != null ? resources.getAssets() : super.getAssets();
    }

    @Override
    public void setTheme(int resid) {
        super.setTheme(resid);
        mThemeId = resid;
        mPluginTheme = null;
    }

    /**
     * The plugin's theme: a framework light theme without a title bar, then the style last given to setTheme (a
     * plugin's own style; an id that the plugin APK lacks changes nothing).
     */
    @Override
    public Resources.Theme getTheme() {
        Resources resources = getPluginResources();
        if (resources == null) {
            return super.getTheme();
        }
        if (mPluginTheme == null) {
            mPluginTheme = resources.newTheme();
            mPluginTheme.applyStyle(android.R.style.Theme_Light_NoTitleBar, true);
            if (mThemeId != 0) {
                mPluginTheme.applyStyle(mThemeId, true);
            }
        }
        return mPluginTheme;
    }

    @Override
    public String getPackageName() {
        return getPluginResources() != null ? mPluginPackage : super.getPackageName();
    }

    /** An intent for a class named with the plugin's package reaches the host, as from the framework's host proxy. */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentName component = intent.getComponent();
        if (component != null && component.getPackageName().equals(getPackageName())) {
            intent.setClassName(getApplicationContext().getPackageName(), component.getClassName());
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Library and host widgets in a plugin layout read their resources through the host's R, so they are made with
     * a context that answers from the host's resources.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (getPluginResources() != null && name.indexOf('.') > 0 && isHostClass(name)) {
            try {
                return (View) getClassLoader().loadClass(name).getConstructor(Context.class, AttributeSet.class)
                        .newInstance(getHostContext(), attrs);
            } catch (Exception e) {
                InflateException ie = new InflateException("cannot make " + name);
                ie.initCause(e);
                throw ie;
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    /** A class outside the plugin parts and the platform: its R values are the host's. */
    private static boolean isHostClass(String name) {
        return !name.startsWith("android.") && !name.startsWith("com.baidu.travel.plugin.")
                && !name.startsWith("com.baidu.travel.plugins.");
    }

    /** Fragments inflate through this: a host fragment's layout comes from the host's resources. */
    @Override
    public LayoutInflater getLayoutInflater() {
        LayoutInflater inflater = super.getLayoutInflater();
        return getPluginResources() == null ? inflater : new PartsInflater(inflater, this);
    }

    private final class PartsInflater extends LayoutInflater {
        PartsInflater(LayoutInflater original, Context context) {
            super(original, context);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new PartsInflater(this, newContext);
        }

        /** As the platform's inflater: a bare tag name is a widget, web or app view, else an android.view one. */
        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : new String[] {"android.widget.", "android.webkit.", "android.app."}) {
                try {
                    return createView(name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // try the next
                }
            }
            return super.onCreateView(name, attrs);
        }

        @Override
        public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
            if (getContext() != getHostContext() && isHostClass(caller())) {
                return cloneInContext(getHostContext()).inflate(resource, root, attachToRoot);
            }
            return super.inflate(resource, root, attachToRoot);
        }

        /** The class that asked to inflate: the first frame past the inflaters and the platform. */
        private String caller() {
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                String name = frame.getClassName();
                if (!name.startsWith("android.") && !name.startsWith(DLProxyFragmentActivity.class.getName())) {
                    return name;
                }
            }
            return "android.";
        }
    }

    private Context getHostContext() {
        if (mHostContext == null) {
            mHostContext = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar) {
                @Override
                public Resources getResources() {
                    return getBaseContext().getApplicationContext().getResources();
                }

                @Override
                public AssetManager getAssets() {
                    return getBaseContext().getApplicationContext().getAssets();
                }
            };
        }
        return mHostContext;
    }
}
