/*
 * Gathers miscellaneous web-to-native actions into one dispatcher. Favorite and footprint actions
 * go to a CordovaRequestUtils created in initialize and cancelled in onDestroy; that object
 * answers the callback for those actions itself. UI actions send fixed numeric codes through
 * sendMessage and succeed at once. Other actions are handed to strikeHost or loadNative.
 * Request-backed actions do nothing while mRequestUtils is null, and the fallback branch logs that
 * case.
 */
package com.baidu.cordova.plugins;

import android.text.TextUtils;

import com.baidu.cordova.utils.CordovaRequestUtils;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.util.LogUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class UtilsPlugin extends BasePlugin {
    /**
     * Null until initialize runs, which is why every use is guarded.
     */
    private CordovaRequestUtils mRequestUtils;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mRequestUtils = new CordovaRequestUtils();
        LogUtil.e("UtilsPlugin initialize");
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {
        LogUtil.d(TAG, action + "  args: " + args);
        boolean ret = false;
        // Adding a favorite requires a logged-in user. Otherwise the callback gets the number -1
        // rather than a message. The item id is argument 0 and the type is argument 1, which
        // optInt turns into 0 when absent.
        if ("AddFavorite".equals(action)) {
            ret = true;
            if (!UserCenterManager.getInstance(cordova.getActivity()).isLogin()) {
                callbackContext.error(-1);
            } else {
                if (mRequestUtils != null)
                    mRequestUtils.addFavorite(cordova.getActivity(),
                            args.optString(0), "", args.optInt(1),
                            callbackContext);
            }
        } else if ("RemoveFavorite".equals(action)) {
            // Unlike AddFavorite and ISFavorite, removal skips the login check and goes straight
            // to mRequestUtils.
            ret = true;
            if (mRequestUtils != null)
                mRequestUtils.removeFavorite(cordova.getActivity(),
                        args.optString(0), "", args.optInt(1), callbackContext);
        } else if ("ISFavorite".equals(action)) {
            ret = true;

            if (!UserCenterManager.getInstance(cordova.getActivity()).isLogin()) {
                callbackContext.error(-1);
            } else {
                if (mRequestUtils != null)
                    mRequestUtils.checkFavorite(cordova.getActivity(),
                            args.optString(0), args.optInt(1), callbackContext);
            }
        } else if ("GetToken".equals(action)) {
            ret = true;
            // An empty or null token is reported as an error with a message instead of success.
            String token = UserCenterManager
                    .getBdsToken(cordova.getActivity());
            if (!TextUtils.isEmpty(token)) {
                callbackContext.success(token);
            } else {
                callbackContext.error("获取Token失败");
            }
        } else if ("GetLocationInfo".equals(action) || "GetLocatonInfo".equals(action) || "ShowDialog".equals(action)) {
            strikeHost(action, args, callbackContext);
            ret = true;
        } else if ("HideLoading".equals(action)) {
            ret = true;
            // Loading, empty tip, error, title, toast and drag-refresh each map to a fixed code
            // (3, 2, 5, 4, 1, 6, 8). Title and toast also pass argument 0 as text.
            sendMessage(3);
            callbackContext.success();
        } else if ("ShowLoading".equals(action)) {
            ret = true;
            sendMessage(2);
            callbackContext.success();
        } else if ("showEmptyTip".equals(action)) {
            ret = true;
            sendMessage(5);
            callbackContext.success();
        } else if ("showToast".equals(action)) {
            ret = true;
            sendMessage(6, args.optString(0));
            callbackContext.success();
        } else if ("ShowError".equals(action)) {
            ret = true;
            sendMessage(4);
            callbackContext.success();
        } else if ("SetTitle".equals(action)) {
            ret = true;
            sendMessage(1, args.optString(0));
            callbackContext.success();
        } else if ("GetOfflinePackageInfo".equals(action)) {
            ret = true;
            // As with location and dialog, the reply is left to strikeHost.
            strikeHost(action, args, callbackContext);
        } else if ("AddFootPrint".equals(action)) {
            ret = true;
            if (mRequestUtils != null)
                mRequestUtils.saveFootprints(cordova.getActivity(), callbackContext, args.optString(0));
        } else if ("RemoveFootPrint".equals(action)) {
            ret = true;
            if (mRequestUtils != null)
                mRequestUtils.cancelFootprints(cordova.getActivity(), callbackContext, args.optString(0));
        } else if ("ShareTOSNS".equals(action)) {
            ret = true;
            // These three actions reply success right after strikeHost returns, whatever it does.
            strikeHost(action, args, callbackContext);
            callbackContext.success();
        } else if ("photoAndShareThisMoment".equals(action)) {
            ret = true;
            strikeHost(action, args, callbackContext);
            callbackContext.success();
        } else if ("DownloadOfflinePackage".equals(action)) {
            ret = true;
            strikeHost(action, args, callbackContext);
            callbackContext.success();
        } else if ("CommentsList".equals(action)) {
            ret = true;
            // CommentsList passes argument 0 to loadNative, while AddComments passes an empty
            // parameter.
            loadNative(action, args.optString(0));
            callbackContext.success();
        } else if ("AddComments".equals(action)) {
            ret = true;
            loadNative(action, "");
            callbackContext.success();
        } else if ("EnableDragRefresh".equals(action)) {
            ret = true;
            sendMessage(8);
            callbackContext.success();
        } else if ("VideoPlayCompleted".equals(action)) {
            // Acknowledged with no other effect.
            ret = true;
            callbackContext.success();
        } else {
            // A null mRequestUtils here means execute ran before initialize; this is only logged.
            if (mRequestUtils == null)
                LogUtil.e("UtilsPlugin", "Cordova框架发生时序性错误 initialize later than execute");
            callbackContext.error("no such action found!");
            ret = super.execute(action, args, callbackContext);
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still held by mRequestUtils when the page goes away. The null check
        // covers an initialize that never ran.
        if (mRequestUtils != null)
            mRequestUtils.cancelAllRequests();
        LogUtil.e("UtilsPlugin", "onDestroy");
    }
}
