package com.baidu.travel.service;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.location.a;
import com.baidu.location.c;
import com.baidu.location.e;
import com.baidu.location.k;

/**
 * The location service of the older screens, on the older location client: one shared service
 * that keeps the last fix and tells its callback each new one.
 */
public class LocationService implements GpsLocator {

	private static LocationService instance;

	private final Context context;
	private final e client;
	private LocationCallback callback;
	private a lastLocation;

	private final c listener = new c() {
		@Override
		public void a(a location) {
			if (location == null) {
				return;
			}
			lastLocation = location;
			LocationCallback cb = callback;
			if (cb != null) {
				cb.onLocationChanged(location);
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
		return lastLocation != null ? lastLocation : client.b();
	}

	@Override
	public boolean isGpsEnabled() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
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
}
