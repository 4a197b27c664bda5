/*
 * Hosts a ticket ordering web page and, each time a page finishes loading, may run a JavaScript
 * snippet in it. A snippet is built only when the page host is a key of mScriptMaps and the full
 * URL starts with that host's prefix. The template comes from the raw resource submitjs and is
 * formatted with the host's js name and a query string. That query string carries location,
 * fr_name, user id, a timestamp and an MD5 code. initTickOrderWeb fills mScriptMaps before setting
 * the client, so the entries exist by the time pages finish.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.baidu.hybrid.HBWebView;
import java.util.HashMap;
import com.baidu.location.BDLocation;
import com.baidu.travel.R;
import com.baidu.travel.config.Config;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.service.ILocationService;
import com.baidu.travel.service.LocationServiceFactory;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.MD5Util;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class TicketOrderWebActivity extends WebViewActivity {
    public static final String TAG = "TicketOrderWebActivity";
    HBWebView mWebView;
    /**
     * Maps a host name to a map holding that host's "prefix" URL and "js" name.
     */
    private Map<String, Map<String, String>> mScriptMaps = new HashMap<String, Map<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTickOrderWeb();
    }

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

    private void initTickOrderWeb() {
        // initialize webview
        mWebView = (HBWebView) findViewById(R.id.webview);
        // Without a webview in the layout, no client is set and nothing is ever injected.
        if (mWebView == null) {
            return;
        }

        Map<String, String> urlMap = new HashMap<String, String>();
        urlMap.put("prefix", "http://touch.piao.qunar.com/touch/order/form.htm");
        urlMap.put("js", "qunar");
        mScriptMaps.put("touch.piao.qunar.com", urlMap);

        urlMap = new HashMap<String, String>();
        urlMap.put("prefix", "http://m.ctrip.com/webapp/ticket/#ticket/bookinginfo");
        urlMap.put("js", "trip");
        mScriptMaps.put("m.ctrip.com", urlMap);

        Intent intent = getIntent();
        // The intent's fr_name is captured here and copied into the anonymous client's field by
        // its instance initializer.
        final String frName = intent != null ? intent.getStringExtra("fr_name") : null;

        mWebView.setWebViewClient(new InnerWebViewClient(this) {
            private String mFrname;

            {
                mFrname = frName;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                LogUtil.d(TAG, "onPageFinished");
                // try append js
                String jscode = loadUrlScript(url, mFrname);
                if (SafeUtils.safeStringEmpty(jscode) || mWebView == null) {
                    return;
                }

                // The "javascript:" scheme runs the snippet inside the currently loaded page.
                mWebView.loadUrl("javascript:" + jscode);
            }
        });
    }

    /**
     * Returns null for a null URL, a malformed URL (the exception is caught and mUrl stays null),
     * an unknown host or a URL that does not start with that host's prefix.
     */
    final String loadUrlScript(String url, String frname) {
        if (url != null) {
            URL mUrl = null;
            try {
                mUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            String jscode = null;
            if (mUrl != null) {
                String host = mUrl.getHost();
                Map<String, String> map = mScriptMaps.get(host);
                if (map != null) {
                    if (url.startsWith(map.get("prefix"))) {
                        String template = TicketOrderWebActivity.loadSubmitScript(this);
                        String page = getExtraInfo(this, frname);
                        // The template's first format argument receives the host's js name and the
                        // second receives the query string.
                        jscode = String.format(template, map.get("js"), page);
                    }
                }
            }

            LogUtil.d(TAG, jscode);
            return jscode;
        }

        return null;
    }

    public static String loadSubmitScript(Context context) {
        InputStream is = null;
        String template = null;
        try {
            is = context.getResources().openRawResource(R.raw.submitjs);
            // available() is taken as the full resource size; the template stays null when the
            // resource is empty or reading throws.
            int length = is.available();
            if (length > 0) {
                byte[] buffer = new byte[length];
                is.read(buffer);
                // new String(byte[]) decodes with the platform default charset.
                template = new String(buffer);
            }
        } catch (Exception e) {
        }

        // The stream is closed whether reading succeeded, failed or never opened.
        FileUtils.closeQuietly(is);
        return template;
    }

    private String getExtraInfo(Context context, String frname) {
        // Each part is joined with "&" only when text already precedes it. With no location, no
        // frname and a null uid, the result begins "&LVCODE=", because the last part always
        // carries its own leading "&".
        String queryString = "";

        // get location info, gps/network
        ILocationService factory = LocationServiceFactory
                .getInstance(getApplicationContext());
        // Coordinates are added only when GPS is available and a location is returned, as
        // x=latitude and y=longitude.
        if (factory.isGPSAvailable()) {
            BDLocation location = getLocalInfo();
            if (location != null) {
                String x = "x=" + location.getLatitude();
                String y = "&y=" + location.getLongitude();
                queryString += x + y;
            }
        }

        // fr_name=${fr_name}
        if (frname != null && frname.length() > 0) {
            queryString = queryString.length() > 0 ? queryString + "&" : queryString;
            // fr_name is URL-encoded, while the user id below is appended as is.
            queryString = queryString + "fr_name=" + encodeQueryValue(frname);
        }

        // uid=${userID}
        String useridStr = UserCenterManager.getUserId(context);
        if (useridStr != null) {
            queryString = queryString.length() > 0 ? queryString + "&" : queryString;
            queryString = queryString + "uid=" + useridStr;
        }

        // time
        long timestamp = TimeUtils.getNowTicks();
        // The offset-adjusted timestamp is the value that is both hashed and sent as T, so the two
        // stay consistent.
        timestamp += Config.TIME_OFFSET;
        // security code
        String code = "<LV_APP_KEY>";
        // LVCODE is the MD5 of the fixed code string followed by the timestamp in decimal.
        String lvcode = MD5Util.encode(code + timestamp);

        queryString = queryString
                + String.format("&LVCODE=%1$s&T=%2$d", lvcode, timestamp);
        return queryString;
    }

    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so the empty-string fallback is effectively
            // unreachable.
            return "";
        }
    }

    private BDLocation getLocalInfo() {
        ILocationService factory = LocationServiceFactory
                .getInstance(getApplicationContext());
        // Asks the location service for its current location, which getExtraInfo checks for null.
        BDLocation location = factory.getCurrentBDLocation();
        return location;
    }
}
