/*
 * Base of the request tasks: subclasses supply the three steps and run puts them in order.
 * onHttpResponse only ever sees a non-null body, and onHttpError runs in its place when there is
 * none.
 */
package com.baidu.travel.net;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request run on the calling thread: run() sends it (onHttpRequest, which returns the body or
 * null) and returns the body turned into its response (onHttpResponse); a request with no body
 * calls onHttpError and returns null.
 */
public abstract class AbstractHttpTask<T> {

    protected abstract Object onHttpRequest();

    protected abstract T onHttpResponse(Object body);

    protected abstract void onHttpError();

    public T run() {
        Object body = onHttpRequest();
        if (body == null) {
            onHttpError();
            return null;
        }
        return onHttpResponse(body);
    }

    /** The pairs keys[i]=values[i]. */
    protected ArrayList<BasicNameValuePair> getParameterList(String[] keys, String[] values) {
        ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        // Pairs stop at the shorter array: 3 keys and 2 values give 2 pairs, and the extra key is
        // dropped.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            list.add(new BasicNameValuePair(keys[i], values[i]));
        }
        return list;
    }
}
