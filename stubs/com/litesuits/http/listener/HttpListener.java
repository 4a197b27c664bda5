// Stand-in for the lite-http library's HttpListener (com.litesuits.http.listener): the callbacks of a request.
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

public class HttpListener {

    private final boolean runOnUiThread;
    private final boolean readingNotify;
    private final boolean uploadingNotify;

    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.runOnUiThread = runOnUiThread;
        this.readingNotify = readingNotify;
        this.uploadingNotify = uploadingNotify;
    }

    public final boolean isRunOnUiThread() {
        return runOnUiThread;
    }

    public final boolean isReadingNotify() {
        return readingNotify;
    }

    public void onSuccess(Object data, Response response) {
    }

    public void onFailure(HttpException e, Response response) {
    }

    public void onLoading(AbstractRequest request, long total, long len) {
    }
}
