/*
 * Shows one labelled point on a HERE map. start puts the title and coordinate into Intent extras
 * under origin_lat and origin_lng, and onCreate reads them back. initView then binds the header
 * and finds the map fragment. initMap waits for engine initialization before centering on the
 * point and placing a marker titled with the same text as the header.
 */
package com.baidu.travel.ui.map.here;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.util.DirectionMode;
import com.baidu.travel.util.SafeUtils;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.common.OnEngineInitListener;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapFragment;
import com.here.android.mpa.mapping.MapMarker;
import com.here.android.mpa.mapping.MapRoute;
import com.here.android.mpa.routing.RouteOptions.TransportMode;

public class HereMapPoiActivity extends BaseActivity{
	private static final String TAG = "HereMapDirectionsActivity";
	private static MapRoute mMapRoute = null;
	private ImageButton mBackBtn;
	private TextView mTitleTv;
	double origin_lat;
	double origin_lng; 
	private double des_lat;
	private double des_lng;
	String mTitle;
	private TransportMode transportMode;

	/**
	 * No mode extra is sent, so onCreate reads the default 0 for mode.
	 */
	public static void start(Activity context, String title, double lat,
			double lng) {
		Intent intent = new Intent();
		intent.setClass(context, HereMapPoiActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("origin_lat", lat);
		intent.putExtra("origin_lng", lng);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_here_direction_activity);
		Intent intent = getIntent();
		if (intent != null) {
			try {
				mTitle = intent.getStringExtra("title");
				// A missing coordinate extra reads as 0, so the map would center at latitude 0,
				// longitude 0.
				origin_lat = intent.getDoubleExtra("origin_lat", 0);
				origin_lng = intent.getDoubleExtra("origin_lng", 0);
				mTitle = intent.getStringExtra("title");
				int mode = intent.getIntExtra("mode", 0);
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
		// initMap uses the mMapFragment found by initView, so the two calls must stay in this
		// order.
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
	 * Set up the MapFragment and mark the point once the map engine is ready.
	 */
	private void initMap() {

		// The marker is added only after successful engine initialization; on an engine error the
		// callback does nothing and the map stays empty.
		mMapFragment.init(new OnEngineInitListener() {
			@Override
			public void onEngineInitializationCompleted(
					final Error error) {
				if (error == OnEngineInitListener.Error.NONE) {
					mMap = mMapFragment.getMap();
					GeoCoordinate coor = new GeoCoordinate(origin_lat,
							origin_lng);
					mMap.setCenter(coor, Map.Animation.NONE);
					mMap.setZoomLevel(13);
					mMap.setUseSystemLanguage();
					mMap.getPositionIndicator().setVisible(true);
					
					// The marker reuses the header title, which is null when the title extra was
					// absent.
					MapMarker marker2 = new MapMarker();
					marker2.setCoordinate(coor);
					marker2.setTitle(mTitle);
					mMap.addMapObject(marker2);

				}
			}
		});
	}
}
