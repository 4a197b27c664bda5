// Stand-in for the lite-http library's AbstractRequest (com.litesuits.http.request): a URL and its listener.
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;

public abstract class AbstractRequest {

    private final String url;
    private HttpListener listener;

    protected AbstractRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public HttpListener getHttpListener() {
        return listener;
    }

    void setHttpListener(HttpListener listener) {
        this.listener = listener;
    }
}
