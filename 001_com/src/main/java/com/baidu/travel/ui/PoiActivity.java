/*
 * Shows a hotel or restaurant detail screen from a PoiIntentData passed in the intent, with
 * optional check-in and check-out times. When the data carries a poid or place_uid, the detail is
 * fetched first. Type 3 with a place_uid goes through hotelRequest to a HotelFragment, and
 * everything else goes through poiRequest to a RestaurantFragment. Data with neither id is shown
 * at once as a restaurant. openMap reads coordinates from the hotel answer when there is one,
 * otherwise from the intent data, and useSceneMap, which setLocateVisible can change, picks the
 * map used.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.PoiDetailData;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.model.Poi;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.ui.map.MapUtils;

/**
 * Shows a hotel or restaurant POI.
 */
public class PoiActivity extends BaseActivity implements OnClickListener {

	View loadingView;

	private Button locateButton;

	PoiDetailData hotelRequest;
	PoiDetailData poiRequest;

	private TextView errorView;
	private TextView titleView;

	PoiIntentData poiData;
	private long checkInDate;
	private long checkOutDate;

	/**
	 * Chooses SceneMapActivity over MapUtils.mark in openMap; it is set from the intent data and
	 * changed by setLocateVisible.
	 */
	private boolean useSceneMap = true;

	/**
	 * When true, locate first shows the network-traffic tips dialog and opens the map only from
	 * its callback; it is also passed into both fragments.
	 */
	boolean needsConfirmation = true;

	public static void start(Activity activity, PoiIntentData poiData) {
		if (activity != null) {
			Intent intent = new Intent();
			intent.setClass(activity, PoiActivity.class);
			intent.putExtra("poi_intent_data", poiData);
			activity.startActivity(intent);
		}
	}

	/**
	 * Forces type 3 on the passed object before sending it, so onCreate picks the hotel title and
	 * requestPoiDetail the place_uid request.
	 */
	public static void startHotel(Activity activity, PoiIntentData poiData,
			long checkInDate, long checkOutDate) {
		if (activity != null) {
			poiData.type = 3;
			Intent intent = new Intent();
			intent.setClass(activity, PoiActivity.class);
			intent.putExtra("poi_intent_data", poiData);
			intent.putExtra("intent_date_check_in", checkInDate);
			intent.putExtra("intent_date_check_out", checkOutDate);
			activity.startActivity(intent);
		}
	}

	/**
	 * Builds type-3 data from both ids but goes through start, so no check-in or check-out extras
	 * are sent and both read as 0.
	 */
	public static void startByPlaceUid(Activity activity,
			String sourceEventType, String poid, String place_uid,
			boolean around) {
		if (activity != null) {

			Poi.PoiData poiData = new Poi.PoiData();
			poiData.place_uid = place_uid;
			poiData.poid = poid;

			start(activity, new PoiIntentData(poiData, sourceEventType,
					3, around));
		}
	}

	/**
	 * Builds type-1 data with only a poid, which always takes the poid request path.
	 */
	public static void startByPoid(Activity activity, String sourceEventType,
			String poid, boolean around) {

		if (activity != null) {

			Poi.PoiData poiData = new Poi.PoiData();
			poiData.poid = poid;

			start(activity, new PoiIntentData(poiData, sourceEventType,
					1, around));
		}
	}

	private void showHotelFragment(Poi.PoiData data) {

		HotelFragment fragment = HotelFragment.newInstance(this, data, useSceneMap,
				needsConfirmation, checkInDate, checkOutDate,
				poiData.data.place_uid);

		// commitAllowingStateLoss lets the fragment be added from a network callback that may
		// arrive after state was saved, where commit would throw.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, fragment).commitAllowingStateLoss();
	}

