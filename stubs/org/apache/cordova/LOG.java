// Stand-in for Apache Cordova's org.apache.cordova.LOG: debug lines go to android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        // Always logs, whereas Cordova's LOG drops debug lines below its configured level.
        Log.d(tag, message);
    }
}
