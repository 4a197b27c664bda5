/*
 * Hosts a Cordova web page inside a FragmentActivity and connects it to native screens and UI
 * state. onCreate picks a layout from the UI mode and finds either a pull-to-refresh wrapper or a
 * plain LVSystemWebview under the webview id. It builds a CordovaWebViewImpl on that view, with
 * plugins and preferences read from config.xml, and hands lifecycle, menu, result and saved-state
 * events on to that view and its PluginManager. Web-side code reaches native behaviour through
 * onCordovaLoadNative, which maps an action name plus a JSON argument string to a native screen.
 * It also reaches it through sendMessage, whose codes the handler turns into title, loading, tip,
 * toast and title bar changes on the main thread.
 */
package com.baidu.cordova;

import com.baidu.travel.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cordova.engine.LVSystemWebview;
import com.baidu.cordova.engine.LVSystemWebview.OnScrollChangeListener;
import com.baidu.cordova.engine.PullToRefreshSystemWebView;
import com.baidu.cordova.utils.CordovaFileUtil;
import com.baidu.travel.activity.CateWithRestaurantActivity;
import com.baidu.travel.activity.CityTicketsActivity;
import com.baidu.travel.activity.GuideAllPoiListActivity;
import com.baidu.travel.activity.GuideAllSceneActivity;
import com.baidu.travel.activity.HotelListActivity;
import com.baidu.travel.activity.HotelReserveActivity;
import com.baidu.travel.activity.LiveImageDetailActivity;
import com.baidu.travel.activity.NearAllRecommendActivity;
import com.baidu.travel.activity.OrderInputActivity;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.PlanInfoEditActivity;
import com.baidu.travel.activity.PlanNoticeActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.TripPlanListActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.fragment.LiveShowFragment;
import com.baidu.travel.fragment.PlanDetailEditFragment;
import com.baidu.travel.model.HotelReserveModel;
import com.baidu.travel.model.SpecialTicket;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.AllSpecialTicketActivity;
import com.baidu.travel.ui.HotelRaiderContainerActivity;
import com.baidu.travel.ui.NoteDetailActivity;
import com.baidu.travel.ui.PictureAlbumDetailActivity;
import com.baidu.travel.ui.PlanAllDiscountActivity;
import com.baidu.travel.ui.RouteListActivity;
import com.baidu.travel.ui.SceneNoteActivity;
import com.baidu.travel.ui.ScenePAListActivity;
import com.baidu.travel.ui.TrafficActivity;
import com.baidu.travel.ui.WebViewActivity;
import com.baidu.travel.ui.map.MapUtils;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DirectionMode;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.nineoldandroids.view.ViewHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONArray;
import org.json.JSONObject;

