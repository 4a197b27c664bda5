// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterfaceImpl: the host activity, a
// thread pool for plugins' background work, and activity results handed on to the plugins.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CordovaInterfaceImpl implements CordovaInterface {
    protected Activity activity;
    protected ExecutorService threadPool = Executors.newCachedThreadPool();
    protected PluginManager pluginManager;
    protected int activityResultRequestCode = -1;

    public CordovaInterfaceImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("exit".equals(id)) {
            activity.finish();
        }
        return null;
    }

    public void onCordovaInit(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    public void setActivityResultRequestCode(int requestCode) {
        activityResultRequestCode = requestCode;
    }

    /** Hands the result to every plugin; returns false before the web view is set up. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cordova gives the result only to the plugin that started the activity and returns false
        // when there is none. This stub gives the result to every plugin that has been made and
        // returns true whenever plugins exist.
        if (pluginManager == null) {
            return false;
        }
        pluginManager.onActivityResult(requestCode, resultCode, intent);
        return true;
    }

    /** Nothing of a plugin's is saved across a restart here, so there is nothing to restore. */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
    }
}
