/*
 * Common base for the app's Cordova plugins: it logs each action, routes requests to the hosting
 * CordovaBaseActivity, and sets URL policy for the WebView. Subclasses override the JSONArray form
 * of execute, and the other forms are final so Cordova's parsing path always reaches it. The
 * strikeHost, startFetchData_ and loadNative helpers post their work to the UI thread. They do
 * nothing when the host is missing or is not a CordovaBaseActivity.
 */
package com.baidu.cordova.plugins;

import android.content.Intent;

import com.baidu.cordova.CordovaBaseActivity;
import com.baidu.travel.config.WebViewProtocol;
import com.baidu.travel.util.LogUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Hybrid cordova 插件基类<p/>
 * @see CordovaPlugin
 *
 */
public class BasePlugin extends CordovaPlugin {

    /**
     * Replaced by the concrete subclass's simple name in initialize, so log lines name the real
     * plugin.
     */
    protected String TAG = "BasePlugin";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        TAG = getClass().getSimpleName();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtil.d(TAG, "action: " + action + "  args: " + args);
        // An action no subclass handles ends in the Cordova base implementation.
        return super.execute(action, args, callbackContext);
    }

    @Override
    public final boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) {
        return super.execute(action, args, callbackContext);
    }

    @Override
    public final boolean execute(String service, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return super.execute(service, rawArgs, callbackContext);
    }

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
    }

    /**
     * Returns null when the Cordova activity is not a CordovaBaseActivity, and callers check for
     * that.
     */
    protected CordovaBaseActivity getActivity() {
        CordovaBaseActivity host = null;
        if (cordova.getActivity() instanceof CordovaBaseActivity) {
            host = (CordovaBaseActivity) cordova.getActivity();
        }
        return host;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * 通知宿主
     *
     * @param action
     * @param args
     * @param callbackContext
     */
    protected void strikeHost(final String action, final JSONArray args, final CallbackContext callbackContext) {
        // The activity is checked once before posting. The host is looked up again inside run,
        // because that code runs later on the UI thread.
        if (null != cordova.getActivity())
            cordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null)
                        getActivity().onCordovaExecute(action, args, callbackContext);
                }
            });
    }

    /**
     * 通知宿主, 请求数据
     *
     * @param entry
     * @param jsonArgs
     * @param callbackContext
     */
    protected void startFetchData_(final String entry, final String jsonArgs, final CallbackContext callbackContext) {
        if (null != cordova.getActivity())
            cordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null)
                        getActivity().onCordovaFetchData(entry, jsonArgs, callbackContext);
                }
            });
    }

    /**
     * 通知宿主,请求加载native页面
     *
     * @param action
     * @param msg
     */
    protected void loadNative(final String action, final String msg) {
        if (null != cordova.getActivity())
            cordova.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null)
                        getActivity().onCordovaLoadNative(action, msg);
                }
            });
    }

    protected void sendMessage (int target){
    	CordovaBaseActivity ac = getActivity();
        // Without a CordovaBaseActivity host the message is dropped.
        if (ac!= null)
        	getActivity().sendMessage(target);
    }
    
    protected void sendMessage (int target, String msg){    
        getActivity().sendMessage(target,msg); 
    }
    

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return super.shouldAllowBridgeAccess(url);
    }

    @Override
    public Boolean shouldOpenExternalUrl(String url) {
        // Every external URL may be opened.
        return true;
    }

    @Override
    public Boolean shouldAllowNavigation(String url) {
        // Navigation to tel: links is refused and every other URL is allowed; the prefix check is
        // case-sensitive.
        if (url.startsWith("tel:"))
            return false;
        return true;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return true;
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // WebViewProtocol.redirect gets the first chance at the URL. When it reports that it
        // handled the URL, returning true stops the WebView from loading it.
        if (!WebViewProtocol.redirect(url, cordova.getActivity()))
            return super.onOverrideUrlLoading(url);
        else
            return true;

    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	LogUtil.d("BasePlugin", " plugin destoryed  " + getClass().getCanonicalName());
    }
}
