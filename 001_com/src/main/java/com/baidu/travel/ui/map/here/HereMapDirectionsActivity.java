/*
 * Shows a walking, driving or transit route between two coordinates on a HERE map screen. start
 * packs the title, both endpoints and a DirectionMode ordinal into Intent extras, and onCreate
 * reads them back and maps the ordinal to a TransportMode. initView binds the header and finds the
 * map fragment, then initMap starts engine initialization. Only after the engine reports success
 * does the callback center the map on the origin and call getDirections, which adds start and end
 * markers and requests the fastest route. routeManagerListener then draws the first result and
 * zooms to fit it; the drawn route sits in a static field shared by all instances.
 */
package com.baidu.travel.ui.map.here;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.util.DirectionMode;
import com.baidu.travel.util.SafeUtils;
import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.RouteManager;
import com.here.android.mpa.routing.RouteOptions;
import com.here.android.mpa.routing.RouteOptions.TransportMode;
import com.here.android.mpa.routing.RouteOptions.Type;
import com.here.android.mpa.routing.RoutePlan;
import com.here.android.mpa.routing.RouteResult;

import java.util.List;

public class HereMapDirectionsActivity extends BaseActivity {
	private static final String TAG = "HereMapDirectionsActivity";
	private ImageButton mBackBtn;
	private TextView mTitleTv;
	double origin_lat;// 设置起点
	double origin_lng;
	double des_lat;// 设置终点
	double des_lng;
	private String mTitle;
	TransportMode transportMode;

	/**
	 * Callers must pass a DirectionMode ordinal as mode, because onCreate compares it against
	 * walking and transit ordinals.
	 */
	public static void start(Activity context, String title,
			double origin_lat, double origin_lng, double des_lat,
			double des_lng, int mode) {
		Intent intent = new Intent();
		intent.setClass(context, HereMapDirectionsActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("origin_lat", origin_lat);
		intent.putExtra("origin_lng", origin_lng);
		intent.putExtra("des_lat", des_lat);
		intent.putExtra("des_lng", des_lng);
		intent.putExtra("origin_lng", origin_lng);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_here_direction_activity);

		Intent intent = getIntent();
		if (intent != null) {
			// If reading an extra throws, the trace is printed and the remaining fields keep their
			// defaults, yet initView and initMap still run.
			try {
				mTitle = intent.getStringExtra("title");
				origin_lat = intent.getDoubleExtra("origin_lat", 0);
				origin_lng = intent.getDoubleExtra("origin_lng", 0);
				des_lat = intent.getDoubleExtra("des_lat", 0);
				des_lng = intent.getDoubleExtra("des_lng", 0);
				mTitle = intent.getStringExtra("title");
				int mode = intent.getIntExtra("mode", 0);
				// Walking maps to PEDESTRIAN and transit maps to UNDEFINED; any value matching
				// neither ordinal falls through to CAR.
				if (mode == DirectionMode.walking.ordinal()) {
					transportMode = TransportMode.PEDESTRIAN;
				} else if (mode == DirectionMode.transit.ordinal()) {
					transportMode = TransportMode.UNDEFINED;
				} else { //$driving
					transportMode = TransportMode.CAR;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// initView must come first because initMap dereferences the mMapFragment that initView
		// looks up.
		initView();
		initMap();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mBackBtn = (ImageButton) findViewById(R.id.nav_back_btn);
		mTitleTv = (TextView) findViewById(R.id.nav_title_tv);

		// The title is applied only when SafeUtils reports it non-empty; otherwise the layout's
		// own text stays.
		if (!SafeUtils.safeStringEmpty(mTitle))
			mTitleTv.setText(mTitle);

		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapfragment);
	}

	MapFragment mMapFragment = null;
	Map mMap = null;

	/**
	 * Set up the MapFragment and request the route once the map engine is ready.
	 */
	private void initMap() {

		// Engine initialization completes later through this callback, so mMap stays null until
		// then and getDirections is only reached from inside it.
		mMapFragment.init(new OnEngineInitListener() {
			@Override
			public void onEngineInitializationCompleted(
					final Error error) {
				if (error == OnEngineInitListener.Error.NONE) {
					mMap = mMapFragment.getMap();
					GeoCoordinate coor = new GeoCoordinate(origin_lat,
							origin_lng);
					mMap.setCenter(coor, Map.Animation.NONE);
					// Zoom 13 is only the first view; once a route arrives, zoomTo replaces it
					// with the route's bounding box.
					mMap.setZoomLevel(13);
					mMap.setUseSystemLanguage();
					mMap.getPositionIndicator().setVisible(true);
					getDirections(origin_lat, origin_lng, des_lat, des_lng,
							transportMode);

				} else {
					Log.e(TAG, "Cannot initialize MapFragment (" + error + ")");
				}
			}
		});
	}

	/**
	 * Being static, the route outlives a single activity instance; getDirections removes it from
	 * the current map before requesting a new one.
	 */
	static MapRoute mMapRoute = null;
	private RouteManager.Listener routeManagerListener = new RouteManager.Listener() {

		@Override
		public void onCalculateRouteFinished(RouteManager.Error errorCode,
				List<RouteResult> routeResult) {
			// Only the first RouteResult is drawn, and nothing is drawn when the error code is not
			// NONE.
			if (errorCode == RouteManager.Error.NONE && routeResult.get(0).getRoute() != null) {
				mMapRoute = new MapRoute(routeResult.get(0).getRoute());
				mMap.addMapObject(mMapRoute);

				GeoBoundingBox boundingBox = routeResult.get(0).getRoute()
						.getBoundingBox();
				mMap.zoomTo(boundingBox, Map.Animation.NONE, -1.0F);
			}

		}

		@Override
		public void onProgress(int progress) {

		}
	};

	/** 开始算路 */
	final void getDirections(double olat, double olon,
			double dlat, double dlon, TransportMode mode) {
		// Removing the earlier route first keeps repeated requests from stacking route overlays on
		// the map.
		if (mMap != null && mMapRoute !=null) { 
			mMap.removeMapObject(mMapRoute);
			mMapRoute = null;
		}

		// calculateRoute returns an error code for a request that cannot start; the computed route
		// itself is delivered to routeManagerListener.
		RouteManager mapmanager = new RouteManager();
		RoutePlan routeplan = new RoutePlan();

		RouteOptions options = new RouteOptions();

		options.setTransportMode(mode);// 交通工具
		options.setRouteType(Type.FASTEST);// 路线类型
																
		routeplan.setRouteOptions(options);

		GeoCoordinate coor1 = new GeoCoordinate(olat, olon);
		// Waypoint order sets the route direction: the origin is added first, the destination
		// second.
		routeplan.addWaypoint(coor1);
		MapMarker marker1 = new MapMarker();
		marker1.setCoordinate(coor1);
		marker1.setTitle("起点");
		// The endpoint markers are placed before routing, so they appear even when no route comes
		// back.
		mMap.addMapObject(marker1);

		GeoCoordinate coor2 = new GeoCoordinate(dlat, dlon);
		routeplan.addWaypoint(coor2);
		MapMarker marker2 = new MapMarker();
		marker2.setCoordinate(coor2);
		marker2.setTitle("终点");
		mMap.addMapObject(marker2);

		RouteManager.Error error = mapmanager.calculateRoute(routeplan,
				routeManagerListener);

		// A failed request shows a short toast with the error name appended to the message.
		if (error != RouteManager.Error.NONE) {
			Toast.makeText(getApplicationContext(), 
					"获取路线错误" + error.toString(), Toast.LENGTH_SHORT).show();
		}

	}

}
