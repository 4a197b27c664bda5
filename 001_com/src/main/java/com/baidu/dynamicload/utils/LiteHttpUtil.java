/*
 * Wraps one shared LiteHttp client, created on the first getInstance call. downloadFile builds a
 * FileRequest for a URL and target path, binds the caller's HttpListener to it, and hands the
 * request to that client.
 */
package com.baidu.dynamicload.utils;

import android.content.Context;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.FileRequest;

public class LiteHttpUtil {
    private static LiteHttpUtil instance;
    private LiteHttp liteHttp;

    /**
     * Only the first call's context is used, and later calls return the existing instance
     * unchanged.
     */
    public static LiteHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LiteHttpUtil(context);
        }

        return instance;
    }

    private LiteHttpUtil(Context context) {
        initLiteHttp(context);
    }

    private void initLiteHttp(Context context) {
        HttpConfig config = new HttpConfig(context)
                .c(false).b(true).a(true)
                .a(10000, 10000);
        liteHttp = LiteHttp.a(config);
    }

    public void downloadFile(String url, String filePath, HttpListener listener) {
        FileRequest fileRequest = new FileRequest(url, filePath);
        liteHttp.a(fileRequest.a(listener));
    }

}
