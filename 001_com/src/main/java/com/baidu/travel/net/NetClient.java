/*
 * Sends the app's HTTP requests over HttpURLConnection and returns each response body as a UTF-8
 * string, or null on failure. Every public send method builds an HttpEntity and hands it to
 * request: no entity for GET, a URL-encoded form, or a multipart body started by newMultipart.
 * request chooses GET or POST by whether that entity is null. It also attaches the BDUSS login
 * cookie when UserCenterManager has one, and on every response it lets readBaiduId store any
 * BAIDUID cookie in the static sBaiduId that getBaiduId returns. The calling thread waits until
 * the whole body has been read.
 */
package com.baidu.travel.net;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.DataRequestParam;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

/**
 * The HTTP client of the app: GET (downloadString), form POST (uploadString), multipart POST
 * (uploadStringWithFile, postData). Each returns the response body, or null when the request
 * failed (no connection, an I/O error or an HTTP status other than 2xx).
 */
public class NetClient {

    private static final String TAG = "NetClient";
    /**
     * Timeouts are in milliseconds: 20 s to open the connection and 30 s for each blocking read of
     * the response.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 30000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The BAIDUID cookie that the server last set. */
    private static String sBaiduId = "";

    public static boolean isNetworkConnected() {
        return isNetworkConnected(BaiduTravelApp.getContext());
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context counts as no connection, so a call made before the application context
        // exists gets false.
        return context != null && NetworkUtils.isNetworkConnected(context);
    }

    public static String downloadString(Context context, String url) {
        return request(context, url, null);
    }

    public static String uploadString(Context context, String url, List<? extends NameValuePair> params) {
        try {
            // The form entity's constructor declares UnsupportedEncodingException, which is an
            // IOException. It is caught here so the method keeps returning null on failure instead
            // of throwing.
            return request(context, url, new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (IOException e) {
            LogUtil.e(TAG, "uploadString " + e);
            return null;
        }
    }

    public static String uploadStringWithFile(Context context, String url, List<? extends NameValuePair> params,
            String fileKey, File file) {
        MultipartEntityBuilder builder = newMultipart(params);
        // Form fields come first, then the file part under fileKey. The file's bytes are read only
        // when request writes the body to the connection.
        builder.addPart(fileKey, new FileBody(file));
        return request(context, url, builder.build());
    }

    /**
     * params go as form fields. The ContentBody values of bodies make it multipart; its other
     * values go as fields too.
     */
    public static String postData(Context context, String url, List<? extends NameValuePair> params,
            DataRequestParam bodies) {
        // This first pass only decides the encoding: a single ContentBody anywhere in bodies makes
        // the whole request multipart.
        boolean multipart = false;
        Iterator<Map.Entry<String, Object>> it = bodies == null ? null : bodies.getAll();
        while (it != null && it.hasNext()) {
            if (it.next().getValue() instanceof ContentBody) {
                multipart = true;
            }
        }
        // With no ContentBody, the request is a URL-encoded form of params alone, and the values
        // in bodies are not sent on this path.
        if (!multipart) {
            return uploadString(context, url, params);
        }
        MultipartEntityBuilder builder = newMultipart(params);
        // getAll is called again because the first pass used up its iterator.
        it = bodies.getAll();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            Object value = entry.getValue();
            if (value instanceof ContentBody) {
                builder.addPart(entry.getKey(), (ContentBody) value);
            } else if (value instanceof String) {
                builder.addTextBody(entry.getKey(), (String) value, ContentType.create("text/plain", UTF8));
            } else if (value instanceof String[]) {
                // An array repeats its key: {"tag": ["a", "b"]} becomes two text parts, both named
                // tag.
                for (String v : (String[]) value) {
                    builder.addTextBody(entry.getKey(), v, ContentType.create("text/plain", UTF8));
                }
            }
        }
        return request(context, url, builder.build());
    }

    /**
     * A response is good when it is JSON with errno 0.
     */
    public static boolean isGoodResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            // optInt gives -1 when errno is missing, so {"data":{}} fails. A body that is not a
            // JSON object throws and fails too, while {"errno":0} passes.
            return new JSONObject(response).optInt("errno", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getBaiduId(Context context) {
        return sBaiduId;
    }

    private static MultipartEntityBuilder newMultipart(List<? extends NameValuePair> params) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // BROWSER_COMPATIBLE writes the part headers the way a browser form does, and the UTF-8
        // charset is used for the text in them.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setCharset(UTF8);
        if (params != null) {
            for (NameValuePair pair : params) {
                // A null value is sent as an empty field instead of being passed on as null.
                builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(),
                        ContentType.create("text/plain", UTF8));
            }
        }
        return builder;
    }

    /**
     * GET when body is null, else POST with body.
     */
    private static String request(Context context, String url, HttpEntity body) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // The login cookie is looked up on every request, so a login or logout takes effect on
            // the next call. Without a context the request goes without the cookie.
            String bduss = context == null ? null : UserCenterManager.getBduss(context);
            if (!TextUtils.isEmpty(bduss)) {
                conn.setRequestProperty("Cookie", "BDUSS=" + bduss);
            }
            if (body != null) {
                // The method, the output flag and the Content-Type header must all be set before
                // getOutputStream, because that call opens the connection.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", body.getContentType().getValue());
                OutputStream os = conn.getOutputStream();
                body.writeTo(os);
                os.close();
            }
            // getResponseCode sends the request if it has not been sent yet and blocks until the
            // status line arrives; the response headers can only be read after it.
            int code = conn.getResponseCode();
            // readBaiduId runs before the status check, so even a failed response can replace the
            // stored BAIDUID.
            readBaiduId(conn);
            // Any status outside 200-299, 3xx included, gives null without the body being read.
            if (code < 200 || code >= 300) {
                LogUtil.e(TAG, "HTTP " + code + " " + url);
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The whole body is buffered and decoded only once it is complete, so a multi-byte
            // UTF-8 character split across two 4096-byte reads still decodes correctly.
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            is.close();
            return new String(bos.toByteArray(), UTF8);
        } catch (IOException e) {
            LogUtil.e(TAG, "request " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                // disconnect runs on success and on failure alike, so the connection is always
                // released.
                conn.disconnect();
            }
        }
    }

    private static void readBaiduId(HttpURLConnection conn) {
        List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
        if (cookies == null) {
            return;
        }
        for (String cookie : cookies) {
            // For "BAIDUID=abc; path=/" the stored value is "abc"; with no ';' it is everything
            // after "BAIDUID=". When several headers match, the last one wins.
            if (cookie.startsWith("BAIDUID=")) {
                int end = cookie.indexOf(';');
                sBaiduId = cookie.substring("BAIDUID=".length(), end < 0 ? cookie.length() : end);
            }
        }
    }
}
