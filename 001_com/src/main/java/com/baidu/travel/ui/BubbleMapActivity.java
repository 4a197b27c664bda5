/*
 * Plots a list of MapItem places as styled markers and lets a marker action open either a detail
 * screen or a scene map. onCreate sets the layout id, starts MapEngine and inflates the layout. It
 * then calls readIntentExtras, bindViews, setupMap and addMarkers in that order, because each step
 * relies on fields set by the one before. These steps are protected, so subclasses can replace
 * them. A locate button shows the device position through GpsLocator. canNavigate stops a second
 * screen from opening until the activity resumes.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.travel.R;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.Logger;
import com.baidu.travel.util.MemoryUtils;
import com.baidu.travel.service.GpsLocator;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.ui.map.MapEngine;

import java.util.ArrayList;
import java.util.List;

public class BubbleMapActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Lettered icons for marker style 1. addMarkers stops at this array's length of 15 for every
	 * style, so items beyond the fifteenth are never plotted.
	 */
	public static final int[] markerIcons = { R.drawable.nearby_map_mark_a,
										    R.drawable.nearby_map_mark_b,
										    R.drawable.nearby_map_mark_c,
										    R.drawable.nearby_map_mark_d,
										    R.drawable.nearby_map_mark_e,
										    R.drawable.nearby_map_mark_f,
										    R.drawable.nearby_map_mark_g,
										    R.drawable.nearby_map_mark_h,
										    R.drawable.nearby_map_mark_i,
										    R.drawable.nearby_map_mark_j,
										    R.drawable.nearby_map_mark_k,
										    R.drawable.nearby_map_mark_l,
										    R.drawable.nearby_map_mark_m,
										    R.drawable.nearby_map_mark_n,
										    R.drawable.nearby_map_mark_o
										};

	/**
	 * At -1 no loadonline extra is sent. At 1 it sends true, and any other value sends false.
	 */
	private int targetOnline = -1;
	/**
	 * Cleared when a screen is opened and set again in onResume, so a quick double tap starts only
	 * one activity.
	 */
	private boolean canNavigate = true;
	
	protected String activityTitle;
	Class<?> targetClass;
	private String targetDataKey;
	private String parentSceneId;
	protected List<MapItem> items;
	protected MapEngine mapEngine;
	protected MapView mapView;
	protected MapController mapController;
	protected BubbleOverlay overlay;
	private MyLocationOverlay locationOverlay;
	protected Button backButton;
	protected ImageButton locateButton;
	protected TextView titleText;
	protected boolean showZoomControls;
	protected int layoutId;
	private Drawable defaultMarker;

	/**
	 * Read from the bubblehmarkwitwhat extra, default 0. createMarker maps 1 to lettered icons, 2
	 * to numbered labels and 3 to 5 to fixed category icons. Any other value gets defaultMarker.
	 */
	private int markerStyle;

	/**
	 * The markers actually placed. There can be fewer than items, since entries with a zero
	 * coordinate are skipped, and zoomToFitItems spans only these.
	 */
	private ArrayList<OverlayItem> overlayItems;

	/**
	 * index is the item's position in items. With style 2, index 0 is drawn as "1". Any case that
	 * yields null falls back to defaultMarker.
	 */
	private Drawable createMarker(int index) {
		Drawable marker = null;
		switch (this.markerStyle) {
		case 3:
			marker = getResources().getDrawable(
					R.drawable.ic_map_sighteeing_reply);
			break;
		case 4:
			marker = getResources().getDrawable(
					R.drawable.ic_map_hotel_reply);
			break;
		case 5:
			marker = getResources().getDrawable(
					R.drawable.ic_map_restaurant_reply);
			break;
		case 1:
			marker = getResources().getDrawable(markerIcons[index]);
			break;
		case 2:
			marker =drawLabel(this.defaultMarker, String.format("%d", index + 1));
			break;
		}
		if (marker == null)
			marker = this.defaultMarker;
		return marker;
	}

	/**
	 * Action 1 opens targetClass and action 2 opens the scene map. An out-of-range index or a null
	 * items list passes null, which both handlers ignore.
	 */
	void dispatchItemAction(int action, int index) {
		MapItem item = null;
		if (this.items != null && index >= 0 && index < this.items.size())
			item = this.items.get(index);
		switch (action) {
		case 1:
			openTargetActivity(item);
			break;
		case 2:
			openSceneMap(item);
			break;
		default:
			break;
		}
	}

	/**
	 * The overlay is created on the first fix. Removing it before adding keeps it in the overlay
	 * list exactly once across repeated fixes. The fields are filled from a(), b(), c() and e(),
	 * and the map then pans there.
	 */
	void updateLocation(a locationData) {
		if (locationData != null) {
			if (this.locationOverlay == null) {
				this.locationOverlay = new MyLocationOverlay(this.mapView);
			}
			LocationData locData = new LocationData();
			locData.latitude = locationData.a();
			locData.longitude = locationData.b();
			locData.accuracy = locationData.c();
			locData.direction = locationData.e();

			this.locationOverlay.setData(locData);
			this.mapView.getOverlays().remove(this.locationOverlay);
			this.mapView.getOverlays().add(this.locationOverlay);
			this.mapView.refresh();
			// Map points are integer microdegrees, so 39.9 becomes 39900000.
			this.mapController.animateTo(new GeoPoint((int) (locData.latitude * 1E6),
					(int) (locData.longitude * 1E6)));
		}
	}

	private void openSceneMap(MapItem item) {
		if (item != null && this.canNavigate) {
			this.canNavigate = false;
			// Passes null and zeros for the leading arguments, and only the item's name and
			// coordinates.
			SceneMapActivity.startSceneMap(this,null,0,0,item.name,item.longitude,item.latitude);
		}
	}

	private void openTargetActivity(MapItem item) {
		if (this.targetClass != null && item != null && this.canNavigate) {
			this.canNavigate = false;
			Intent startIntent = new Intent();
			// Each extra is added only when present. The activity is started only when targetClass
			// is set and navigation is not already under way.
			if (item.extraData != null && this.targetDataKey != null) {
				startIntent.putExtra(this.targetDataKey, item.extraData);
			}
			if(!TextUtils.isEmpty(parentSceneId))
			{
				startIntent.putExtra("scene_parent_id", parentSceneId);
			}
			if(this.targetOnline > -1)
			{
				startIntent.putExtra("loadonline", this.targetOnline == 1);
			}
			startIntent.setClass(this, this.targetClass);
			startActivity(startIntent);
		}
	}

	private void setupMap() {
		mapView.setBuiltInZoomControls(showZoomControls);
		mapController = mapView.getController();
	}

	/**
	 * When GPS is off, it sends the user to location settings, swallowing any failure to open
	 * them, and returns false. Otherwise the first call starts GpsLocator with a callback. Once
	 * locationOverlay exists, later calls just pan to its last known position, if it has one.
	 */
	private boolean locateMyPosition() {
		GpsLocator gps = LocationService
				.getGpsLocator(getApplicationContext());
		boolean isGpsOpen = gps.isGpsEnabled();
		if (!isGpsOpen) {
			try {
				Intent intent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, 0);
			} catch (Exception e) {
			}
			Logger.debug("BubbleMapActivity", "gps not opened!");
		} else {
			if (this.locationOverlay == null) {
				gps.start();
				gps.setLocationCallback(new GpsLocationCallback(this, gps));
			} else {
				LocationData myLocation = this.locationOverlay.getMyLocation();
				if (myLocation != null)
					mapController
							.animateTo(new GeoPoint(
									(int) (myLocation.latitude * 1E6),
									(int) (myLocation.longitude * 1E6)));
			}
			return true;
		}
		return false;
	}

	/**
	 * Draws on a mutable ARGB_8888 copy, leaving the source bitmap unchanged. The label is bold
	 * white, with x at half width minus 5 px and the baseline at half height. Returns null when an
	 * argument is null or the copy fails.
	 */
	public BitmapDrawable drawLabel(Drawable origDrawable, String label) {
		BitmapDrawable result = null;
		if (origDrawable != null && label != null) {
			Bitmap origBitmap = ((BitmapDrawable) origDrawable).getBitmap();
			Bitmap bitmapResult = origBitmap.copy(
					Bitmap.Config.ARGB_8888, true);
			if (bitmapResult != null) {
				Paint p = new Paint();
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.WHITE);
				p.setTypeface(Typeface.DEFAULT_BOLD);
				p.setTextSize(getResources().getDimensionPixelSize(R.dimen.nearby_address_detail_size));
				Canvas canvas = new Canvas(bitmapResult);
				canvas.drawText(label, bitmapResult.getWidth() / 2 - 5,
						bitmapResult.getHeight() / 2, p);
				result = new BitmapDrawable(getResources(), bitmapResult);
			}
		}
		return result;
	}

	/**
	 * Runs before super.onCreate. A subclass overrides it to supply a different layout.
	 */
	protected void setLayout() {
		this.layoutId = R.layout.bubble_map_activity;
	}

	protected void bindViews() {
		mapView = (MapView) findViewById(R.id.bubble_map);
		locateButton = (ImageButton) findViewById(R.id.btn_locate_my_position);
		backButton = (Button) findViewById(R.id.bubble_map_btn_back);
		titleText = (TextView) findViewById(R.id.bubble_map_title);

		backButton.setOnClickListener(this);
		locateButton.setOnClickListener(this);

		if (this.activityTitle != null) {
			titleText.setText(activityTitle);
		}
		// setupMap reads this flag, so bindViews must run before it.
		this.showZoomControls = true;
	}

	protected void readIntentExtras() {
		// Any exception, such as an extra of the wrong type, is printed. Fields read before the
		// failing one keep their new values, and the rest stay at their defaults.
		@SuppressWarnings("unchecked")
		Intent intent = getIntent();
		try {
			if (intent != null) {
				this.targetClass = (Class<?>) intent.getSerializableExtra("targetclass");
				this.targetDataKey = intent.getStringExtra("targetintentdata4key");
				this.items = (List<MapItem>) intent.getSerializableExtra("bubbleitems");
				this.markerStyle = intent.getIntExtra("bubblehmarkwitwhat", 0);
				this.activityTitle = intent.getStringExtra("activitytitle");
				this.targetOnline = intent.getIntExtra("intenttargetonline", -1);
				this.parentSceneId = intent.getStringExtra("scene_parent_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void addMarkers() {
		// A null or empty items list plots nothing and creates no overlay.
		if (this.items != null && this.items.size() != 0) {
			this.overlayItems = new ArrayList<OverlayItem>();
			for (int i = 0; i < items.size() && i < markerIcons.length; i++) {
				MapItem item = this.items.get(i);
				// A zero latitude or longitude is treated as missing, and that item gets no
				// marker.
				if (item != null && item.longitude != 0 && item.latitude != 0) {
					if (item.name == null)
						item.name = "";
					OverlayItem oItem = null;
					oItem = new OverlayItem(new GeoPoint(
							(int) (item.latitude * 1E6),
							(int) (item.longitude * 1E6)),
							item.name, null);
					oItem.setMarker(this.createMarker(i));
					this.overlayItems.add(oItem);
				}
			}
			// The overlay is created once and reused. removeAll then clears the old markers, so
			// calling addMarkers again replaces them rather than stacking them.
			if (this.overlay == null) {
				this.overlay = new BubbleOverlay(this, this.defaultMarker,
						this.mapView);
				this.mapView.getOverlays().add(this.overlay);
			}
			this.overlay.removeAll();
			overlay.addItem(overlayItems);
			this.mapView.refresh();
			
			// The fit is posted to this thread's looper and runs 100 ms later instead of during
			// onCreate.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					zoomToFitItems();
				}
			}, 100);

		}
	}
	
	/**
	 * Builds the bounding box of all placed markers in microdegrees, then centres the map on it
	 * and zooms to its span. For example, latitudes 39900000 and 39980000 give centre 39940000 and
	 * a latitude span of 80000.
	 */
	public void zoomToFitItems()
	{
		if (this.overlayItems != null && this.overlayItems.size() > 0) {
			int max_x = 0;
			int max_y = 0;
			// The chained assignment seeds both min and max with the first point, so the box
			// always contains at least that point.
			int min_x = max_x = this.overlayItems.get(0).getPoint().getLatitudeE6();
			int min_y = max_y = this.overlayItems.get(0).getPoint().getLongitudeE6();
			
			for (OverlayItem item : this.overlayItems) {
				GeoPoint point = item.getPoint();
				if (point != null) {
					int x = point.getLatitudeE6();
					int y = point.getLongitudeE6();
					if (x > max_x)
						max_x = x;
					if (y > max_y)
						max_y = y;
					if (x < min_x)
						min_x = x;
					if (y < min_y)
						min_y = y;
				}
			}

			// The sum stays within int range because each microdegree value is at most 180000000
			// in magnitude.
			int center_x = (max_x + min_x) / 2;
			int center_y = (max_y + min_y) / 2;

			mapController.setCenter(new GeoPoint(center_x, center_y));
			mapController.zoomToSpan(max_x - min_x, max_y - min_y);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_locate_my_position:
			locateMyPosition();
			break;
		case R.id.bubble_map_btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setLayout();
		// layoutId must be set before setContentView below, so setLayout runs first.
		super.onCreate(savedInstanceState);
		mapEngine = MapEngine.getInstance();
		// Without a map engine the activity closes without inflating anything.
		if (this.mapEngine == null) {
			finish();
			return;
		}
		this.mapEngine.start();
		
		try
		{
			setContentView(this.layoutId);
		}
		catch(OutOfMemoryError e)
		{
			e.printStackTrace();
			// After an out-of-memory inflate the remaining setup is skipped, so no views are bound
			// and no markers are added.
			MemoryUtils.handleOutOfMemory();
			return;
		}
		
		// createMarker, drawLabel and BubbleOverlay all use defaultMarker, so it is loaded before
		// addMarkers runs.
		this.defaultMarker = getResources().getDrawable(R.drawable.nearby_mark);

		this.readIntentExtras();
		this.bindViews();
		this.setupMap();
		this.addMarkers();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the engine is stopped and destroyed. Clearing mapEngine
		// afterwards keeps the engine from being torn down a second time.
		if (this.mapView != null) {
			mapView.destroy();
		}
		if (this.mapEngine != null) {
			this.mapEngine.stop();
			this.mapEngine.destroy();
			this.mapEngine = null;
		}
		super.onDestroy();
		
		ActivityStats.trackDestroy(this);
	}

	@Override
	protected void onPause() {
		try {
			mapView.onPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables marker navigation that openTargetActivity or openSceneMap disabled.
		this.canNavigate = true;
		mapView.onResume();
		Handler handler = new Handler();
		// Overlay refresh is posted to run 10 ms after resume, and is skipped when no markers were
		// ever added.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (overlay != null)
					overlay.refresh();
			}
		}, 10);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view's own state is saved alongside the activity's, and onRestoreInstanceState
		// hands it back.
		mapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityStats.trackStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		ActivityStats.trackStop(this);
	}
}
