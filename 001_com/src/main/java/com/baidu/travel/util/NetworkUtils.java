/*
 * Gathers the app's networking helpers: URL and query-string encoding, URL scheme checks,
 * connectivity and Wi-Fi tests through ConnectivityManager, APN proxy setup for Apache HttpClient,
 * and lenient number and date parsing. Most methods are stateless and fetch system services on
 * every call. initNetworkType is the only writer of shared state. It saves the application context
 * and a snapshot of the network kind. isNetworkMobile, isNetworkWifi and the no-argument
 * availability checks read that state, so they answer false until initNetworkType has run. The
 * overloads near the end only forward to isNetworkConnected under other names.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.baidu.travel.mainlib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * For net connection
 */
public class NetworkUtils {
    public final static String HTTP = "http://";
    public final static String HTTPS = "https://";

    /**
     * These are the values netWorkType can hold; initNetworkType picks one of them.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WIFI = 1;
    public static final int NETWORKTYPE_MOBILE = 2;

    /**
     * isWap compares this suffix, case-sensitively, against the end of the active network's extra
     * info.
     */
    public static final String WAP = "wap";
    public static final String NET = "net";
    public static final String PROXY_IP = "10.0.0.172";
    /**
     * fillProxy pairs this port with every APN proxy host, whatever port the APN itself lists.
     */
    public static final int DEFAULT_PROXY_PORT = 80;
    public static final int HTTP_OK_CODE = 202;
    /**
     * Snapshot written by initNetworkType and read by isNetworkMobile and isNetworkWifi. It is
     * volatile so that a write on one thread is seen by readers on others. It stays
     * NETWORKTYPE_INVALID until the first initNetworkType call.
     */
    public static volatile int netWorkType = 0;

    /** The application context, kept by initNetworkType. */
    private static Context sAppContext;
    
    /**
     * Append part to HTTP request
     */
    public static String buildParamListInHttpRequest(final List<NameValuePair> list) {
    	// Joins each pair as name=value, URL-encoding both sides, and puts "&" only between pairs.
    	// For example, [("a","1"),("q","x y")] gives "a=1&q=x+y", and an empty list gives "".
    	StringBuilder l_builder = new StringBuilder();
        for (int l_i = 0; l_i < list.size(); l_i++) {
        	l_builder.append(encodeParam(list.get(l_i).getName()));
        	l_builder.append("=");
        	l_builder.append(encodeParam(list.get(l_i).getValue()));

            if (l_i < list.size() - 1) {
            	l_builder.append("&");
            }
        }

        return l_builder.toString();
    }

