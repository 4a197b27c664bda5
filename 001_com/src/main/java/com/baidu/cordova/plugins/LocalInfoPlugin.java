/*
 * Answers simple device and app queries from web code. The action name itself is the query key,
 * e.g. "screenWidth" or "netType", and the value is returned as a string through the callback.
 * Unknown actions and empty or null results fall through to BasePlugin.execute instead of
 * succeeding.
 */
package com.baidu.cordova.plugins;

import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.WindowControl;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class LocalInfoPlugin extends BasePlugin {

    private static final String SCREEN_HEIGHT = "screenHeight";
    private static final String SCREEN_WIDTH = "screenWidth";
    private static final String IP_ADDRESS = "ipAddress";
    private static final String OS_NAME = "os";
    private static final String OS_VERSION = "osVersion";
    private static final String IMEI = "IMEI";
    private static final String ANDROID_ID = "androidId";
    private static final String DEBUG_MODE = "debugMode";
    private static final String APP_PACKAGENAME = "packageName";
    private static final String APP_VERSION = "appVersion";
    private static final String NET_TYPE = "netType";
    private static final String DEVICE_PLATFORM = "platform";

    @Override
    public boolean execute(String action, JSONArray args,
            CallbackContext callbackContext) throws JSONException {
        LogUtil.d(TAG, action + "  args: " + args);
        boolean ret = false;

        String str = null;
        // Screen sizes are turned into decimal strings, e.g. a width of 1080 is returned as
        // "1080".
        if (SCREEN_WIDTH.equals(action)) {
            str = String.valueOf(WindowControl.getScreenWidth(cordova
                    .getActivity()));
        } else if (SCREEN_HEIGHT.equals(action)) {
            str = String.valueOf(WindowControl.getScreenHeight(cordova
                    .getActivity()));
        } else if (IP_ADDRESS.equals(action)) {
            str = DeviceInfo.getLocalIpAddress();
        } else if (OS_NAME.equals(action)) {
            // Fixed answer; no device lookup is made.
            str = "android";
        } else if (OS_VERSION.equals(action)) {
            str = DeviceInfo.getOSVersion();
        } else if (IMEI.equals(action)) {
            str = DeviceInfo.getIMEI();
        } else if (ANDROID_ID.equals(action)) {
            // Reads ANDROID_ID through Settings.System.getString while passing the Settings.Secure
            // key name.
            str = Settings.System.getString(cordova.getActivity()
                    .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } else if (DEBUG_MODE.equals(action)) {
            // Always answers "0"; no state is checked.
            str = "0";
        } else if (APP_PACKAGENAME.equals(action)) {
            // Returns a fixed package name string rather than querying the context.
            str = "com.baidu.travel";
        } else if (APP_VERSION.equals(action)) {
            str = DeviceInfo.getVersionName();
        } else if (NET_TYPE.equals(action)) {
            str = DeviceInfo.getCerrentNetTpye();
        } else if (DEVICE_PLATFORM.equals(action)) {
            str = DeviceInfo.getModel();
        }

        LogUtil.d(TAG, action + "  result: " + str);
        // An empty string counts as no answer, so a device with no IMEI, for example, gets the
        // BasePlugin fallback instead of success("").
        if (!TextUtils.isEmpty(str)) {
            callbackContext.success(str);
            ret = true;
        } else {
            ret = super.execute(action, args, callbackContext);
        }
        return ret;
    }
}
