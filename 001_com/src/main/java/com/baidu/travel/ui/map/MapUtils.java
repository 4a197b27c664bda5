/*
 * Opens an external map app or web page to show a point or a route. For China it uses the Baidu
 * Map app through an intent URI when the app is installed, and otherwise the Baidu web map in a
 * browser. Outside China it uses Google Maps when installed, and otherwise the in-app Here
 * activities. The travel mode is an int compared with DirectionMode ordinals; any other value is
 * treated as driving.
 */
package com.baidu.travel.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.travel.ui.map.here.HereMapDirectionsActivity;
import com.baidu.travel.ui.map.here.HereMapPoiActivity;
import com.baidu.travel.util.DirectionMode;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;

public class MapUtils {
	private static final String TAG = "MapUtils";
	/**
	 * Positional placeholders: %1$s latitude, %2$s longitude, %3$s title, %4$s content; parsed
	 * with Intent.parseUri into an intent aimed at the Baidu Map package.
	 */
	public static final String baiduMarkUri4App = "intent://map/marker?location=%1$s,%2$s&title=%3$s&content=%4$s&src=百度|百度旅游#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
	public static final String baiduMarkUri4Web = "http://api.map.baidu.com/marker?location=%1$s,%2$s&title=%3$s&content=%4$s&output=html";
	/**
	 * Seven placeholders: origin lat, lng and name, destination lat, lng and name, then the mode
	 * name.
	 */
	public static final String baiduNavigationUri4App = "intent://map/direction?origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|name:%6$s&mode=%7$s&src=百度|百度旅游#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
	/**
	 * Same as the app route string, plus %8$s for the region name.
	 */
	public static final String baiduNavigationUri4Web = "http://api.map.baidu.com/direction?origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|name:%6$s&mode=%7$s&region=%8$s&output=html";
	public static final String baiduMapPackageName = "com.baidu.BaiduMap";
	public static final String googleMapPackageName = "com.google.android.apps.maps";
	
	private boolean isChina;
	private boolean isSceneInForegin = false;
	