    /**
     * URL-encodes as UTF-8, turning a space into '+'; null stays null.
     */
    private static String encodeParam(final String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
    
    public static boolean isHttp(final String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith(HTTP);
    }

    public static boolean isHttps(final String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith(HTTPS);
    }

    public static boolean isWap(final Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // For mobile data the extra info carries the APN name. No active network, or no extra
        // info, counts as not WAP.
        NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
        if (netinfo != null && netinfo.getExtraInfo() != null) {
            return netinfo.getExtraInfo().endsWith(NetworkUtils.WAP);
        }

        return false;
    }
    
    /**
     * Sets HttpClient's default proxy from the preferred APN's proxy column, and only while Wi-Fi
     * is switched off; the port is always DEFAULT_PROXY_PORT. With Wi-Fi on, no preferred APN row,
     * or a blank proxy, params are left as they were. Any exception, such as being denied access
     * to the APN table, is swallowed and leaves params unchanged.
     */
    public static void fillProxy(final Context context, final HttpParams params) {
        WifiManager l_wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isWifiOpen = l_wifiManager.isWifiEnabled();
        try {
            if (!isWifiOpen) {
                Cursor mCursor = null;
                try {
                    // for get proxy
                    String url = "content://telephony/carriers/preferapn";
                    Uri PREFERRED_APN_URI = Uri.parse(url);
                    mCursor = context.getContentResolver()
                            .query(PREFERRED_APN_URI, null, null, null, null);
                    // Only the first row returned by the preferred-APN query is read.
                    if (mCursor != null && mCursor.moveToNext()) {

                        String proxyHost =
                                mCursor.getString(mCursor.getColumnIndex("proxy"));

                        if (proxyHost != null && proxyHost.trim().length() > 0) {
                            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(
                                    proxyHost, NetworkUtils.DEFAULT_PROXY_PORT));
                        }
                    }
                } finally {
                    // The cursor is closed in finally so it is released even when reading the
                    // column throws.
                    if (mCursor != null && !mCursor.isClosed()) {
                        mCursor.close();
                    }
                }
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * 
     * Convert string to int, ignore negative value
     * 
     * @param value
     * @return the parsed value, or 0 if it is negative or invalid
     */
    public static int safePositiveInteger(final String value) {
        // Negative and unparsable input both map to 0. "42" gives 42 and "-5" gives 0; "abc" or
        // null give 0 after the stack trace is printed.
        int l_value = 0;
        try {
            l_value = Integer.parseInt(value);
        } catch (NumberFormatException l_exception) {
            l_exception.printStackTrace();
        }
        if (l_value < 0) {
            l_value = 0;
        }
        return l_value;
    }
    
    /**
     * 
     * Convert string to Date
     * 
     * @param strDate date in the form yyyy-MM-dd
     * @return the parsed date
     * @throws ParseException 
     */
    public static Date strToDate(final String strDate) throws ParseException {
        // A new formatter is made on each call because SimpleDateFormat keeps parse state and
        // cannot be shared between threads. parse reads from the start of the string, ignores
        // trailing text, and throws ParseException when the start does not fit yyyy-MM-dd.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.parse(strDate);
    }
    
    /**
     * 
     * Convert string to long, ignore negative value
     * 
     * @param value
     * @return the parsed value, or 0 if it is negative or invalid
     */
    public static long safePositiveLong(final String value) {
        // Same rules as safePositiveInteger, over the long range.
        long l_value = 0L;
        try {
            l_value = Long.parseLong(value);
        } catch (NumberFormatException l_exception) {
            l_exception.printStackTrace();
        }
        if (l_value < 0) {
            l_value = 0L;
        }
        return l_value;
    }
    
    /**
     * 
     * Filter the xml tags
     * 
     * @param xmlcontent
     * @param travelNotesToXmlTag names of the tags to remove
     * @return the content without the given tags
     */
    public static String filterXmlTags(final String xmlcontent,
            final List<String> travelNotesToXmlTag) {
        // For each tag name, removes every exact "<tag>" and "</tag>" but keeps the text between
        // them; with ["b"], "<b>hi</b>" becomes "hi". An opening tag with attributes, such as "<b
        // id=1>", does not match and stays. A null tag list returns the content unchanged.
        String l_xmlBody = xmlcontent;
        if (travelNotesToXmlTag != null) {
            for (String l_tag : travelNotesToXmlTag) {
                String l_leftBracket = "<";
                String l_rightBracket = ">";
                StringBuilder l_sb = new StringBuilder();
                l_sb.append(l_leftBracket);
                l_sb.append(l_tag);
                l_sb.append(l_rightBracket);
                String l_openTagLeft = l_sb.toString();
                String l_closeTagLeft = "</";
                StringBuilder l_sb2 = new StringBuilder();
                l_sb2.append(l_closeTagLeft);
                l_sb2.append(l_tag);
                l_sb2.append(l_rightBracket);
                String l_closeTagRight = l_sb2.toString();

                l_xmlBody = l_xmlBody.replaceAll(l_openTagLeft, "");
                l_xmlBody = l_xmlBody.replaceAll(l_closeTagRight, "");
            }
        }

        return l_xmlBody;
    }

    /**
     * check net is available
     *
     * @param context
     * @return true exist
     */
    public static boolean isNetworkConnected(final Context context) {
        // With an active network the answer is isConnected() || isAvailable(), so a network that
        // is available but still connecting counts as present. With no active network it falls
        // back to Wi-Fi and is true only if Wi-Fi is enabled and its state is CONNECTED.
        boolean l_isAvailable = true;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            l_isAvailable = networkInfo.isConnected() || networkInfo.isAvailable();
        } else {

            WifiManager wifiManager =
                    (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            boolean isWifiOpen = wifiManager.isWifiEnabled();
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State state = wifiNetworkInfo.getState();
            if (!isWifiOpen || !state.equals(NetworkInfo.State.CONNECTED)) {
                l_isAvailable = false;
            }
        }
        return l_isAvailable;
    }

    /**
     * pop out tips when network error
     *
     * @param context
     * @param isTips
     * @return whether the network is connected
     */
    public static boolean isNetworkConnected(final Context context, final boolean isTips) {
        // The R.string.network_fail toast appears only when isTips is set and there is no network;
        // the result is returned either way.
        boolean l_connected = NetworkUtils.isNetworkConnected(context);
        if (isTips && !l_connected) {
            Toast.makeText(context, R.string.network_fail, Toast.LENGTH_SHORT).show();
        }
        return l_connected;
    }

    /**
     * check net type
     *
     * @param context
     * @return name of the mobile network type
     */
    public static String getNetworkType(final Context context) {
        String reply = null;
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        // Only the listed radio technologies get a name. Every other value, including newer
        // network kinds, maps to "UNKNOWN", so the result is never null.
        switch (tManager.getNetworkType()) {
        case TelephonyManager.NETWORK_TYPE_UMTS:
            reply = "UMTS";
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            reply = "EDGE";
            break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            reply = "GPRS";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            reply = "EVDO 0";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            reply = "EVDO A";
            break;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            reply = "1xRTT";
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            reply = "CDMA";
            break;
        default:
            reply = "UNKNOWN";
        }
        return reply;
    }

    /**
     * True only when the active network's type is TYPE_WIFI. A null context, a missing service or
     * no active network gives false.
     */
    public static boolean isWifi(final Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connManager != null) {
                networkInfo = connManager.getActiveNetworkInfo();
            }

            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static String getProxyUrl(final Context context) {
        String proxyStr = null;
        // On Wi-Fi the result is null. Otherwise it is the system default proxy host from
        // android.net.Proxy, which is also null when none is set.
        if (!NetworkUtils.isWifi(context)) {
            proxyStr = Proxy.getDefaultHost();
        }

        return proxyStr;
    }
	
    /**
     * Reads the snapshot from the last initNetworkType call; nothing here refreshes it.
     */
    public static boolean isNetworkMobile() {
        return NetworkUtils.netWorkType == NETWORKTYPE_MOBILE;
    }

    public static boolean isNetworkWifi() {
        return NetworkUtils.netWorkType == NETWORKTYPE_WIFI;
    }

	/**
	 * Keeps the application context rather than the passed one, so the static field never holds an
	 * activity. Any active network that is not Wi-Fi is recorded as NETWORKTYPE_MOBILE, and no
	 * active network as NETWORKTYPE_INVALID. It must be called again after connectivity changes
	 * for the snapshot to stay current.
	 */
	public static void initNetworkType(final Context context) {
        sAppContext = context.getApplicationContext();
        ConnectivityManager mConnectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                NetworkUtils.netWorkType = NETWORKTYPE_WIFI;
            } else {
                NetworkUtils.netWorkType = NETWORKTYPE_MOBILE;
            }
        } else {
            NetworkUtils.netWorkType = NETWORKTYPE_INVALID;
        }
	}

   

    /** Whether the application has a network. */
    public static boolean isNetworkAvailable() {
        // Uses the context saved by initNetworkType, so it returns false before that has run.
        return sAppContext != null && isNetworkConnected(sAppContext);
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkAvailable(final Context context) {
        // A null context gives false instead of failing inside isNetworkConnected.
        return context != null && isNetworkConnected(context);
    }

    public static boolean isAvailable(final Context context) {
        return isNetworkAvailable(context);
    }

    /** Whether there is a network; without one, with isTips, the user is told. */
    public static boolean checkNetwork(final Context context, final boolean isTips) {
        return isNetworkConnected(context, isTips);
    }

    /** An address of the device: a file path or a file:// or content:// URI. */
    public static boolean isLocalUrl(final String url) {
        return url != null && (url.startsWith("/") || url.startsWith("file://") || url.startsWith("content://"));
    }

    public static boolean isNetworkUrl(final String url) {
        return isHttp(url) || isHttps(url);
    }
}
