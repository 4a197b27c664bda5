/*
 * Writes the BDUSS login cookie, or blanks it, in the WebView CookieManager so that pages loaded
 * in a WebView carry the app's session. Each method creates the CookieSyncManager, turns cookies
 * on, sets the value and syncs. The variants without a URL target both a fixed portal domain and
 * RequestHelper's host, while the URL variants target the given page.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.net.RequestHelper;

public class WebViewUtils {
    
    private static final String TAG = "WebViewUtils";
    
    public static void setBdussInCookie (Context context) {
        if(context == null)
            return;
        
        String url = RequestHelper.getHostAddress();
        // createInstance has to run before CookieSyncManager.getInstance() is called below to push
        // the change to storage.
        CookieSyncManager.createInstance(context);
        CookieManager  cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The domain and path attributes make this cookie apply to every host under
        // portal.example, not only to the travel host named in the URL.
        cookieManager.setCookie("http://travel.portal.example","BDUSS=" + UserCenterManager.getBduss(context)+";domain=portal.example"+";path=/");
        cookieManager.setCookie(url, "BDUSS=" + UserCenterManager.getBduss(context));
        CookieSyncManager.getInstance().sync();
        
        // Only whether any cookie is present gets logged, never its value.
        String cookie = cookieManager.getCookie(url);
        LogUtil.d(TAG, "Current Cookie set = " + (cookie != null));
    }
    
    public static void clearBdussInCookie (Context context) {
        if(context == null)
            return;
        
        String url = RequestHelper.getHostAddress();
        CookieSyncManager.createInstance(context);
        CookieManager  cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clearing writes an empty BDUSS value with the same domain and path used when setting it,
        // so it replaces that cookie instead of adding a second one.
        cookieManager.setCookie("http://travel.portal.example", "BDUSS=;domain=portal.example;path=/" );
        cookieManager.setCookie(url, "BDUSS=" );
        CookieSyncManager.getInstance().sync();
        
        String cookie = cookieManager.getCookie(url);
        LogUtil.d(TAG, "Current Cookie set = " + (cookie != null));
    }
    public static void setBdussInCookie (Context context,String mUrl) {
        if(context == null || SafeUtils.safeStringEmpty(mUrl))
            return;
        
        String url = mUrl;
        CookieSyncManager.createInstance(context);
        CookieManager  cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "BDUSS=" + UserCenterManager.getBduss(context));
        CookieSyncManager.getInstance().sync();
        
        String cookie = cookieManager.getCookie(url);
        LogUtil.d(TAG, "Current Cookie set = " + (cookie != null));
    }
    
    public static void clearBdussInCookie (Context context,String mUrl) {
        if(context == null || SafeUtils.safeStringEmpty(mUrl))
            return;
        
        String url = mUrl;
        CookieSyncManager.createInstance(context);
        CookieManager  cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Unlike the URL setter, this clearer also blanks the portal-wide cookie, so a session set
        // by either overload is removed.
        cookieManager.setCookie("http://travel.portal.example", "BDUSS=;domain=portal.example;path=/" );
        cookieManager.setCookie(url, "BDUSS=" );
        CookieSyncManager.getInstance().sync();
        
        String cookie = cookieManager.getCookie(url);
        LogUtil.d(TAG, "Current Cookie set = " + (cookie != null));
    }
}