	private void showRestaurantFragment(Poi.PoiData data) {

		RestaurantFragment fragment = RestaurantFragment.newInstance(this, data, poiData.type, useSceneMap,
				needsConfirmation);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, fragment).commitAllowingStateLoss();
	}

	private void requestPoiDetail() {
		// Type 3 with an empty place_uid falls back to the poid request.
		if (poiData.type == 3
				&& !StringUtils.isEmpty(poiData.data.place_uid)) {
			hotelRequest = new PoiDetailData(this, null, poiData.data.place_uid, null);

			hotelRequest.registerDataChangedListener(hotelCallback);
			hotelRequest.requestData();
		} else {
			poiRequest = new PoiDetailData(this, poiData.data.poid, null, null);

			poiRequest.registerDataChangedListener(poiCallback);
			poiRequest.requestData();
		}
	}

	private void showError() {
		loadingView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
	}

	private LvyouData.DataChangedListener hotelCallback = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(LvyouData.RequestTask request, int event_code, int error_code) {
			// Failure hides loading and shows the error text.
			if (event_code == LvyouData.DATA_SUCCESS) {
				showHotelFragment(hotelRequest.getData());
			} else {
				showError();
			}
		}
	};

	private LvyouData.DataChangedListener poiCallback = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(LvyouData.RequestTask request, int event_code, int error_code) {

			if (event_code == LvyouData.DATA_SUCCESS) {
				Poi.PoiData poi = poiRequest.getData();
				// A success that carries no data is handled as an error.
				if (poi == null) {
					showError();
				} else {
					showRestaurantFragment(poi);
				}
			} else {
				showError();
			}

		}
	};

	private void findViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);

		locateButton = (Button) findViewById(R.id.btn_locate);
		locateButton.setOnClickListener(this);

		errorView = (TextView) findViewById(R.id.error);
		titleView = (TextView) findViewById(R.id.title);
		loadingView = findViewById(R.id.loading);
	}

	/**
	 * Prefers the fetched hotel's point, then the intent data's point, and does nothing with
	 * neither. point.x is sent as longitude and point.y as latitude, which is why MapUtils.mark
	 * receives y before x.
	 */
	final void openMap() {
		String name;
		double y;
		double x;

		if (hotelRequest != null && hotelRequest.getData() != null
				&& hotelRequest.getData().point != null) {
			name = hotelRequest.getData().name;
			x = hotelRequest.getData().point.x;
			y = hotelRequest.getData().point.y;

		} else if (poiData.data != null && poiData.data.point != null) {
			name = poiData.data.name;
			x = poiData.data.point.x;
			y = poiData.data.point.y;
		} else {
			return;
		}

		if (useSceneMap) {
			Intent intent = new Intent();
			intent.setClass(this, SceneMapActivity.class);
			intent.putExtra("scene_name", name);
			intent.putExtra("longitude", x);
			intent.putExtra("latitude", y);
			startActivity(intent);

		} else {
			MapUtils.mark(this, y, x, name, "");
		}
	}

	/**
	 * Starts a new PoiActivity for the given data, keeping the event type, type and useSceneMap
	 * from this screen's intent data; this screen stays open under it. Ignored when no intent data
	 * was read.
	 */
	public void relaunchWith(Poi.PoiData data) {
		if (poiData == null) {
			return;
		}

		start(this, new PoiIntentData(data, poiData.eventType, poiData.type,
				poiData.useSceneMap));
	}

	public void setLocateVisible(boolean visible, boolean useSceneMap) {
		// Also overrides useSceneMap for later openMap calls, even when the button view is absent.
		this.useSceneMap = useSceneMap;
		if (locateButton != null) {
			locateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows at most one phone picker at a time by checking the "phone_dialog" tag, and adds it to
	 * the back stack so Back closes it. Any exception is caught and then no dialog appears.
	 */
	public void showPhoneDialog(String phone) {
		try {
			String[] phones = PickPhoneCallFragment.findPhoneNumbers(phone);

			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();

			if (getSupportFragmentManager().findFragmentByTag(
					"phone_dialog") == null) {
				transaction.addToBackStack(null);
				PickPhoneCallFragment.newInstance(phones).show(transaction, "phone_dialog");
			}
		} catch (Exception e) {
		}

	}

	public void locate() {

		// Without network only a toast is shown and no map opens.
		if (!NetworkChecker.isNetworkAvailable(getApplicationContext())) {
			showToast(getString(R.string.network_fail));
			return;
		}

		if (needsConfirmation) {
			DialogUtils.showNetWorkTrafficTips(this, new DialogUtils.OnStartActivity() {

				@Override
				public void onStart() {
					openMap();
				}
			});

		} else {
			openMap();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_locate:
			locate();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (setContentViewSafely(R.layout.activity_poi)) {

			Intent intent = getIntent();
			// Missing extras leave poiData null and both dates at 0.
			if (intent != null) {
				poiData = (PoiIntentData) intent
						.getSerializableExtra("poi_intent_data");
				checkInDate = intent.getLongExtra("intent_date_check_in", 0);
				checkOutDate = intent.getLongExtra("intent_date_check_out", 0);
			}

			findViews();

			if (poiData == null) {
				showError();
			} else {

				// The title is set before the data is checked, so even the error screen reads
				// hotel or restaurant by type.
				titleView
						.setText(poiData.type == 3 ? R.string.hotel_title
								: R.string.restaurant_title);

				useSceneMap = poiData.useSceneMap;
				if (poiData.data == null) {
					showError();

				} else if (!StringUtils.isEmpty(poiData.data.poid)
						|| !StringUtils.isEmpty(poiData.data.place_uid)) {
					requestPoiDetail();

				} else {
					showRestaurantFragment(poiData.data);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		// Unregistering keeps a late answer from reaching the callbacks of this destroyed
		// activity.
		if (poiRequest != null) {
			poiRequest.unregisterDataChangedListener(poiCallback);
		}

		if (hotelRequest != null) {
			hotelRequest.unregisterDataChangedListener(hotelCallback);
		}

		super.onDestroy();
		ActivityStats.onDestroy(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onStop(this);
	}
}
