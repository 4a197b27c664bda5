// Stand-in for the HERE SDK's OnEngineInitListener (com.here.android.mpa.common).
package com.here.android.mpa.common;

public interface OnEngineInitListener {

    enum Error {
        /**
         * The SDK's enum lists more errors.
         */
        NONE, UNKNOWN
    }

    void onEngineInitializationCompleted(Error error);
}
