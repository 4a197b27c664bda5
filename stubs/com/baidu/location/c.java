// Stand-in for the older location SDK's location listener, which the code names com.baidu.location.c.
package com.baidu.location;

public interface c {
    /** Receives a location fix. */
    void a(a location);
}
