// Stand-in for the HERE SDK's search ResultListener (com.here.android.mpa.search).
package com.here.android.mpa.search;

public interface ResultListener<T> {
    void onCompleted(T result, ErrorCode error);
}
