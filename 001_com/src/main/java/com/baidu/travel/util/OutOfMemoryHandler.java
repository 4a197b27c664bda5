/*
 * Requests a garbage collection when native heap use reaches a fixed threshold, logging under
 * OOM_TAG each time it does.
 */
package com.baidu.travel.util;

import android.os.Debug;

/**
 * Full GC into the recycling waiting
 */
public class OutOfMemoryHandler {

    /** OOM under the trace TAG */
    public static final String OOM_TAG = "outofmemory";

    /** heap critical size */
    public static final long TRESHOLD_HEAP_SIZE = 20400000L;

    /**
     * 
     * After calling heap memory is greater than or equal to a threshold
     * fullgc
     * 
     */
    public static void gcIfAllocateOutOfHeapSize() {
        // The allocated native heap size in bytes is divided by 1024 before being compared with
        // TRESHOLD_HEAP_SIZE.
        if (Debug.getNativeHeapAllocatedSize() / 1024 >= TRESHOLD_HEAP_SIZE) {
            handle();
        }
    }
    
    /**
     * Handle oom
     */
    public static void handle() {
    	LogUtil.d(OOM_TAG, "handle oom error");
    	// System.gc is only a request; the runtime may not collect right away.
    	System.gc();
    }
}
