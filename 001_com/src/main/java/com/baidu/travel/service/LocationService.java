/*
 * A process-wide singleton around client e. start passes listener to the client. Each non-null fix
 * is kept as lastLocation, then given first to the single LocationCallback and then to a copy of
 * the ILocationCallback list. stop undoes start, and startLocating and stopLocating are the same
 * calls.
 */
package com.baidu.travel.service;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.a;
import com.baidu.location.c;
import com.baidu.location.e;
import com.baidu.location.k;

import java.util.ArrayList;
import java.util.List;

/**
 * The location service of the older screens, on the older location client: one shared service
 * that keeps the last fix and tells its callback each new one.
 */
public class LocationService implements GpsLocator {

	private static LocationService instance;

	private final Context context;
	private final e client;
	private LocationCallback callback;
	private final List<ILocationCallback> callbacks = new ArrayList<ILocationCallback>();
	private a lastLocation;

	private final c listener = new c() {
		@Override
		public void a(a location) {
			// Null fixes are dropped and leave lastLocation as it was.
			if (location == null) {
				return;
			}
			lastLocation = location;
			// Read once into a local, so a setLocationCallback(null) from another thread cannot
			// clear it between the check and the call.
			LocationCallback cb = callback;
			if (cb != null) {
				cb.onLocationChanged(location);
			}
			List<ILocationCallback> listeners;
			synchronized (callbacks) {
				// A copy, so a callback can remove itself during onLocating.
				listeners = new ArrayList<ILocationCallback>(callbacks);
			}
			for (ILocationCallback listener : listeners) {
				listener.onLocating(location);
			}
		}
	};

	private LocationService(Context context) {
		this.context = context.getApplicationContext();
		client = new e(this.context);
		k option = new k();
		option.a(true);
		option.a("bd09ll");
		option.a(5000);
		client.a(option);
	}

	/**
	 * Only the first context is used; later ones are ignored.
	 */
	public static synchronized LocationService getInstance(Context context) {
		if (instance == null) {
			instance = new LocationService(context);
		}
		return instance;
	}

	public static GpsLocator getGpsLocator(Context context) {
		return getInstance(context);
	}

	/**
	 * The last fix, or the client's last one while none has come.
	 */
	public a getLastLocation() {
		// lastLocation is set only by listener, so before the first fix this falls back to
		// client.b().
		return lastLocation != null ? lastLocation : client.b();
	}

	@Override
	public boolean isGpsEnabled() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Checks the GPS provider only; isEnabled also accepts the network provider.
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Whether a fix can come: the GPS or the network provider is on.
	 */
	public boolean isEnabled() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	@Override
	public void start() {
		client.c(listener);
		client.b(listener);
		client.c();
	}

	@Override
	public void stop() {
		client.d();
		client.c(listener);
	}

	@Override
	public void setLocationCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/**
	 * Null and duplicate callbacks are ignored.
	 */
	public void addCallback(ILocationCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void removeCallback(ILocationCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public void startLocating() {
		start();
	}

	public void stopLocating() {
		stop();
	}
}
