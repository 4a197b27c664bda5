/*
 * Static helpers build a view URI and pass it to open, which starts whatever activity handles it.
 * navigate simply forwards to showRoute.
 */
package com.baidu.travel.ui.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 用手机上的地图应用查看地点或路线（geo: 地址）。没有可用的地图应用时什么也不做。
 */
public class MapLauncher {

	/**
	 * 在地图上标出一个地点。
	 */
	public static void showLocation(Context context, double latitude, double longitude, String title, String content) {
		// The title is URI-encoded and added in parentheses as the marker label. With an empty
		// title only the coordinates are queried, for example "geo:39.9,116.4?q=39.9,116.4".
		String label = TextUtils.isEmpty(title) ? "" : "(" + Uri.encode(title) + ")";
		open(context, "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + label);
	}

	/**
	 * 从起点到终点的路线：交给地图应用，以终点为目的地、起点为出发地。
	 */
	public static void showRoute(Context context, double startLatitude, double startLongitude, String fromName,
			double endLatitude, double endLongitude, String toName) {
		// The start goes into saddr and the end into daddr, each as a latitude,longitude pair.
		open(context, "http://maps.google.com/maps?saddr=" + startLatitude + "," + startLongitude
				+ "&daddr=" + endLatitude + "," + endLongitude);
	}

	/**
	 * 从当前位置导航到目的地。
	 */
	public static void navigate(Context context, double myLatitude, double myLongitude, String cityName,
			double latitude, double longitude, String address) {
		showRoute(context, myLatitude, myLongitude, cityName, latitude, longitude, address);
	}

	private static void open(Context context, String uri) {
		// A null context does nothing.
		if (context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// Starting an activity from a context that is not an Activity needs a new task, or the
		// platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// When no app handles the URI, the exception is only printed and the call returns
		// normally.
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
