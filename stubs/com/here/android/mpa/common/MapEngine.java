// Stand-in for the HERE SDK's MapEngine (com.here.android.mpa.common). There is no map engine to load: init
// reports success at once, so the stand-in map and positioning classes can be used.
package com.here.android.mpa.common;

import android.content.Context;

public class MapEngine {

    private static final MapEngine INSTANCE = new MapEngine();

    public static MapEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OnEngineInitListener listener) {
        listener.onEngineInitializationCompleted(OnEngineInitListener.Error.NONE);
    }
}
