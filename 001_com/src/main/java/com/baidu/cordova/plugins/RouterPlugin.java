/*
 * Handles page navigation asked for by web code: opening a URL in a new activity, closing the
 * current page with or without a result, and jumping to a native page through loadNative. Each
 * handled action replies success and returns true. If handling throws, e.g. on malformed
 * navigateBack JSON, the exception is only logged and the action falls through to
 * BasePlugin.execute like an unknown one.
 */
package com.baidu.cordova.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.util.LogUtil;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouterPlugin extends BasePlugin {


    @Override
    public boolean execute(String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException {
        LogUtil.d(TAG, action + "  args: " + args);
        boolean ret = false;
        try {
            if ("navigateToWebView".equals(action)) {
                String url = args.optString(0);
                // The animation style is the second argument, defaulting to 1 when absent; it
                // travels in the "apperance" extra.
                int annimation = args.optInt(1, 1);
                navigateToWebView(url, annimation);
                callbackContext.success();
                return true;
            } else if ("navigateBack".equals(action)) {
                String backKey = "";
                String backData = "";
                // The argument is a JSON string with BackKey and BackData. With no BackKey the
                // page just finishes. Otherwise the key and data are returned as "key" and "value"
                // extras with RESULT_OK, e.g. {"BackKey":"city","BackData":"x"}.
                String param = args.optString(0);
                if (!TextUtils.isEmpty(param)) {
                    JSONObject paramJson = new JSONObject(param);
                    backKey = paramJson.optString("BackKey");
                    backData = paramJson.optString("BackData");
                }
                if (TextUtils.isEmpty(backKey)) {
                    navigateBack();
                } else {
                    navigateBack(backKey, backData);
                }
                callbackContext.success();
                return true;
            } else if ("webViewToNative".equals(action)) {
                if (args != null) {
                    String pageName = args.optString(0);
                    String pageParam = args.optString(1);
                    webViewToNative(pageName, pageParam);
                }
                callbackContext.success();
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ret = super.execute(action, args, callbackContext);
        return ret;
    }

    private void webViewToNative(String pageName, String pageParam) {
        // The page name is trimmed before lookup, so a name with surrounding whitespace reaches
        // loadNative in clean form.
        loadNative(pageName.trim(), pageParam);
    }

    private void navigateBack() {
        this.cordova.getActivity().finish();
    }

    private void navigateBack(String key, String val) {
        Intent intent = new Intent();
        intent.putExtra("key", key);
        intent.putExtra("value", val);
        this.cordova.getActivity().setResult(Activity.RESULT_OK, intent);
        this.cordova.getActivity().finish();
    }

    private void navigateToWebView(String url, int annimation) {
        // The default target is CordovaWebActivity; URLs of the two plan summary pages open in
        // PlanDetailActivity instead.
        String className = CordovaWebActivity.class.getCanonicalName();

        if (url.contains("static/hybrid/plan/summary/summary.html")
                || url.contains("page/plan/summary/summary.html")) {
            className = PlanDetailActivity.class.getCanonicalName();
        }

        startActivity(className, url, annimation);
    }

    private void startActivity(String className, String url, int annimation) {
        try {
            // The target is resolved by name with Class.forName. Any failure, such as a missing
            // class, is only logged, and nothing is started.
            Intent i = new Intent(cordova.getActivity(), Class.forName(className));
            i.putExtra("loadUrl", url);
            i.putExtra("apperance", annimation);
            cordova.getActivity().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
