/*
 * Singleton that gets the device position through the location SDK's LocationClient and, from that
 * position, looks up a nearby scene through NearGetSceneData. A location request starts the
 * client. Its callback stores the coordinates, stops the client and notifies every registered
 * LocationListener with Succeed or Error. A scene request chains onto this through a one-shot
 * listener that passes the coordinates to the scene lookup, whose result is cached in
 * mLocaSceneInfo and sent to LocaSceneListeners. The coordinates, retry count and cached scene are
 * instance state shared by these callbacks, and a debug preference can put a stored coordinate in
 * place of the real fix.
 */
package com.baidu.travel.util;

import android.content.Context;
import android.location.LocationManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.NearGetSceneData;
import com.baidu.travel.model.NearScene;
import com.baidu.travel.model.UserLocation;
import com.baidu.travel.manager.PreferenceHelper;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class LocationUtil {
	private static LocationUtil instance;
	private static String MOCK_COORDINATE_ENABLED = "mock_coordinate_enabled";
	private static String MOCK_LONGITUDE = "mock_longitude";
	private static String MOCK_LATITUDE = "mock_latitude";

	/**
	 * Last known coordinates in the bd09ll type. They stay 0.0 until a fix or the two-argument
	 * startRequestLocation sets them, and hasValidLocation rejects such zeros.
	 */
	double mLongitude = 0.0;
	double mLatitude = 0.0;
	/**
	 * Cached scene. It is written only through setLocaSceneInfo, so once set it is never replaced.
	 */
	LocalSceneInfo mLocaSceneInfo = null;

	/**
	 * Counts consecutive callbacks without a usable fix; it is reset on success and when the
	 * client gives up.
	 */
	int mRetryCount = 0;
	/**
	 * Each set is guarded by locking on the set itself. The notify methods copy it under that
	 * lock, so a listener may unregister itself while being called.
	 */
	private Set<LocationListener> mLocationListeners = new HashSet<LocationUtil.LocationListener>();
	private Set<LocaSceneListener> mLocaSceneListeners = new HashSet<LocationUtil.LocaSceneListener>();

	public static enum LocationType {
		Succeed, Error;
	}

	public static interface LocationListener {
		void onLocationListener(LocationType type, double latitude,
				double longitude);
	}

	public static interface LocaSceneListener {
		void onLocaSceneListener(LocalSceneInfo info);
	}

	/**
	 * Field initializers run before this body, so mLocationClient and mBDLocationListener already
	 * exist here. The client asks for GPS, bd09ll coordinates and a fix every 1000 ms with no
	 * address, and callbacks keep coming until the listener stops the client.
	 */
	private LocationUtil() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(false);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(mBDLocationListener);

		mRequestSceneData = new NearGetSceneData(BaiduTravelApp.getContext());
		mRequestSceneData
				.registerDataChangedListener(new LvyouData.DataChangedListener() {

					@Override
					public void DataStatusChanged(RequestTask taks,
							int modelChanged, int viewChanged) {
						if (modelChanged == LvyouData.DATA_SUCCESS) {
							NearScene scene = mRequestSceneData.getmScene();
							if (scene != null) {
								LocalSceneInfo info = new LocalSceneInfo();
								info.Latitude = mRequestSceneData.getLatitude();
								info.Longitude = mRequestSceneData
										.getLongitude();
								info.Id = scene.sId;
								info.Hadgone = scene.mhadgone;
								info.Layer = scene.getLayer();
								info.MapId = scene.mapid;
								info.Name = scene.sName;
								info.PicUrl = scene.sPicUrl;
								info.RemarkCount = scene.mRemarkCount;
								info.Score = scene.mScore;
								info.userLocation = scene.userLocation;
								info.FlightName = scene.flightName;
								setLocaSceneInfo(info);
							}
						}
						// Runs even on failure or when no scene came back, passing whatever is
						// cached (null or an earlier scene), so scene listeners always get an
						// answer.
						notifyLocaSceneListener(mLocaSceneInfo);
					}
				});
	}

	public static LocationUtil getInstance() {
		if (instance == null) {
			instance = new LocationUtil();
		}
		return instance;
	}

	public void registerLocationListener(LocationListener listener) {
		if (listener != null) {
			synchronized (mLocationListeners) {
				mLocationListeners.add(listener);
			}
		}
	}

	public void unregisterLocationListener(LocationListener listener) {
		if (listener != null) {
			synchronized (mLocationListeners) {
				mLocationListeners.remove(listener);
			}
		}
	}

	public void registerLocaSceneListener(LocaSceneListener listener) {
		if (listener != null) {
			synchronized (mLocaSceneListeners) {
				mLocaSceneListeners.add(listener);
			}
		}
	}

	public void unregisterLocaSceneListener(LocaSceneListener listener) {
		if (listener != null) {
			synchronized (mLocaSceneListeners) {
				mLocaSceneListeners.remove(listener);
			}
		}
	}

	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * Returns true if either the GPS or the network provider is enabled, so a device with network
	 * location only counts as open.
	 */
	public static boolean isGPSOpen(Context context) {
		if (context == null) {
			return false;
		}

		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean GPS = manager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		boolean isNetwork = manager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		return GPS || isNetwork;
	}

	/**
	 * Listeners are called on the copy, outside the lock, so a callback that registers or
	 * unregisters cannot deadlock or disturb the loop.
	 */
	final void notifyLocationListener(LocationType type, double latitude,
			double longitude) {
		Set<LocationListener> listeners;
		synchronized (mLocationListeners) {
			listeners = new HashSet<LocationListener>(mLocationListeners);
		}
		for (LocationListener listener : listeners) {
			listener.onLocationListener(type, latitude, longitude);
		}
	}

	final void notifyLocaSceneListener(LocalSceneInfo info) {
		Set<LocaSceneListener> listeners;
		synchronized (mLocaSceneListeners) {
			listeners = new HashSet<LocationUtil.LocaSceneListener>(
					mLocaSceneListeners);
		}
		for (LocaSceneListener listener : listeners) {
			listener.onLocaSceneListener(info);
		}
	}

	/**
	 * Takes the given coordinates as a fix with no hasValidLocation check. Note that listeners
	 * receive latitude before longitude, the reverse of this method's parameters.
	 */
	public void startRequestLocation(double longitude, double latitude) {
		if (!NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
			notifyLocationListener(LocationType.Error, 0.0, 0.0);
			return;
		}

		mLongitude = longitude;
		mLatitude = latitude;
		notifyLocationListener(LocationType.Succeed, mLatitude, mLongitude);
	}

	/**
	 * Only starts the client; the result arrives later through mBDLocationListener. An exception
	 * from start is printed and swallowed, and no Error is sent to listeners for it.
	 */
	public void startRequestLocation() {
		if (!NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
			notifyLocationListener(LocationType.Error, 0.0, 0.0);
			return;
		}

		try {
			synchronized (this) {
				mLocationClient.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A cached scene is answered at once. When offline, listeners get the cached value, which is
	 * null at this point.
	 */
	public void startRequestLocaSceneInfo() {
		if (mLocaSceneInfo != null) {
			notifyLocaSceneListener(mLocaSceneInfo);
			return;
		}

		if (!NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
			notifyLocaSceneListener(mLocaSceneInfo);
			return;
		}

		// One-shot listener. It removes itself after its first callback, which works because
		// notifyLocationListener iterates a copy.
		registerLocationListener(new LocationListener() {

			@Override
			public void onLocationListener(LocationType type, double latitude,
					double longitude) {
				if (type == LocationType.Succeed) {
					mRequestSceneData.setLatitude(latitude);
					mRequestSceneData.setLongitude(longitude);
					mRequestSceneData.requestData();
				} else {
					notifyLocaSceneListener(mLocaSceneInfo);
				}

				unregisterLocationListener(this);
			}

		});

		// This must come after the registration above, or the first fix could be reported before
		// anyone listens for it.
		startRequestLocation();
	}

	public double getLongitude() {
		return mLongitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public LocalSceneInfo getLocaSceneInfo() {
		return mLocaSceneInfo;
	}

	/**
	 * The first stored scene wins. For example, with scene A cached, a later successful lookup for
	 * B is ignored, and listeners are still told A.
	 */
	public void setLocaSceneInfo(LocalSceneInfo info) {
		if (mLocaSceneInfo == null) {
			mLocaSceneInfo = info;
		}
	}

	public static class LocalSceneInfo implements Serializable {
		private static final long serialVersionUID = -7096304096477415008L;
		public String Id;
		public double Longitude = 0.0;
		public double Latitude = 0.0;
		public String Name;
		public String Layer = "4";
		public int Hadgone;
		public String MapId;
		public String PicUrl;
		public int RemarkCount;
		public int Score;
		public UserLocation userLocation;
		public String FlightName;
		/** 0 at home, 1 abroad, -1 not known; a scene found by this (domestic) location is at home. */
		public int isAbroad = 0;
	}

	/** The located city as JSON, kept from the HERE lookup. */
	private String mTemporaryCityJson;

	public void setTemporaryCityJson(String cityJson) {
		mTemporaryCityJson = cityJson;
	}

	/**
	 * Both values must be more than 0.1 away from zero. The default (0.0, 0.0) fails, and (116.4,
	 * 39.9) passes.
	 */
	public static boolean hasValidLocation(double mLongitude, double mLatitude) {
		return Math.abs(mLongitude) > 0.1 && Math.abs(mLatitude) > 0.1;
	}

	private BDLocationListener mBDLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			boolean isSuc = false;
			try {
				// Accepts GPS and network fixes plus the two further type codes listed; any other
				// type counts as a failed callback.
				if (location != null
						&& (location.getLocType() == BDLocation.TypeGpsLocation
								|| location.getLocType() == BDLocation.TypeNetWorkLocation
								|| location.getLocType() == 65 || location
								.getLocType() == 68)) {
					synchronized (LocationUtil.this) {
						// With the debug mock on, the stored coordinate replaces the fix.
						if (!getMockCoordinateEnabled()) {
							mLongitude = location.getLongitude();
							mLatitude = location.getLatitude();
						} else {
							mLongitude = getMockLongitude();
							mLatitude = getMockLatitude();
						}
						isSuc = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// give up after the third failed fix
				if (!isSuc) {
					// Between failures the client keeps scanning every second. When it gives up,
					// the Error carries the last stored coordinates, not zeros.
					if (mRetryCount >= 2) {
						mLocationClient.stop();
						mRetryCount = 0;
						notifyLocationListener(LocationType.Error, mLatitude,
								mLongitude);
					} else {
						mRetryCount++;
					}
				} else {
					mRetryCount = 0;
					mLocationClient.stop();
					// A fix at or near (0,0), including a mock left at its 0.0 default, is
					// reported as Error even though a position was received.
					if (LocationUtil.hasValidLocation(mLongitude, mLatitude)) {
						notifyLocationListener(LocationType.Succeed, mLatitude,
								mLongitude);
					} else {
						notifyLocationListener(LocationType.Error, mLatitude,
								mLongitude);
					}
				}
			}

		}
	};

	LocationClient mLocationClient = new LocationClient(
			BaiduTravelApp.getContext());
	NearGetSceneData mRequestSceneData;

	/**
	 * getX returns the longitude and getY the latitude; the other argument is ignored.
	 */
	public static double getX(double latitude, double longitude) {
		return longitude;
	}

	public static double getY(double latitude, double longitude) {
		return latitude;
	}

	public static boolean getMockCoordinateEnabled() {
		return PreferenceHelper.getBoolean(BaiduTravelApp.getContext(), MOCK_COORDINATE_ENABLED, false);
	}

	public static void setMockCoordinateEnabled(boolean value) {
		PreferenceHelper.setBoolean(BaiduTravelApp.getContext(), MOCK_COORDINATE_ENABLED, value);
	}

	/**
	 * Defaults to 0.0f, which hasValidLocation treats as no location.
	 */
	public static float getMockLongitude() {
		return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getFloat(MOCK_LONGITUDE, 0.0f);
	}

	public static float getMockLatitude() {
		return PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).getFloat(MOCK_LATITUDE, 0.0f);
	}

	/**
	 * Takes latitude first and longitude second; commit writes both values in one synchronous
	 * edit.
	 */
	public static void setMockCoordinate(float latitude, float longitde) {
		PreferenceHelper.getTravelDefaultPreferences(BaiduTravelApp.getContext()).edit()
				.putFloat(MOCK_LATITUDE, latitude).putFloat(MOCK_LONGITUDE, longitde).commit();
	}

	/**
	 * When city equals province, the name appears twice, followed by district, street and number.
	 * Otherwise the result is city, street and number with no district. With no cached user
	 * location it returns an empty string.
	 */
	public String getAddress() {
		if (mLocaSceneInfo != null && mLocaSceneInfo.userLocation != null) {
			if (!TextUtils.isEmpty(mLocaSceneInfo.userLocation.city)
					&& mLocaSceneInfo.userLocation.city
							.equals(mLocaSceneInfo.userLocation.province)) {
				return mLocaSceneInfo.userLocation.province
						+ mLocaSceneInfo.userLocation.city
						+ mLocaSceneInfo.userLocation.district
						+ mLocaSceneInfo.userLocation.street
						+ mLocaSceneInfo.userLocation.street_number;
			} else {
				return mLocaSceneInfo.userLocation.city
						+ mLocaSceneInfo.userLocation.street
						+ mLocaSceneInfo.userLocation.street_number;
			}
		}

		return "";
	}

	/**
	 * Unlike getAddress, this always includes the district and never the province.
	 */
	public String getCityAddress() {
		if (mLocaSceneInfo != null && mLocaSceneInfo.userLocation != null) {
			return mLocaSceneInfo.userLocation.city + mLocaSceneInfo.userLocation.district
					+ mLocaSceneInfo.userLocation.street
					+ mLocaSceneInfo.userLocation.street_number;
		}

		return "";
	}

}
