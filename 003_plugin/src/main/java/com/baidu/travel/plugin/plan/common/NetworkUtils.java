/*
 * Wraps the host app's connectivity check for the plan plugin and can add a short toast when the
 * device is offline.
 */
package com.baidu.travel.plugin.plan.common;

import android.content.Context;
import android.widget.Toast;

import com.baidu.travel.plugin.plan.lib.R;

/**
 * The plan plugin's network check. The check itself is the host's; the tip comes from the plan
 * table, since a plugin screen answers from its own resources.
 */
public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        return com.baidu.travel.util.NetworkUtils.isNetworkConnected(context);
    }

    /**
     * Shows the network_fail tip when isTips is set and there is no connection.
     */
    public static boolean isNetworkConnected(Context context, boolean isTips) {
        boolean connected = isNetworkConnected(context);
        if (isTips && !connected) {
            // The tip is only a side effect: the same connected value is returned whether or not
            // it was shown.
            Toast.makeText(context, R.string.network_fail, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
