// Stand-in for the location SDK's LocationClient (com.baidu.location). There is no positioning here: a client
// reports the location that setLocation (a setting or a test) gives it, and nothing while none is given.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final List<LocationClient> started = new ArrayList<LocationClient>();
    private static BDLocation current;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;

    public LocationClient(Context context) {
    }

    /** Sets the location that every client reports; started clients report it at once. */
    public static synchronized void setLocation(BDLocation location) {
        current = location;
        for (LocationClient client : new ArrayList<LocationClient>(started)) {
            client.deliver(location);
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Only stored: nothing here reads it, while the location SDK uses it to choose how and how
     * often to locate.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        BDLocation location;
        synchronized (LocationClient.class) {
            if (!started.contains(this)) {
                started.add(this);
            }
            location = current;
        }
        if (location != null) {
            deliver(location);
        }
    }

    public void stop() {
        synchronized (LocationClient.class) {
            started.remove(this);
        }
    }

    public BDLocation getLastKnownLocation() {
        synchronized (LocationClient.class) {
            return current;
        }
    }

    private void deliver(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
