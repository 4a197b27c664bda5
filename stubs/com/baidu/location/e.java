// Stand-in for the older location SDK's client, which the code names com.baidu.location.e:
// a(k) sets the option, b(c) registers and c(c) unregisters a listener, c() starts, d() stops,
// b() gives the last fix. There is no positioning here: it reports the fix that setLocation
// (a setting or a test) gives it, and nothing while none is given.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class e {

    private static final List<e> started = new ArrayList<e>();
    private static a current;

    private final List<c> listeners = new ArrayList<c>();
    private k option;

    public e(Context context) {
    }

    /** Sets the fix that every client reports; started clients report it at once. */
    public static synchronized void setLocation(a location) {
        current = location;
        for (e client : new ArrayList<e>(started)) {
            client.deliver(location);
        }
    }

    /**
     * Only stored: nothing here reads it, while the location SDK uses it to choose how and how
     * often to locate.
     */
    public void a(k option) {
        this.option = option;
    }

    public void b(c listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void c(c listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void c() {
        a location;
        synchronized (e.class) {
            if (!started.contains(this)) {
                started.add(this);
            }
            location = current;
        }
        if (location != null) {
            deliver(location);
        }
    }

    public void d() {
        synchronized (e.class) {
            started.remove(this);
        }
    }

    public a b() {
        synchronized (e.class) {
            return current;
        }
    }

    private void deliver(final a location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<c> copy;
                synchronized (listeners) {
                    copy = new ArrayList<c>(listeners);
                }
                for (c l : copy) {
                    l.a(location);
                }
            }
        });
    }
}