	/**
	 * Both branches start the activity in a new task, so the context need not be an Activity. Any
	 * exception, including no app to handle the intent, is caught and printed. A null title or
	 * content is formatted as the text "null".
	 */
	public static void mark(final Context context, double lat, double lng, String title, String content) {
		LogUtil.i(TAG, "lat=" + lat + ",lng=" + lng);
		Intent intent;
		try {
			if(checkBaiduMapExist(context)){
				intent = Intent.parseUri(String.format(baiduMarkUri4App,lat, lng, title, content),0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent); // 无感知的方法调用baidu地图应用
			} else {
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(String.format(baiduMarkUri4Web, lat, lng, title, content)));
				context.startActivity(intent);
				LogUtil.i(TAG, "url="+String.format(baiduMarkUri4Web, lng, lat, title, ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without the Baidu app this falls back to the web marker page for the destination only, so no
	 * route or mode is shown.
	 */
	public static void navigation(final Context context, double origin_lat,double origin_lng,String origin_name,double des_lat,double des_lng,String des_name,int mode) {
		LogUtil.i(TAG, "origin_lat=" + origin_lat + ",origin_lng=" + origin_lng + ",origin_name=" + origin_name + ",des_lat=" + des_lat + ",des_lng=" + des_lng
				+ ",des_name=" + des_name + ",mode=" + mode);
		Intent intent;
		try {
			if(checkBaiduMapExist(context)){
				String mode_name = "driving";
				// Example: the walking ordinal gives "walking", the transit ordinal gives
				// "transit", and any other value stays "driving".
				if(mode == DirectionMode.walking.ordinal()){
					mode_name = "walking";
				} else if(mode == DirectionMode.transit.ordinal()){
					mode_name = "transit";
				}
				
				intent = Intent.parseUri(String.format(baiduNavigationUri4App, origin_lat, origin_lng, origin_name, des_lat, des_lng, des_name, mode_name),0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent); // 无感知的方法调用baidu地图应用
			} else {
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(String.format(baiduMarkUri4Web, des_lat, des_lng, des_name, "")));
				context.startActivity(intent);
				LogUtil.i(TAG, "url="+String.format(baiduMarkUri4Web, des_lat, des_lng, des_name, ""));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @param context 上下文
	 * @param origin_lat 出发地纬度值
	 * @param origin_lng 出发地经度值
	 * @param origin_name 出发地名称
	 * @param des_lat 目的地纬度值
	 * @param des_lng 目的地经度值
	 * @param des_name 目的地名称
	 * @param mode 驾车、步行、公交 的DirectionMode序号
	 * @param city 城市名，为空时使用北京
	 */
	public static void trafficNavigation(final Context context, double origin_lat,double origin_lng,String origin_name,double des_lat,double des_lng,String des_name,int mode,String city) {
		// The mode name is worked out before the branch because both the app and the web route use
		// it; the web fallback here shows a real route, unlike navigation.
		LogUtil.i(TAG, "traffic Navigation：origin_lat=" + origin_lat + ",origin_lng=" + origin_lng + ",origin_name=" + origin_name + ",des_lat=" + des_lat + ",des_lng=" + des_lng
				+ ",des_name=" + des_name + ",mode=" + mode);
		Intent intent;
		try {
			String mode_name = "driving";
			if(mode == DirectionMode.walking.ordinal()){
				mode_name = "walking";
			} else if(mode == DirectionMode.transit.ordinal()){
				mode_name = "transit";
			}
			if(checkBaiduMapExist(context)){
				
				intent = Intent.parseUri(String.format(baiduNavigationUri4App, origin_lat, origin_lng, origin_name, des_lat, des_lng, des_name, mode_name),0);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent); // 无感知的方法调用baidu地图应用
			} else {
				intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// An empty city (as judged by StringUtils.isEmpty) falls back to "北京" as the
				// region.
				String regionName = StringUtils.isEmpty(city) ? "北京" : city;
				Uri uri = Uri.parse(String.format(baiduNavigationUri4Web, origin_lat, origin_lng, origin_name, des_lat, des_lng, des_name, mode_name,regionName));
				intent.setData(uri);
				context.startActivity(intent);
				LogUtil.i(TAG, "url=" + uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a Google navigation URI; for example, destination 48.85, 2.35 walking gives
	 * "google.navigation:q=48.85,2.35&mode=w". setPackage limits the intent to Google Maps, and
	 * exceptions from startActivity are not caught here.
	 */
	public static void googleDirections(Context context, double des_lat, double des_lng, int mode) {
		Uri gmmIntentUri = null;
		String navigation = "google.navigation:q="+des_lat+","+des_lng+"&mode=";
		
		String mode_name = "d"; 
		if(mode == DirectionMode.walking.ordinal()){
			mode_name = "w"; // walk 
		} else if(mode == DirectionMode.transit.ordinal()){
			mode_name = "b"; // bus
		}
		

		gmmIntentUri = Uri.parse(navigation + mode_name);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		mapIntent.setPackage(googleMapPackageName);
		context.startActivity(mapIntent);
	}

	public static void googleShowPoi(Context context, double lat, double lng, int zoom) {
		Uri gmmIntentUri = null;
		// Example: lat 1.5, lng 2.5, zoom 8 gives "geo:1.5,2.5?z=8".
		gmmIntentUri = Uri.parse("geo:" + lat + "," + lng + "?z=" + zoom);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		mapIntent.setPackage(googleMapPackageName);
		context.startActivity(mapIntent);
	}
	
	public static void directions(Activity context,double origin_lat,double origin_lng,String origin_name,double des_lat,double des_lng,String des_name,int mode,boolean isChina){
		// Within China only the Baidu route is tried. Outside it, Google Maps is used when
		// installed, and otherwise the Here directions screen.
		if(isChina){
			navigation(context, origin_lat, origin_lng, origin_name, des_lat, des_lng, des_name, mode);
		} else {
			if(checkGoogleMapExist(context)){
				googleDirections(context, des_lat, des_lng, mode);
			} else {
				HereMapDirectionsActivity.start(context, null, origin_lat, origin_lng, des_lat, des_lng, mode);
			}
		}
	}


	/**mark 
	 * @param context
	 * @param lat
	 * @param lng
	 * @param title
	 * @param isChina
	 */
	public static void showMarker(Activity context, double lat, double lng, String title,boolean isChina) {
		// The China branch passes null content, which appears as "null" in the formatted URI. The
		// foreign branch shows Google Maps at zoom 8 or the Here point screen.
		if(isChina){
			mark(context, lat, lng, title, null);
		} else {
			try {
				if(checkGoogleMapExist(context)){
					googleShowPoi(context, lat, lng, 8);
				} else {
					HereMapPoiActivity.start(context, title, lat, lng);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean checkBaiduMapExist(Context context){
		boolean installed = true;
		try {
			// The flag also matches a package that was uninstalled but kept its data, so that case
			// counts as installed.
			context.getPackageManager().getApplicationInfo(baiduMapPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			e.printStackTrace();
		}
		return installed;
	}
	
	private static boolean checkGoogleMapExist(Context context){
		boolean installed = true;
		try {
			// Found or not found is decided the same way as in checkBaiduMapExist.
			context.getPackageManager().getApplicationInfo(googleMapPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
			e.printStackTrace();
		}
		return installed;
	}
}
