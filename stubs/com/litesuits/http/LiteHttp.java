// Stand-in for the lite-http library's LiteHttp (com.litesuits.http). a(config) makes a client; a(request) runs a
// file download on a background thread with HttpURLConnection, writes the body to the request's file and reports
// progress, success (the file) or failure to the request's listener (on the main thread when it asks for that).
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.response.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LiteHttp {

    /**
     * Only the two timeouts are read from this config. The flags set by its a, b and c setters
     * change nothing in this stub, whereas the library acts on its config options.
     */
    private final HttpConfig config;

    private LiteHttp(HttpConfig config) {
        this.config = config;
    }

    public static LiteHttp a(HttpConfig config) {
        return new LiteHttp(config);
    }

    public void a(final FileRequest request) {
        new Thread("LiteHttp-download") {
            @Override
            public void run() {
                download(request);
            }
        }.start();
    }

    private void download(final FileRequest request) {
        final HttpListener listener = request.getHttpListener();
        int status = -1;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(config.connectTimeout);
            conn.setReadTimeout(config.socketTimeout);
            status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            final long total = conn.getContentLength();
            File file = request.getFile();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long loaded = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    loaded += n;
                    if (listener != null && listener.isReadingNotify()) {
                        final long len = loaded;
                        deliver(listener, new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoading(request, total, len);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            final Response response = new Response(request, status);
            if (listener != null) {
                deliver(listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(request.getFile(), response);
                    }
                });
            }
        } catch (final IOException e) {
            final Response response = new Response(request, status);
            if (listener != null) {
                deliver(listener, new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(new HttpException(e.getMessage(), e), response);
                    }
                });
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void deliver(HttpListener listener, Runnable callback) {
        if (listener.isRunOnUiThread()) {
            new Handler(Looper.getMainLooper()).post(callback);
        } else {
            callback.run();
        }
    }
}
