/*
 * Static pass-throughs to NetworkUtils for connection state, URL scheme checks and proxy settings,
 * plus one self-contained probe that opens a HEAD connection to test whether an address can be
 * reached.
 */
package com.baidu.travel.util;

import android.content.Context;

import org.apache.http.params.HttpParams;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network checks for the application context; the work is done by NetworkUtils.
 */
public class HttpUtils {

	public static boolean isNetworkConnected() {
		return NetworkUtils.isNetworkAvailable();
	}

	public static boolean isWIFI(Context context) {
		return NetworkUtils.isWifi(context);
	}

	public static boolean isHttp(String url) {
		return NetworkUtils.isHttp(url);
	}

	public static boolean isHttps(String url) {
		return NetworkUtils.isHttps(url);
	}

	public static void fillProxy(Context context, HttpParams params) {
		NetworkUtils.fillProxy(context, params);
	}

	public static String getProxyUrlString(Context context) {
		return NetworkUtils.getProxyUrl(context);
	}

	/**
	 * Whether the address answers a HEAD request with a status below 400. Call it off the UI
	 * thread.
	 */
	public static boolean isUrlAccessible(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// HEAD asks only for the status line and headers, so no body is downloaded.
			conn.setRequestMethod("HEAD");
			// Connecting and reading may each take up to five seconds, so a silent host keeps the
			// caller waiting for roughly ten seconds at most.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Redirects (3xx) count as reachable, while 4xx and 5xx do not; a malformed url or any
			// network failure ends in the catch as false.
			return conn.getResponseCode() < 400;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
