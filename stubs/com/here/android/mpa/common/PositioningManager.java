// Stand-in for the HERE SDK's PositioningManager (com.here.android.mpa.common). There is no positioning here: once
// started it reports the position that setPosition (a setting or a test) gives it, and while none is given it
// reports the fix as unavailable.
package com.here.android.mpa.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PositioningManager {

    public enum LocationMethod {
        GPS, NETWORK, GPS_NETWORK
    }

    public enum LocationStatus {
        AVAILABLE, OUT_OF_SERVICE, TEMPORARILY_UNAVAILABLE
    }

    public interface OnPositionChangedListener {
        void onPositionUpdated(LocationMethod method, GeoPosition position, boolean isMapMatched);

        void onPositionFixChanged(LocationMethod method, LocationStatus status);
    }

    private static final PositioningManager INSTANCE = new PositioningManager();
    private static GeoPosition position;

    private final List<WeakReference<OnPositionChangedListener>> listeners =
            new ArrayList<WeakReference<OnPositionChangedListener>>();
    private LocationMethod method;

    public static PositioningManager getInstance() {
        return INSTANCE;
    }

    /** Sets the position that the manager reports (null: none). */
    public static synchronized void setPosition(GeoPosition newPosition) {
        position = newPosition;
    }

    public synchronized GeoPosition getPosition() {
        return method == null ? null : position;
    }

    public synchronized void addListener(WeakReference<OnPositionChangedListener> listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(OnPositionChangedListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            OnPositionChangedListener l = listeners.get(i).get();
            if (l == null || l == listener) {
                listeners.remove(i);
            }
        }
    }

    public boolean start(final LocationMethod locationMethod) {
        synchronized (this) {
            method = locationMethod;
        }
        // Each start posts a single report to the main thread, and setPosition notifies no one, so
        // listeners hear of a new position only on the next start. The SDK's manager keeps sending
        // updates while it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(locationMethod);
            }
        });
        return true;
    }

    public synchronized void stop() {
        method = null;
    }

    private void report(LocationMethod locationMethod) {
        List<OnPositionChangedListener> copy = new ArrayList<OnPositionChangedListener>();
        GeoPosition current;
        synchronized (this) {
            if (method == null) {
                return;
            }
            current = position;
            for (WeakReference<OnPositionChangedListener> ref : listeners) {
                if (ref.get() != null) {
                    copy.add(ref.get());
                }
            }
        }
        for (OnPositionChangedListener l : copy) {
            if (current != null) {
                l.onPositionUpdated(locationMethod, current, false);
            } else {
                l.onPositionFixChanged(locationMethod, LocationStatus.TEMPORARILY_UNAVAILABLE);
            }
        }
    }
}