public class CordovaBaseActivity extends FragmentActivity implements
		OnScrollChangeListener, ReLoadListener {
	/**
	 * Replaced with the runtime subclass's simple name in onCreate, so log lines name the concrete
	 * screen rather than this base class.
	 */
	public String TAG = "BaseActivity";
	/**
	 * Intent extra keys; a non-empty EXTRA_KEY_LAUNCHURL value overrides the config.xml launch URL
	 * in onCreate.
	 */
	public static final String EXTRA_KEY_APPERANCE = "apperance";
	public static final String EXTRA_KEY_LAUNCHURL = "loadUrl";

	/**
	 * What-codes accepted by sendMessage and dispatched by handler; EVENT_SETTITLE and
	 * EVENT_SHOW_TOAST expect a String in the message object, the rest ignore it.
	 */
	public static final int EVENT_SETTITLE = 1;
	public static final int EVENT_SHOWLOADING = 2;
	public static final int EVENT_HIDELOADING = 3;
	public static final int EVENT_SHOWLOADINGFAILED = 4;
	public static final int EVENT_SHOWEMPTYTIP = 5;
	public static final int EVENT_SHOW_TOAST = 6;
	public static final int EVENT_HIDETITILEBAR = 7;
	public static final int EVENT_ENABLE_PULLTOREFRESH = 8;

	/**
	 * Request code used when opening the plan date editor for planSettingPage; its result comes
	 * back through onActivityResult.
	 */
	protected static final int REQUEST_PLAN_DATE = 1;
	public static final int REQUEST_PLAN_EDIT = 2;
	// RESULT_PLAN_EDIT -1: 无更新 1:行程内容更新
	public static final int RESULT_PLAN_EDIT_NOTHING = -1;
	public static final int RESULT_PLAN_EDIT_CHANGED = 1;

	/**
	 * Layout choices for getContentResId: common uses cordova_fragment, scroll uses base_appbar
	 * and turns on title bar fading, and any other value, set by setResourceId, uses mResourceId.
	 */
	protected static final int MODE_UI_COMMON = 1;
	protected static final int MODE_UI_SCROLL = 2;

	/**
	 * Stays null when onCreate found no usable web view under R.id.webview, which is why every
	 * lifecycle and menu hook checks it first.
	 */
	public CordovaWebView appView;
	public String launchUrl;
	/**
	 * Header and bar heights in pixels, read from dimensions in onCreate and used as the fade
	 * bounds in animationNameBarView.
	 */
	private int mHeadHeight = 0;
	private int mBarHeight = 0;
	/**
	 * Must be set through setUIMode or setResourceId before super.onCreate runs, since
	 * getContentResId reads it only once, there.
	 */
	private int mUiMode = MODE_UI_COMMON;
	private int mResourceId;
	/**
	 * Set only as a side effect of getContentResId choosing MODE_UI_SCROLL; it gates scroll
	 * listening in onCreate and stops setTitle from forcing the title visible.
	 */
	private boolean mSupportScroll;
	boolean isAdded;
	/**
	 * Parsed in onCreate; supplies the fallback launch URL and the plugin entries and preferences
	 * given to appView.init.
	 */
	private ConfigXmlParser parser = new ConfigXmlParser();
	/**
	 * Passed unchanged to handlePause and handleResume; nothing in this class sets it to anything
	 * but true.
	 */
	private boolean keepRunning = true;
	/**
	 * City handed to MapUtils.trafficNavigation for trafficMapPage; this class never assigns it.
	 */
	protected String mPlanCity;

	/**
	 * Forwarded unchanged as the is_china extra for foodPage, unlike other actions, which read
	 * is_china from the JSON arguments.
	 */
	public String mIsChina;
	protected View mBuleTitleBar;
	protected TextView mTitle;
	protected View mBtnBack;
	protected RelativeLayout mBottomBarLayout;
	protected TextView mBottomBarText;
	public FriendlyTipsLayout mFriendlyTipsLayout;
	/**
	 * Inner web view: for the pull-to-refresh layout it is the wrapper's refreshable view,
	 * otherwise the view at R.id.webview itself.
	 */
	protected LVSystemWebview systemWebview;
	protected PullToRefreshSystemWebView pullToRefreshSystemWebView;
	String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		// The layout comes from getContentResId, which also sets mSupportScroll for scroll mode,
		// so this call must come before the scroll check further down.
		setContentView(getContentResId());
		mHeadHeight = (int) getResources().getDimension(R.dimen.header_height);
		mBarHeight = (int) getResources().getDimension(R.dimen.bar_height);
		parser.parse(this);
		View webviewView = findViewById(R.id.webview);
		if (webviewView != null) {
			if (webviewView instanceof PullToRefreshSystemWebView) {
				pullToRefreshSystemWebView = (PullToRefreshSystemWebView) webviewView;
				systemWebview = pullToRefreshSystemWebView
						.getRefreshableView();
				// Pulling the wrapper calls reLoad, the same path the retry tip and retry button
				// use.
				pullToRefreshSystemWebView
						.setOnRefreshListener(new OnRefreshListener<LVSystemWebview>() {
							@Override
							public void onRefresh(
									PullToRefreshBase<LVSystemWebview> refreshView) {
								reLoad();
							}
						});
			} else if (webviewView instanceof LVSystemWebview) {
				systemWebview = (LVSystemWebview) webviewView;
			} else {
				// Any other view type leaves appView and the other views unset; later lifecycle
				// callbacks then skip all Cordova work.
				return;
			}

			mTitle = (TextView) findViewById(R.id.title);
			mBottomBarLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
			mBottomBarText = (TextView) findViewById(R.id.bottom_text);
			mBtnBack = findViewById(R.id.back);
			mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
			// This lookup and listener call are not null-checked, so any layout with a web view
			// must also contain friendly_tips_layout.
			mFriendlyTipsLayout.setReloadListener(this);
			// 给WebView请求加上baidutravel-[versionName]的UA头
			String UA = systemWebview.getSettings().getUserAgentString()
					+ " baidutravel-" + DeviceInfo.getVersionName();
			systemWebview.getSettings().setUserAgentString(UA);
			// An explicit non-empty URL extra wins; a missing or empty one falls back to the
			// config.xml launch URL. The value is only stored in launchUrl here, not loaded.
			String tmp = getIntent().getStringExtra(EXTRA_KEY_LAUNCHURL);
			if (!TextUtils.isEmpty(tmp)) {
				launchUrl = tmp;
			} else {
				launchUrl = parser.getLaunchUrl();
			}
			// The Cordova view wraps the existing system web view through SystemWebViewEngine;
			// init takes cordovaInterface, which field initialization has already built by the
			// time onCreate runs.
			appView = new CordovaWebViewImpl(new SystemWebViewEngine(
					systemWebview));
			appView.init(cordovaInterface, parser.getPluginEntries(),
					parser.getPreferences());
			// Order matters: the interface receives the plugin manager first, and only then is any
			// saved state from a recreated activity restored into it.
			cordovaInterface.onCordovaInit(appView.getPluginManager());

			if (savedInstanceState != null) {
				cordovaInterface.restoreInstanceState(savedInstanceState);
			}

			// Only in scroll mode is the title bar looked up and scroll offsets routed to
			// onScrollChange for fading.
			if (mSupportScroll) {
				mBuleTitleBar = findViewById(R.id.title_bar);
				systemWebview.setOnScrollChangeListener(this);
			}

		}

	}

	/**
	 * Dispatches by view id: back closes this screen, retry reloads the web view, and other ids
	 * are ignored.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			LogUtil.d("CordovaBaseActivity", "onBtnBack");
			CordovaBaseActivity.this.finish();
		} else if (v.getId() == R.id.btn_retry) {
			reLoad();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		LogUtil.d("CordovaBaseActivity", "onBackPressed");
	}

	/**
	 * Hook for subclasses; the base class does nothing with the action, arguments or callback.
	 */
	public void onCordovaExecute(String action, JSONArray args,
			CallbackContext callbackContext) {

	}

	/**
	 * Hook for subclasses handling data requests from the page; empty in the base class.
	 */
	public void onCordovaFetchData(String action, String data,
			CallbackContext callbackContext) {

	}

	/**
	 * Opens the native screen for a web-side action name. argus is a JSON object string, and an
	 * empty one means an empty object, so optString lookups yield empty strings and optInt zero.
	 * Matching uses exact String.equals against the constants at the end of the class; the first
	 * match wins and unknown names are only logged. Any exception, such as invalid JSON or a
	 * missing nested object, is printed and swallowed, and no screen opens.
	 */
	public void onCordovaLoadNative(String activity, String argus) {
		System.out.println(this + "  activity: " + activity);
		try {
			JSONObject params = new JSONObject();
			if (!TextUtils.isEmpty(argus)) {
				params = new JSONObject(argus);
			}

			if (activityPage.equals(activity)) {
				WebViewPromotionActivity.start(this, params.optString("url"));
			} else if (travelListPage.equals(activity)) {
				TripPlanListActivity.startPlanListActivity(this,
						params.optString("sid"), params.optString("sname"));
			} else if (travelDetailPage.equals(activity)) {
				PlanDetailActivity.startPlanDetailActivity(this,
						params.optString("plid"), null);
			} else if (liveImagesPage.equals(activity)) {
				LiveShowFragment.start(this, params.optString("sid"), null,
						params.optString("title"));
			} else if (liveImagePage.equals(activity)) {
				LiveImageDetailActivity.start(this, params.optString("sid"),
						params.optString("itemid"));
			} else if (pictravelListPage.equals(activity)) {
				ScenePAListActivity.startScenePAListActivity(this,
						params.optString("sid"), params.optString("sname"));
			} else if (pictravelDetailPage.equals(activity)) {
				PictureAlbumDetailActivity.start(this,
						params.optString("ptid"), params.optString("title"),
						params.optString("pic_url"), params.optString("uid"),
						params.optString("uname"), params.optString("avatar"),
						params.optString("create_time"),
						params.optString("pic_day_count"));
			} else if (noteListPage.equals(activity)) {
				startActivity(new Intent(this, SceneNoteActivity.class)
						.putExtra("sid", params.optString("sid")));
			} else if (noteDetailPage.equals(activity)) {
				startActivity(new Intent(this, NoteDetailActivity.class)
						.putExtra("nid", params.optString("noteID"))
						.putExtra("scene_parent_id", params.optString("sid"))
						.putExtra("cover_pic", params.optString("picUrl")));
			} else if (ticketsListPage.equals(activity)
					|| hotTicketsDetailPage.equals(activity)) {
				AllSpecialTicketActivity.start(this, params.optString("sid"),
						params.optString("sname"));
			} else if (bookingPage.equals(activity)) {
				// bookingPage parses the raw argus string with Gson instead of using params.
				// closeLoop 1 opens the in-app order form; otherwise a non-empty booking URL opens
				// in a web view, but only when the network check passes. With neither, nothing
				// happens.
				SpecialTicket.TicketItemInfo info = new Gson().fromJson(argus,
						SpecialTicket.TicketItem.class).getOta();
				if (info.closeLoop == 1) {
					OrderInputActivity.start(this, info, null);
				} else if (!TextUtils.isEmpty(info.getBook_url())
						&& DialogUtils.checkNetWorkWithToast()) {
					WebViewActivity.startQunarOder(this, info.getBook_url());
				}
			} else if (hotTicketsListPage.equals(activity)) {
				CityTicketsActivity.start(this, params.optString("sid"));
			} else if (destListPage.equals(activity)) {
				NearAllRecommendActivity
						.start(this, params.optString("sid"));
			} else if (destDetailPage.equals(activity)) {
				SceneOverviewActivity.toNewActivity(
						this,
						params.optString("sid"),
						null,
						params.optString("sname"),
						0,
						params.optInt("scene_layer"));
			} else if (hotelListPage.equals(activity)) {
				GuideAllPoiListActivity.start(this, 3,
						params.optString("sid"), "", "", true);
			} else if (hotelFilterPage.equals(activity)) {
				HotelReserveModel reserveModel = new HotelReserveModel();
				reserveModel.sid = params.optString("sid");
				reserveModel.name = params.optString("sname");
				// gj is true only when is_china is exactly the string "1"; a missing key gives an
				// empty string and so false.
				boolean gj = "1".equals(params.optString("is_china"));
				reserveModel.placeSection = params.optString("pl_place_section");
				HotelListActivity.start(this, reserveModel, gj);
			} else if (foodPage.equals(activity)) {
				Intent intent = new Intent(this, CateWithRestaurantActivity.class);
		           	intent.putExtra("sid", params.optString("sid"));
		           	intent.putExtra("sname", params.optString("sname"));
		           	intent.putExtra("from_cate_detail", false);
		           	intent.putExtra("show_list", true);
		           	// is_china here comes from the mIsChina field, not from params.
		           	intent.putExtra("is_china", mIsChina);
		           	intent.putExtra("selected_tab", "cate_strategy");
		           	startActivity(intent);
			} else if (accommodationPage.equals(activity)) {
				HotelRaiderContainerActivity
						.toPrivateHotelActivity(this,
								params.optString("sid"));
			} else if (scenicPage.equals(activity) || cityPage.equals(activity)) {
				// scenicPage and cityPage open the same screen with identical arguments.
				GuideAllSceneActivity.startActivity(this,
						params.optString("sid"), "",
						params.optString("is_china"), false);
			} else if (preReadingPage.equals(activity)) {
				PlanNoticeActivity.startActivity(this, params.optString("plid"), false);
			} else if (routeListPage.equals(activity)) {
				RouteListActivity.start(this, params.optString("sid"), params.optBoolean("is_rec"));
			} else if(poiDetailPage.equals(activity)) {
				PoiDetailActivity
						.startPoiActivity(this,
								params.optString("placeuid"),
								params.optString("poid"),
								params.optString("sid"), true);
			} else if (planDiscountPage.equals(activity)) {
				PlanAllDiscountActivity.startPlanDiscountActivity(this, params.optString("plid"));
				StatisticsV5Helper.onEvent("journey_detail_page", "行程折扣模块点击量");
			} else if (planSettingPage.equals(activity)) { // 行程出行时间
				StatisticsHelper.onEvent("journey_detail_page",
						"设置出行时间的点击量");
				// The plan date editor opens for a result under REQUEST_PLAN_DATE, with one
				// statistics event recorded before the launch and one after it.
				PlanInfoEditActivity.startActivityForResult(this,
						params.optString("plid"), REQUEST_PLAN_DATE);
				StatisticsHelper.onEvent("V5_1_plan_detail", "行程设置页展现量");
			} else if (createPlan.equals(activity)) {
				PlanCreateActivity.start(this, params.optString("sname"), params.optString("sid"));
			} else if (moreTrafficPage.equals(activity)) {
				// from and to must be present objects, because optJSONObject returns null
				// otherwise and the next optString throws, which the outer catch absorbs. A
				// missing or zero starttime becomes the current time in milliseconds. ischina is
				// always "1" for this screen.
				JSONObject from = params.optJSONObject("from");
				String departSid = from.optString("sid");
				String departSname = from.optString("sname");
				JSONObject to = params.optJSONObject("to");
				String desSid = to.optString("sid");
				String desSname = to.optString("sname");
				long startTime = params.optLong("starttime");
				if (startTime == 0) {
					startTime = System.currentTimeMillis();
				}

				Intent intent = new Intent(this, TrafficActivity.class);
				intent.putExtra("sid", desSid);
				intent.putExtra("sname", desSname);
				intent.putExtra("ischina", "1");
				intent.putExtra("Traffic_mod", "traffic.remote");
				intent.putExtra("Depature_sid", departSid);
				intent.putExtra("Depature_sname", departSname);
				intent.putExtra("Start_Date", startTime);
				startActivity(intent);
			} else if (planModifyPage.equals(activity)){
				PlanDetailEditFragment.start(this, params.optString("plid"));
			} else if (trafficMapPage.equals(activity)) {
				JSONObject start = params.optJSONObject("fromPoint");
				JSONObject end = params.optJSONObject("toPoint");
				// Driving is the default: mode 1 gives walking and 3 gives transit, while 2, 0 or
				// any other value stays driving. The ordinal is passed on, not the enum; for
				// example, mode 3 yields DirectionMode.transit.ordinal().
				int mode = DirectionMode.driving.ordinal();
				switch (params.optInt("mode")) {
				case 1:
					mode = DirectionMode.walking.ordinal();
					break;
				case 3:
					mode = DirectionMode.transit.ordinal();
					break;
				default:
					break;
				}
				// fromPoint and toPoint must both exist, for the same reason as in
				// moreTrafficPage; otherwise the catch ends the action silently.
				MapUtils.trafficNavigation(this, start.optDouble("mapy"),
						start.optDouble("mapx"), start.optString("name"),
						end.optDouble("mapy"), end.optDouble("mapx"),
						end.optString("name"), mode, mPlanCity);
			} else if (hotelSearchPage.equals(activity)) {
				HotelReserveActivity.start(this, params.optString("sid"), params.optString("sname"));
			} else if (webviewPage.equals(activity)) {
				WebViewActivity.startWithTitle(this, params.optString("url"));
			} else {
				LogUtil.e(TAG, "未定义此Action对应的跳转：" + activity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resolves the layout from mUiMode. Example: after setResourceId(id), mUiMode is -1, which
	 * matches neither constant, so the default branch returns id. Choosing MODE_UI_SCROLL also
	 * sets mSupportScroll, which onCreate and setTitle rely on.
	 */
	private int getContentResId() {
		int resId = 0;
		switch (mUiMode) {
		case MODE_UI_COMMON:
			resId = R.layout.cordova_fragment;
			break;

		case MODE_UI_SCROLL:
			mSupportScroll = true;
			resId = R.layout.base_appbar;
			break;
		default:
			resId = mResourceId;
			break;
		}

		return resId;
	}

	/**
	 * Selects a custom layout; forcing mUiMode to -1 routes getContentResId to its default branch.
	 * Call this before super.onCreate.
	 */
	protected void setResourceId(int id) {
		mResourceId = id;
		mUiMode = -1;
	}

	/**
	 * Call before super.onCreate; a later call does not change the layout already set.
	 */
	protected void setUIMode(int mode) {
		mUiMode = mode;
	}

	/**
	 * A URL without a colon has no scheme, so it is treated as a local page name and resolved
	 * through CordovaFileUtil.getPageUrl. Anything containing a colon, such as an http or file
	 * URL, loads as given. Requires appView, so it works only after onCreate has built it.
	 */
	public void loadUrl(String url) {

		if (!url.contains(":")) {
			url = CordovaFileUtil.getPageUrl(url);
		}
		LogUtil.e("CordovaBaseActivity: " + url);
		appView.loadUrlIntoView(url, true);
	}

	/**
	 * Shows the loading tip before reloading the current page; the tip stays until hideLoading or
	 * another tip replaces it, for example through EVENT_HIDELOADING.
	 */
	public void reLoadWebview() {
		showLoading();
		systemWebview.reload();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && isAdded == false) {
		}
	}

	protected void setNameDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * This and the other lifecycle hooks forward to appView only when it exists; keepRunning is
	 * passed through unchanged.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LOG.d(TAG, "Paused the activity.");
		if (this.appView != null) {
			appView.handlePause(this.keepRunning);
		}
	}

	/**
	 * Called when a new intent is delivered to the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (this.appView != null) {
			this.appView.onNewIntent(intent);
		}
	}

	/**
	 * Called when the activity is resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		LOG.d(TAG, "Resumed the activity.");
		if (this.appView == null) {
			return;
		}
		getWindow().getDecorView().requestFocus();
		this.appView.handleResume(this.keepRunning);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LOG.d(TAG, "Stopped the activity.");
		if (this.appView != null) {
			appView.handleStop();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LOG.d(TAG, "Started the activity.");
		if (this.appView != null) {
			appView.handleStart();
		}
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * activity is running.
	 * 
	 * @param newConfig
	 *            The new device configuration
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the plugin manager receives configuration changes, and only when both appView and
		// its manager exist.
		super.onConfigurationChanged(newConfig);
		if (this.appView != null) {
			PluginManager pm = this.appView.getPluginManager();
			if (pm != null) {
				pm.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public void onDestroy() {
		// The web view is detached from its container before Cordova destroys it. The container is
		// cast to RelativeLayout, so the layout's R.id.container must be one.
		super.onDestroy();

		LOG.d(TAG, "CordovaActivity.onDestroy()");
		if (systemWebview != null && appView != null) {
			RelativeLayout parent = (RelativeLayout) findViewById(R.id.container);
			parent.removeView(systemWebview);
			appView.handleDestroy();
		}
	}

	/**
	 * Built during field initialization with this activity, so it exists before onCreate passes it
	 * to appView.init; its onMessage defers entirely to the base implementation.
	 */
	protected CordovaInterfaceImpl cordovaInterface = new CordovaInterfaceImpl(
			this) {
		@Override
		public Object onMessage(String id, Object data) {
			return super.onMessage(id, data);
		};
	};

	/**
	 * Every result request, whether from plugins or from this class, records its request code in
	 * cordovaInterface before launching, so the later result can be matched.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		cordovaInterface.setActivityResultRequestCode(requestCode);
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Results go through the activity's own handling first, then on to cordovaInterface.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
		super.onActivityResult(requestCode, resultCode, intent);
		cordovaInterface.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Menu events are posted to the plugins by message name; this create callback keeps the
	 * framework's return value.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (this.appView != null) {
			appView.getPluginManager().postMessage("onCreateOptionsMenu", menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Always returns true, so the menu is shown whatever the plugins do.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (this.appView != null) {
			appView.getPluginManager().postMessage("onPrepareOptionsMenu", menu);
		}
		return true;
	}

	/**
	 * Always returns true without calling super, so every item counts as handled here and the
	 * framework's default handling does not run.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (this.appView != null) {
			appView.getPluginManager()
					.postMessage("onOptionsItemSelected", item);
		}
		return true;
	}

	/**
	 * Only the exit id finishes the activity; every id returns null.
	 */
	public Object onMessage(String id, Object data) {
		if ("exit".equals(id)) {
			finish();
		}
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Cordova state is written into the bundle before the framework saves its own.
		cordovaInterface.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Can be called from any thread: the message queues on handler and runs on the thread that
	 * owns it. The string becomes msg.obj.
	 */
	public void sendMessage(int what, String message) {
		handler.sendMessage(handler.obtainMessage(what, message));
	}

	public void sendMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/**
	 * A Handler built without an explicit Looper binds to the creating thread, the main thread for
	 * an activity. It maps each EVENT code to a UI method; codes not listed are printed and
	 * otherwise ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			System.out.println("msg: " + msg.what + " ** " + msg.obj);
			switch (msg.what) {
			case EVENT_SETTITLE:
				// obj must be a String or null; any other type throws ClassCastException here.
				setTitle((String) msg.obj);
				break;
			case EVENT_SHOWLOADING:
				showLoading();
				break;
			case EVENT_HIDELOADING:
				hideLoading();
				break;
			case EVENT_SHOWLOADINGFAILED:
				showFailedView();
				break;
			case EVENT_SHOWEMPTYTIP:
				showEmptyTip();
				break;
			case EVENT_SHOW_TOAST: {
				// A null toast text is skipped rather than shown.
				if (msg.obj != null) {
					showToast((String) msg.obj);
				}
			}
				break;
			case EVENT_HIDETITILEBAR:
				hideTitleBar();
				break;
			case EVENT_ENABLE_PULLTOREFRESH:
				enablePulltoRefresh();
				break;
			}
		}
	};

	/**
	 * Outside scroll mode, setting a title also reveals the title view; in scroll mode its
	 * visibility is left to animationNameBarView.
	 */
	protected void setTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
			if (mSupportScroll == false) {
				mTitle.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setBottomBarText(String title) {
		if (mBottomBarText != null) {
			mBottomBarText.setText(title);
			mBottomBarText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches only from GONE to VISIBLE, and hideBottomBar only from VISIBLE to GONE, so an
	 * INVISIBLE bar is left alone by both.
	 */
	protected void showBottomBar() {
		if (mBottomBarLayout != null
				&& mBottomBarLayout.getVisibility() == View.GONE) {
			mBottomBarLayout.setVisibility(View.VISIBLE);
		}
	}

	protected void hideBottomBar() {
		if (mBottomBarLayout != null
				&& mBottomBarLayout.getVisibility() == View.VISIBLE) {
			mBottomBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts to the UI thread so it can be called from background threads; hideLoading calls
	 * through directly and so must already run on the UI thread.
	 */
	protected void showLoading() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showLoading(true);
			}
		});
	}

	protected void hideLoading() {
		showLoading(false);
	}

	protected void showLoading(boolean isShow) {
		if (mFriendlyTipsLayout != null) {
			if (isShow) {
				mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
			} else {
				mFriendlyTipsLayout.hideTip();
			}
		}
	}

	protected void showToast(String message) {
		DialogUtils.showToast(this, message);
	}

	protected void showEmptyTip() {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
		}
	}

	/**
	 * Shows the no-network tip when the device is offline and the load-failed tip otherwise; both
	 * calls pass true as the second argument.
	 */
	protected void showFailedView() {
		if (mFriendlyTipsLayout != null) {
			if (!NetworkUtils.isNetworkConnected(this)) {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE,
						true);

			} else {
				mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
			}
		}
	}

	/**
	 * Hides the fading title bar if scroll mode found one, then the toolbar, whose lookup is
	 * unguarded, so the current layout must contain R.id.toolbar.
	 */
	protected void hideTitleBar() {
		if (mBuleTitleBar != null) {
			mBuleTitleBar.setVisibility(View.GONE);
		}
		findViewById(R.id.toolbar).setVisibility(View.GONE);
	}

	/**
	 * Has an effect only with the pull-to-refresh layout; PULL_FROM_START lets the user pull down
	 * at the top to trigger reLoad.
	 */
	protected void enablePulltoRefresh() {
		if (pullToRefreshSystemWebView != null) {
			pullToRefreshSystemWebView.setMode(Mode.PULL_FROM_START);
		}
	}

	/**
	 * Shared entry for the tip layout's reload, the retry button and pull-to-refresh.
	 */
	@Override
	public void reLoad() {
		reLoadWebview();
	}

	/**
	 * Maps scroll offset to title bar alpha with a linear ramp over the last bar height before the
	 * header ends. Example with a 200 px header and a 50 px bar: scrollY of 150 or less gives 0,
	 * 200 or more gives 1, and 175 gives (175 + 50 - 200) / 50 = 0.5.
	 */
	private void animationNameBarView(int scrollY) {
		float alpha = 0;
		if (scrollY <= mHeadHeight - mBarHeight) {
			alpha = 0;
		} else if (scrollY >= mHeadHeight) {
			alpha = 1;
		} else {
			alpha = ((float) scrollY + mBarHeight - mHeadHeight) / mBarHeight;
		}

		// Skips view updates when alpha is unchanged and the bar is not GONE; a GONE bar is always
		// updated. Any alpha above zero shows the bar and title and unselects the back button. At
		// zero, the bar and title are hidden and the back button is selected.
		if (mBuleTitleBar != null
				&& (ViewHelper.getAlpha(mBuleTitleBar) != alpha || mBuleTitleBar
						.getVisibility() == View.GONE)) {
			ViewHelper.setAlpha(mBuleTitleBar, alpha);
			ViewHelper.setAlpha(mTitle, alpha);

			if (alpha > 0) {
				mBuleTitleBar.setVisibility(View.VISIBLE);
				mBtnBack.setSelected(false);
				mTitle.setVisibility(View.VISIBLE);
			} else {
				mBuleTitleBar.setVisibility(View.GONE);
				mBtnBack.setSelected(true);
				mTitle.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onScrollChange(int l, int t, int oldl, int oldt) {
		animationNameBarView(t);
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScrollEnd() {
	}

	/**
	 * Action names that onCordovaLoadNative compares with String.equals; the page must send them
	 * exactly as written, including case and spelling.
	 */
	protected static final String accommodationPage = "accommodationPage";
	protected static final String cityPage = "cityPage";
	protected static final String scenicPage = "scenicPage";
	protected static final String foodPage = "foodPage";
	protected static final String shoppingPage = "shoppingPage";
	protected static final String trafficPage = "trafficPage";
	protected static final String visaPage = "visaPage";
	protected static final String intruductionPage = "intruductionPage";
	protected static final String destListPage = "destListPage";
	protected static final String destDetailPage = "destDetailPage";
	protected static final String localPlayPage = "localPlayPage";
	protected static final String hotelListPage = "hotelListPage";
	protected static final String hotelFilterPage = "hotelFilterPage";
	protected static final String hotelSearchPage = "hotelSearchPage";
	protected static final String travelListPage = "travelListPage";
	protected static final String travelDetailPage = "travelDetailPage";
	protected static final String routeListPage = "routeListPage";
	protected static final String noteListPage = "noteListPage";
	protected static final String noteDetailPage = "noteDetailPage";
	protected static final String ticketsListPage = "ticketsListPage";
	protected static final String bookingPage = "bookingPage";
	protected static final String hotTicketsDetailPage = "hotTicketsDetailPage";
	protected static final String hotTicketsListPage = "hotTicketsListPage";
	protected static final String poiDetailPage = "poiDetailPage";
	protected static final String poiMapPage = "poiMapPage";
	protected static final String trafficMapPage = "trafficMapPage";
	protected static final String planDiscountPage = "planDiscountPage";
	protected static final String planSettingPage = "planSettingPage";
	protected static final String planMapPage = "planMapPage";
	protected static final String createPlan = "createPlan";
	protected static final String activityPage = "activityPage";
	protected static final String moreTrafficPage = "moreTrafficPage";
	protected static final String pictravelListPage = "pictravelListPage";
	protected static final String pictravelDetailPage = "pictravelDetailPage";
	protected static final String planModifyPage = "planModifyPage";
	protected static final String liveImagePage = "liveImagePage";
	protected static final String liveImagesPage = "liveImagesPage";
	protected static final String preReadingPage = "preReadingPage";
	protected static final String webviewPage = "webviewPage";
	protected static final String galleryPage = "galleryPage";
	protected static final String AddComments = "AddComments";
	
}
