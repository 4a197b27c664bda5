/*
 * Shows nearby places in three tabs (scenes, dining and hotels), each backed by a list fragment
 * swapped into one container once the network and location checks pass. loadNearby is the hub: it
 * checks the network, then whether location is enabled, and then either reuses the app-wide
 * coordinates kept in AppConfig or asks the shared location service for a fix, with a delayed
 * handler message as a ten-second guard. A fix arrives through a weakly held callback into
 * onLocated, which stores the coordinates in AppConfig and in this activity and then runs
 * loadNearby again. showState switches the screen between the list with its tab bar and an error
 * view. The fragments report loading progress back through the listener methods, which lock or
 * unlock the refresh and map buttons.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.travel.R;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.config.AppConfig;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.service.GpsLocator;
import com.baidu.travel.service.LocationCallback;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.ContentViewLoader;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.Logger;

import java.lang.ref.WeakReference;

public class NearbyActivity extends BaseActivity implements
		View.OnClickListener, LoadingStateListener, NearbyStateListener {
	private static final String TAG = "NearbyActivity";

	/**
	 * Screen states passed to showState; only STATE_LOAD_SUCCESS shows the list, and the other
	 * three show the error view, each with its own message.
	 */
	private static final int STATE_NETWORK_ERROR = 0;
	private static final int STATE_LOCATION_DISABLE = 1;
	private static final int STATE_LOAD_SUCCESS = 2;
	private static final int STATE_LOCATE_FAILED = 3;

	// ///////////////////view declarations////////////////////////////////
	private LinearLayout tabBar;
	private View listView;
	private View tryAgainView;
	private View loadingView;
	private TextView errorText;
	private View emptyView;
	private View sceneTab;
	private View diningTab;
	private View hotelTab;
	private View titleName;
	private Button refreshButton;
	Button mapButton;

	private SceneListFragment sceneFragment;

	private NearbyListFragment diningFragment;

	private NearbyListFragment hotelFragment;

	GpsLocator locationService;

	private double longitude;

	private double latitude;

	private final int initialTab = 0;

	/**
	 * Set the first time location is found disabled, so the settings dialog appears once per
	 * activity instance and later attempts show only a toast.
	 */
	private boolean locateAsked = false;

	/**
	 * True while a user-started refresh is running; showState uses it to keep an already shown
	 * list on screen when that refresh fails, and the loading callbacks clear it.
	 */
	private boolean refreshing = false;

	/**
	 * Each tab's fragment gets its coordinate arguments only on its first selection; these three
	 * flags record which fragments have been set up, because a fragment's arguments cannot be set
	 * again once it has been added.
	 */
	private boolean sceneNotInitialized = true;

	private boolean diningNotInitialized = true;

	private boolean hotelNotInitialized = true;
	/**
	 * Carries the delayed message 0 that requestLocation posts as a ten-second guard and onLocated
	 * cancels, plus the runnable that openMap posts.
	 */
	private Handler handler = new LocateHandler(this);
	/**
	 * Registered with the shared location service in initServices and cleared in onDestroy.
	 */
	private LocationCallback locationListener = new NearbyLocationCallback(this);

	/**
	 * Holds the activity only weakly, so the application-wide location service does not keep a
	 * destroyed activity alive; fixes that arrive after the activity is collected are dropped.
	 */
	private static class NearbyLocationCallback implements LocationCallback {

		private WeakReference<NearbyActivity> wRef;

		public NearbyLocationCallback(NearbyActivity activity) {
			this.wRef = new WeakReference<NearbyActivity>(activity);
		}

		@Override
		public void onLocationChanged(a location) {
			NearbyActivity activity = this.wRef.get();
			if (activity != null) {
				activity.onLocated(location);
			}
		}

	}

	/**
	 * Always hides the loading view first, and success does not touch the refresh flag. For an
	 * error state during a user refresh, the error view replaces the list only if the error view
	 * was already showing. If the list was visible, the flag is cleared and the list stays:
	 * pressing refresh while offline over a loaded list leaves that list in place.
	 */
	private void showState(int state) {
		loadingView.setVisibility(View.GONE);
		switch (state) {
		case STATE_LOAD_SUCCESS:
			tabBar.setVisibility(View.VISIBLE);
			titleName.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			mapButton.setVisibility(View.VISIBLE);
			return;
		default:
			break;
		}
		if (refreshing) {
			if (emptyView.getVisibility() != View.GONE) {
				refreshing = false;
			} else {
				refreshing = false;
				return;
			}
		} else {
			refreshing = false;
		}
		switch (state) {
		case STATE_NETWORK_ERROR:
			errorText.setText(getString(R.string.nearby_network_error));
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			titleName.setVisibility(View.VISIBLE);
			mapButton.setVisibility(View.GONE);
			return;
		case STATE_LOCATION_DISABLE:
			errorText.setText(getString(R.string.nearby_location_close));
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			titleName.setVisibility(View.VISIBLE);
			mapButton.setVisibility(View.GONE);
			return;
		case STATE_LOCATE_FAILED:
			emptyView.setVisibility(View.VISIBLE);
			errorText.setText(getString(R.string.nearby_cannot_locate));
			listView.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			titleName.setVisibility(View.VISIBLE);
			mapButton.setVisibility(View.GONE);
			return;
		}
	}

	/**
	 * Marks the app as located and copies the fix into both AppConfig and this activity's fields
	 * before calling loadNearby(false), which then takes its cached-coordinates branch unless
	 * either coordinate is exactly 0.0.
	 */
	private void onLocated(a location) {
		AppConfig.located = true;
		double locationLatitude = location.b();
		double locationLongitude = location.a();
		Logger.debug(TAG, "locate position :" + locationLatitude + ", "
				+ locationLongitude);
		// Removes the pending message 0 from requestLocation so it is not handled after a fix has
		// already come in.
		if (handler != null) {
			handler.removeMessages(0);
		}
		AppConfig.latitude = locationLatitude;
		latitude = locationLatitude;
		AppConfig.longitude = locationLongitude;
		longitude = locationLongitude;

		Logger.debug(TAG, "locateCompleted ...");
		loadNearby(false);
		Logger.debug(TAG, "locateCompleted done");
	}

	/**
	 * With refresh true the cached coordinates are skipped and a fresh fix is always requested.
	 * The network is checked before the location setting, and each failure shows its own state, so
	 * with no network the location setting is never checked.
	 */
	private void loadNearby(boolean refresh) {
		if (NetworkChecker.isAvailable(this)) {
			if (locationService.isLocationEnabled()) {
				// Passing true disables the refresh and map buttons until a fragment callback or
				// the timeout passes false.
				this.setButtonsEnabled(true);
				// A stored coordinate of exactly 0.0 counts as no fix, so the location is
				// requested again.
				if (!refresh && AppConfig.located && AppConfig.latitude != 0.0
						&& AppConfig.longitude != 0.0) {
					Logger.debug(TAG, "refresh screen after located");
					latitude = AppConfig.latitude;
					longitude = AppConfig.longitude;
					showState(STATE_LOAD_SUCCESS);
					// The first successful load installs the scene tab with its arguments; after
					// that, only the selected tab's fragment receives the new coordinates.
					if (sceneNotInitialized) {
						selectTab(R.id.nearby_tab_scene);
					} else {
						loadCurrentTab();
					}
				} else {
					requestLocation();
				}
			} else {
				if (!locateAsked) {
					locateAsked = true;
					showLocationErrorDialog();
				} else {
					DialogUtils.showToast(
							getString(R.string.nearby_location_close_toast),
							false);
				}
				// The disabled state is shown whether the dialog or the toast was used.
				showState(STATE_LOCATION_DISABLE);
			}
		} else {
			DialogUtils.showNetworkErrorInfo(this, true);
			showState(STATE_NETWORK_ERROR);
		}
	}

	/**
	 * The flag means busy: true disables both buttons and false enables them, which is why the
	 * loading-started callbacks pass true.
	 */
	private void setButtonsEnabled(boolean enable) {
		this.refreshButton.setEnabled(!enable);
		this.mapButton.setEnabled(!enable);
	}

	/**
	 * Stats and onTabSwitching run only when the tab was not already selected; any id other than
	 * the three tabs returns without changes.
	 */
	private void selectTab(int tabId) {
		FragmentManager fm = this.getSupportFragmentManager();
		switch (tabId) {
		default:
			return;
		case R.id.nearby_tab_scene:
			if (!this.sceneTab.isSelected()) {
				onTabSwitching();
				Stats.onEvent(this, "V2_nearby_page", "周边景点PV");
			}
			this.sceneTab.setSelected(true);
			this.diningTab.setSelected(false);
			this.hotelTab.setSelected(false);
			// The arguments carry the coordinates known at first selection, and later changes
			// reach the fragment through updateLocation. The scene fragment gets no type, dining
			// gets type 2 and hotel gets type 3.
			if (sceneNotInitialized) {
				sceneNotInitialized = false;
				Bundle args = new Bundle();
				args.putDouble("parameter_longitude", longitude);
				args.putDouble("parameter_Latitude", latitude);
				this.sceneFragment.setArguments(args);
			}
			// commitAllowingStateLoss lets the swap go through even after the activity state was
			// saved, at the cost of the swap being lost if the activity is later restored.
			fm.beginTransaction()
					.replace(R.id.nearby_list, this.sceneFragment)
					.commitAllowingStateLoss();
			// The buttons follow the newly shown fragment and stay disabled while it is still
			// loading.
			this.setButtonsEnabled(this.sceneFragment.isLoading());
			return;
		case R.id.nearby_tab_dining:
			if (!this.diningTab.isSelected()) {
				onTabSwitching();
				Stats.onEvent(this, "V2_nearby_page", "周边餐馆PV");
			}
			this.sceneTab.setSelected(false);
			this.diningTab.setSelected(true);
			this.hotelTab.setSelected(false);
			if (diningNotInitialized) {
				diningNotInitialized = false;
				Bundle args2 = new Bundle();
				args2.putInt("parameter_type", 2);
				args2.putDouble("parameter_longitude", longitude);
				args2.putDouble("parameter_Latitude", latitude);
				this.diningFragment.setArguments(args2);
			}
			fm.beginTransaction()
					.replace(R.id.nearby_list, this.diningFragment)
					.commitAllowingStateLoss();
			this.setButtonsEnabled(this.diningFragment.isLoading());
			return;
		case R.id.nearby_tab_hotel:
			if (!this.hotelTab.isSelected()) {
				onTabSwitching();
				Stats.onEvent(this, "V2_nearby_page", "周边住宿PV");
			}
			this.sceneTab.setSelected(false);
			this.diningTab.setSelected(false);
			this.hotelTab.setSelected(true);
			if (hotelNotInitialized) {
				hotelNotInitialized = false;
				Bundle args3 = new Bundle();
				args3.putInt("parameter_type", 3);
				args3.putDouble("parameter_longitude", longitude);
				args3.putDouble("parameter_Latitude", latitude);
				this.hotelFragment.setArguments(args3);
			}
			fm.beginTransaction().replace(R.id.nearby_list, this.hotelFragment)
					.commitAllowingStateLoss();
			this.setButtonsEnabled(this.hotelFragment.isLoading());
			return;
		}
	}

	/**
	 * With no network only a toast is shown and the button stays enabled. Otherwise the map button
	 * is disabled, a runnable is queued for half a second later, and the selected tab's fragment
	 * opens its map.
	 */
	private void openMap() {
		if (!NetworkChecker.isAvailable(this)) {
			showToast(getString(R.string.network_fail));
			return;
		}
		mapButton.setEnabled(false);
		this.handler.postDelayed(new RetryLocateRunnable(this), 500L);
		if (sceneTab.isSelected()) {
			sceneFragment.showMap();
		} else if (hotelTab.isSelected()) {
			hotelFragment.showMap();
		} else if (diningTab.isSelected()) {
			diningFragment.showMap();
		}
	}

	/**
	 * Passes longitude before latitude; if no tab is selected, nothing is reloaded.
	 */
	private void loadCurrentTab() {
		if (this.sceneTab.isSelected()) {
			this.sceneFragment.updateLocation(this.longitude, this.latitude);
		} else if (this.hotelTab.isSelected()) {
			this.hotelFragment.updateLocation(this.longitude, this.latitude);
		} else if (this.diningTab.isSelected()) {
			this.diningFragment.updateLocation(this.longitude, this.latitude);
		}
	}

	/**
	 * 定位不可用时弹出提示框。
	 */
	private void showLocationErrorDialog() {
		// When this activity is embedded, getParent returns the hosting activity, and that
		// activity is used as the dialog's context.
		DialogUtils.createConfirmDialog(
				getParent() == null ? this : getParent(),
				getString(R.string.dlg_locationerr_content),
				new LocationSettingsClickListener(this),
				new LocationDialogCancelListener(this)).show();
	}

	/**
	 * Stops the location service. The failed state is shown only if no fix was ever recorded
	 * app-wide, so a screen already loaded from an earlier fix stays; the toast is shown either
	 * way and the buttons are re-enabled.
	 */
	final void onLocateTimeout() {
		Logger.debug(TAG, "locateTimeout");
		locationService.stop();
		if (!AppConfig.located) {
			showState(STATE_LOCATE_FAILED);
		}
		DialogUtils
				.showToast(getString(R.string.nearby_cannot_locate_toast),
						false);
		setButtonsEnabled(false);
	}

	/**
	 * 请求定位
	 */
	private void requestLocation() {
		Logger.debug(TAG, "waitForLocal ..relocate");
		// A last known location is reused only when both coordinates exceed 0.0001 in magnitude; a
		// value of 0.00005 fails the test and a fresh fix is started. onLocated runs before the
		// service is stopped.
		a location = this.locationService.getLastLocation();
		if (location != null && Math.abs(location.a()) > 0.0001
				&& Math.abs(location.b()) > 0.0001) {
			Logger.debug(TAG, "Locate has done");
			onLocated(location);
			this.locationService.stop();
			return;
		}
		Logger.debug(TAG, "start location");
		this.locationService.start();
		// Message 0 is delivered ten seconds later unless onLocated removes it first.
		this.handler
				.sendMessageDelayed(this.handler.obtainMessage(0), 10000L);
	}

	private void bindListeners() {
		this.sceneTab.setOnClickListener(this);
		this.diningTab.setOnClickListener(this);
		this.hotelTab.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);
		this.mapButton.setOnClickListener(this);
		// The try-again view is routed through onClick, which forwards it to the refresh button.
		this.tryAgainView.setClickable(true);
		tryAgainView.setOnClickListener(this);

		// The error view and map button start hidden until showState picks a state.
		this.emptyView.setVisibility(View.GONE);
		this.mapButton.setVisibility(View.GONE);
	}

	private void initServices() {
		// The service is obtained with the application context. The three fragments are created
		// once per activity and reused on every tab switch.
		this.locationService = LocationService.getInstance(this.getApplicationContext());
		this.locationService.setListener(this.locationListener);
		this.sceneFragment = new SceneListFragment();
		this.diningFragment = new NearbyListFragment();
		this.hotelFragment = new NearbyListFragment();
	}

	private void findViews() {
		this.sceneTab = findViewById(R.id.nearby_tab_scene);
		this.diningTab = findViewById(R.id.nearby_tab_dining);
		this.hotelTab = findViewById(R.id.nearby_tab_hotel);
		this.refreshButton = (Button) findViewById(R.id.nearby_btn_refresh);
		this.titleName = findViewById(R.id.title_name);
		this.emptyView = findViewById(R.id.empty_view);
		this.tryAgainView = findViewById(R.id.try_again);
		this.errorText = (TextView) findViewById(R.id.nearby_location_error);
		this.listView = findViewById(R.id.nearby_list);
		this.tabBar = (LinearLayout) findViewById(R.id.nearby_tab_bar);
		this.mapButton = (Button) findViewById(R.id.nearby_btn_map);
		this.loadingView = findViewById(R.id.nearby_loading);
	}

	/**
	 * The flag is set before loading so that showState can keep the current list if this refresh
	 * fails.
	 */
	private void onRefreshClicked() {
		this.refreshing = true;
		this.loadNearby(true);
	}

	@Override
	public void onLoadingStarted() {
		this.setButtonsEnabled(true);
	}

	/**
	 * Finishing a load re-enables the buttons and ends any user refresh.
	 */
	@Override
	public void onLoadingFinished() {
		this.setButtonsEnabled(false);
		this.refreshing = false;
	}

	@Override
	public void onRetryStarted() {
		this.setButtonsEnabled(true);
	}

	@Override
	public void onRetryFinished() {
		this.setButtonsEnabled(false);
		this.refreshing = false;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.nearby_tab_hotel:
		case R.id.nearby_tab_scene:
		case R.id.nearby_tab_dining:
			selectTab(viewId);
			break;
		case R.id.nearby_btn_map:
			this.openMap();
			Stats.onEvent(this, "V2_nearby_page", "地图按钮点击量");
			break;
		case R.id.nearby_btn_refresh:
			this.onRefreshClicked();
			break;
		case R.id.try_again:
			// Acts as a refresh press, going through onRefreshClicked.
			refreshButton.performClick();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!setContentViewSafely(R.layout.nearby)) {
			Logger.error("nearby", "can not setup content view");
		} else {
			this.embeddedInTab = true;
			// Views must be found before bindListeners attaches listeners to them.
			this.findViews();
			this.initServices();
			this.bindListeners();
			ContentViewLoader.load(this, new ContentReadyCallback(this), false);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops updates and detaches the listener so the shared service no longer calls back into
		// this activity.
		if (locationService != null) {
			locationService.stop();
			locationService.setListener(null);
		}
		super.onDestroy();
		ActivityStats.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is offered to the selected tab's fragment; the key counts as handled
		// only if that fragment says so, and super is never called.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (sceneTab.isSelected()) {
				handled = sceneFragment.onBackKey();
			} else if (diningTab.isSelected()) {
				handled = diningFragment.onBackKey();
			} else if (hotelTab.isSelected()) {
				handled = hotelFragment.onBackKey();
			}
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
