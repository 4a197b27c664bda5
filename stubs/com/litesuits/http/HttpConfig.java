// Stand-in for the lite-http library's HttpConfig (com.litesuits.http). The code names its setters by letters:
// a(connectTimeoutMs, socketTimeoutMs) sets the timeouts; a(boolean), b(boolean), c(boolean) set library options
// that the stand-in does not need, kept as given.
package com.litesuits.http;

import android.content.Context;

public class HttpConfig {

    int connectTimeout = 20000;
    int socketTimeout = 20000;
    boolean optionA, optionB, optionC;

    public HttpConfig(Context context) {
    }

    public HttpConfig a(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        return this;
    }

    public HttpConfig a(boolean on) {
        optionA = on;
        return this;
    }

    public HttpConfig b(boolean on) {
        optionB = on;
        return this;
    }

    public HttpConfig c(boolean on) {
        optionC = on;
        return this;
    }
}
