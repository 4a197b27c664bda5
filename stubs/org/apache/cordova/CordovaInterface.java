// Stand-in for Apache Cordova's org.apache.cordova.CordovaInterface: what a plugin may ask of
// the screen that hosts it.
package org.apache.cordova;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

/**
 * Declares only part of Cordova's interface, which also has startActivityForResult and the
 * permission requests.
 */
public interface CordovaInterface {
    Activity getActivity();

    ExecutorService getThreadPool();

    Object onMessage(String id, Object data);
}
