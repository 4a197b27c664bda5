/*
 * Gets the device position through the HERE SDK and turns it into a country check, a
 * reverse-geocoded Address, or a nearby scene from the travel backend. The entry points first
 * initialise MapEngine. After that, the positioning ones either use LocationUtil's mock
 * coordinates or register a one-shot PositioningManager listener and start GPS_NETWORK
 * positioning. Because the manager gets only a WeakReference, each listener is also held in the
 * static sPositionListeners set, and whichever callback runs first stops positioning and
 * unregisters it. Scene lookups go through requestSceneData, whose result is mapped onto the
 * different listener interfaces.
 */
package com.baidu.travel.util;

import android.content.Context;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.data.NearGetSceneData;
import com.baidu.travel.model.NearScene;
import com.baidu.travel.model.TravelLocation;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.GeoPosition;
import com.here.android.mpa.common.MapEngine;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.common.PositioningManager;
import com.here.android.mpa.search.Address;
import com.here.android.mpa.search.ErrorCode;
import com.here.android.mpa.search.ResultListener;
import com.here.android.mpa.search.ReverseGeocodeRequest;

import cn.jingling.lib.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class HereLocationUtil {

	static String TAG = HereLocationUtil.class.getSimpleName();
	private static String MOCK_COORDINATE_ENABLED ="mock_coordinate_enabled_here";
	/**
	 * Stores the flag under MOCK_COORDINATE_ENABLED in the app preferences, and the getter
	 * defaults to false. The location methods in this class check LocationUtil's mock flag, not
	 * this preference.
	 */
	public static void setMockCoordinateEnabled(boolean enabled) {
		PreferenceHelper.setBoolean(BaiduTravelApp.getContext(), MOCK_COORDINATE_ENABLED, enabled);
	}

	public static boolean getMockCoordinateEnabled(){
		return PreferenceHelper.getBoolean(BaiduTravelApp.getContext(), MOCK_COORDINATE_ENABLED, false);
	}

	private static final Set<PositioningManager.OnPositionChangedListener> sPositionListeners =
			new HashSet<PositioningManager.OnPositionChangedListener>();

	/**
	 * Adds the listener to sPositionListeners and returns it, so registration can be written
	 * inline. The set keeps the listener reachable while the manager holds only a weak reference.
	 */
	private static PositioningManager.OnPositionChangedListener hold(PositioningManager.OnPositionChangedListener l) {
		sPositionListeners.add(l);
		return l;
	}
	
	/**
	 * Used by startUserLocation(Context, HereUserListener) to report the country found by reverse
	 * geocoding.
	 */
	public interface HereUserListener {
		void isInChina();
		void isInForegin();
		void onFail();
	}
	
	public interface HereSceneListener {
		void onSucess(LocalSceneInfo sceneInfo);
		void onFail();
	}

	/**
	 * Listener of the local tab's HERE location: a failed fix gives onLocationFailured, a found
	 * scene onHereWaitForResultSuccess with its id and layer.
	 */
	public interface HereLocationListener {
		void onLocationSuccess(String sceneJson);
		void onLocationFailured();
		void onHereWaitForResultSuccess(String Id, String level);
		void onHereWaitForResultFailed();
	}

	public interface PositioningListener {
		void onLocation(String cityName);
	}

	/** Gets the user's position, or null when none can be had. */
	public interface OnLocationClientListener {
		void onLocationChanged(TravelLocation location);
	}

	/**
	 * The user's current position from the HERE positioning, given once; null when the engine
	 * fails or has no position.
	 */
	public static void startUserLocation(Context context, final OnLocationClientListener listener) {
		MapEngine.getInstance().init(context, new OnEngineInitListener() {
			@Override
			public void onEngineInitializationCompleted(Error error) {
				GeoPosition position = error == OnEngineInitListener.Error.NONE
						? PositioningManager.getInstance().getPosition() : null;
				if (position == null) {
					listener.onLocationChanged(null);
					return;
				}
				TravelLocation location = new TravelLocation();
				// Degrees become integer microdegrees through the 1E6 factor, truncated by the
				// cast; for example, a latitude of 39.915 gives 39915000.
				location.point = new GeoPoint((int) (position.getCoordinate().getLatitude() * 1E6),
						(int) (position.getCoordinate().getLongitude() * 1E6));
				listener.onLocationChanged(location);
			}
		});
	}

	/**
	 * Adapts the static scene lookup to HereLocationListener; from here only
	 * onHereWaitForResultSuccess and onLocationFailured are ever called.
	 */
	public void startLoationAndRequestSceneData(Context context, final HereLocationListener listener) {
		startLoationAndRequestSceneData(context, new HereSceneListener() {
			@Override
			public void onSucess(LocalSceneInfo sceneInfo) {
				listener.onHereWaitForResultSuccess(sceneInfo.Id, sceneInfo.Layer);
			}

			@Override
			public void onFail() {
				listener.onLocationFailured();
			}
		});
	}

	/**
	 * Gives the name of the scene (city) at the HERE fix; nothing when none is found.
	 */
	public void startLoation(Context context, final PositioningListener listener) {
		// A failed lookup calls nothing on the listener, so a caller may never hear back.
		startLoationAndRequestSceneData(context, new HereSceneListener() {
			@Override
			public void onSucess(LocalSceneInfo sceneInfo) {
				listener.onLocation(sceneInfo.Name);
			}

			@Override
			public void onFail() {
			}
		});
	}
	
	/**
	 * Reports the Address for the current or mock position through listener. Each failure path
	 * calls onCompleted(null, ErrorCode.CANCEL), and most also show a toast; the exception is an
	 * AVAILABLE fix with no position, which gives no toast.
	 */
	public static void startLoation(Context context ,final ResultListener<Address> listener) {
		MapEngine.getInstance().init(context, new OnEngineInitListener() {
			@Override
			public void onEngineInitializationCompleted(Error error) {
				if (error == OnEngineInitListener.Error.NONE) {
					// 假定位
					if (LocationUtil.getInstance().getMockCoordinateEnabled()) {
						LogUtil.d(TAG, "定位here---");
						// Mock mode skips PositioningManager entirely and reverse-geocodes the
						// stored coordinates.
						double longitude = LocationUtil.getInstance().getMockLongitude();
						double latitude = LocationUtil.getInstance().getMockLatitude();
						GeoCoordinate coord = new GeoCoordinate(latitude, longitude);
			            ReverseGeocodeRequest request = new ReverseGeocodeRequest(coord);
			            request.execute(listener);
					} else {
						// get singleton of Positioning Manager
						PositioningManager pointer = PositioningManager.getInstance();
						// The manager is given only a WeakReference. The listener is also held
						// in sPositionListeners until it unregisters.
						pointer.addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(hold(new PositioningManager.OnPositionChangedListener() {
							@Override
							public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean b) {
								// if location info is ready
								if (geoPosition != null) {
						            ReverseGeocodeRequest request = new ReverseGeocodeRequest(geoPosition.getCoordinate());
						            request.execute(listener);
								} else {
									DialogUtils.showToast("定位失败");
									LogUtil.d(TAG, "定位失败");
									listener.onCompleted(null, ErrorCode.CANCEL);
								}
								// Stopping and unregistering on the first callback makes the
								// listener one-shot, and removing it from sPositionListeners lets
								// it be collected.
								PositioningManager.getInstance().stop();
								PositioningManager.getInstance().removeListener(this);
								sPositionListeners.remove(this);
							}

							@Override
							public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {
								// Comparing ordinals here matches comparing the enum values: any
								// status other than AVAILABLE ends the request as a failure.
								if (PositioningManager.LocationStatus.AVAILABLE.ordinal() != locationStatus.ordinal()) {
									DialogUtils.showToast("定位失败");
									LogUtil.d(TAG, "定位失败");
									listener.onCompleted(null, ErrorCode.CANCEL);
								} else if (PositioningManager.getInstance().getPosition() != null) {
						            ReverseGeocodeRequest request = new ReverseGeocodeRequest(PositioningManager.getInstance().getPosition().getCoordinate());
						            request.execute(listener);
								} else {
									listener.onCompleted(null, ErrorCode.CANCEL);
								}
								
								PositioningManager.getInstance().stop();
								PositioningManager.getInstance().removeListener(this);
								sPositionListeners.remove(this);

							}
						})));
						// Positioning is started only after the listener has been registered.
						pointer.start(PositioningManager.LocationMethod.GPS_NETWORK);
					}
				} else {
					LogUtil.d(TAG, "定位失败error=" + error);
					DialogUtils.showToast("定位失败");
					listener.onCompleted(null, ErrorCode.CANCEL);
				}
			}
		});		
	}
	
	
	/**
	 * Follows the same engine and positioning flow as the Address version, but hands the
	 * coordinate to requestSceneData, whose arguments put longitude before latitude.
	 */
	public static void startLoationAndRequestSceneData(Context context,final HereSceneListener listener) {
		MapEngine.getInstance().init(context, new OnEngineInitListener() {
			@Override
			public void onEngineInitializationCompleted(Error error) {
				if (error == OnEngineInitListener.Error.NONE) {
					// 假定位
					if (LocationUtil.getInstance().getMockCoordinateEnabled()) {
						double longitude = LocationUtil.getInstance().getMockLongitude();
						double latitude = LocationUtil.getInstance().getMockLatitude();
						requestSceneData(longitude, latitude, listener);
					} else {
						// get singleton of Positioning Manager
						PositioningManager pointer = PositioningManager.getInstance();
						pointer.addListener(new WeakReference<PositioningManager.OnPositionChangedListener>(hold(new PositioningManager.OnPositionChangedListener() {
							@Override
							public void onPositionUpdated(PositioningManager.LocationMethod locationMethod, GeoPosition geoPosition, boolean b) {
								// if location info is ready
								if (geoPosition != null) {
									// A null geoPosition here only stops positioning and calls
									// neither onSucess nor onFail.
									requestSceneData(geoPosition.getCoordinate().getLongitude(), geoPosition.getCoordinate().getLatitude(), listener);
								} 
								PositioningManager.getInstance().stop();
								PositioningManager.getInstance().removeListener(this);
								sPositionListeners.remove(this);
							}

							@Override
							public void onPositionFixChanged(PositioningManager.LocationMethod locationMethod, PositioningManager.LocationStatus locationStatus) {
								if (PositioningManager.LocationStatus.AVAILABLE.ordinal() != locationStatus.ordinal() ) {
									DialogUtils.showToast("定位失败");
									listener.onFail();
								} else if (PositioningManager.getInstance().getPosition() != null) {
									requestSceneData(PositioningManager.getInstance().getPosition().getCoordinate().getLongitude(), PositioningManager.getInstance().getPosition().getCoordinate().getLatitude(), listener);
								} else {
									listener.onFail();
								}
								
								PositioningManager.getInstance().stop();
								PositioningManager.getInstance().removeListener(this);
								sPositionListeners.remove(this);

							}
						})));
						pointer.start(PositioningManager.LocationMethod.GPS_NETWORK);
					}
				} else {
					ToastUtils.show("定位失败");
					listener.onFail();
				}
			}
		});		
	
	}
	
	/**
	 * No address means failure, country code "CHN" (ISO 3166 alpha-3) means China, and any other
	 * code means abroad; the ErrorCode is not consulted.
	 */
	public static void startUserLocation(Context context , final HereUserListener userListener){
			startLoation(context, new ResultListener<Address>() {
				@Override
				public void onCompleted(Address address, ErrorCode error) {
		            if(address == null){//定位失败走原有逻辑
		            	userListener.onFail();
		            } else if ("CHN".equals(address.getCountryCode())) {
		            	userListener.isInChina();
		            } else {
		            	userListener.isInForegin();
		            }
				}
			});
	}
	
	/**
	 * Asks NearGetSceneData for the scene at the coordinate, registering the listener before
	 * requestData so the answer is caught. Success needs DATA_SUCCESS and a non-null scene whose
	 * sId isn't "0"; anything else calls onFail, and the result argument is not used.
	 */
	static void requestSceneData (double longitude, double latitude, final HereSceneListener listener) {
		final NearGetSceneData data = new NearGetSceneData(BaiduTravelApp.getContext());
		data.registerDataChangedListener(new LvyouData.DataChangedListener() {
			@Override
			public void DataStatusChanged(LvyouData.RequestTask task, int cmd, int result) {
				// 0 means the request succeeded
				if (cmd == LvyouData.DATA_SUCCESS) {
					final NearScene mscene = data.getmScene();
					if(mscene != null && !"0".equals(mscene.sId)){
						LocalSceneInfo localSceneInfo = new LocalSceneInfo();
						// Latitude and longitude are read back from data, which holds the values
						// set below, and the other fields are copied one by one from the
						// NearScene.
						localSceneInfo.Latitude = data.getLatitude();
						localSceneInfo.Longitude = data.getLongitude();
						localSceneInfo.Id = mscene.sId;
						localSceneInfo.Hadgone = mscene.mhadgone;
						localSceneInfo.Layer = mscene.getLayer();
						localSceneInfo.MapId = mscene.mapid;
						localSceneInfo.Name = mscene.sName;
						localSceneInfo.PicUrl = mscene.sPicUrl;
						localSceneInfo.RemarkCount = mscene.mRemarkCount;
						localSceneInfo.Score = mscene.mScore;
						localSceneInfo.userLocation = mscene.userLocation;
						localSceneInfo.FlightName = mscene.flightName;
						listener.onSucess(localSceneInfo);
					} else {
						listener.onFail();
					}
				} else {
					listener.onFail();
				}
			};
		});
		data.setLatitude(latitude);
		data.setLongitude(longitude);
		data.requestData();
	}
	
	
}
