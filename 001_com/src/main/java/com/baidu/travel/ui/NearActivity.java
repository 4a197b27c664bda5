/*
 * Shows a home screen for the user's area: a city name and picture, today's weather, rating and
 * remark count, and a grid. Loading starts in onCreate through startLoad. startLoad either uses a
 * location fix so nearSceneModel can find a nearby scene, or falls back to the scene saved in
 * shared preferences. Results arrive in onDataLoaded: a near-scene result becomes the current
 * scene and sends the detail and weather models off to load. Their results then fill the screen
 * and write the scene back to preferences. The scene field is replaced from several paths; the
 * swaps in onActivityResult and updateSceneInfo share one lock.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.a;
import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.config.AppConfig;
import com.baidu.travel.data.CategoryListener;
import com.baidu.travel.data.LoadResult;
import com.baidu.travel.data.NearSceneModel;
import com.baidu.travel.data.SceneDetailModel;
import com.baidu.travel.data.WeatherModel;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.Logger;
import com.baidu.travel.manager.PreferenceUtil;
import com.baidu.travel.manager.UserManager;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.model.NearScene;
import com.baidu.travel.model.Weather;
import com.baidu.travel.model.Weather.DayWeather;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.ui.adapter.SceneGridAdapter;
import com.baidu.travel.ui.widget.RefreshButtonController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class NearActivity extends BaseActivity implements View.OnClickListener,
CategoryListener{

	public static String TAG = "NearActivity";
	// UI variables
	/* Activity components */
	private RelativeLayout weatherLayout;
	private ImageView weatherIcon;
	private TextView weatherTempView, weatherTextView, dateView;
	private TextView raiderView;
	private LinearLayout cityLayout, commentListLayout;
	private TextView cityNameView, toCommentView, toCommentGoneView;
	private ImageView cityImageView, rankStar;
	private ImageButton searchButton, refreshButton;
	/**
	 * The items come from gridItems, whose six values are handed to SceneGridAdapter in initViews.
	 */
	private GridView gridView; // the adapter sets the gridItems as items when constructed
	/* To show refreshButton animation during data loading */
	RefreshButtonController refreshController;

	// Model variables
	NearSceneModel nearSceneModel;
	double latitude, longitude;
	private LinearLayout commentLayout;
	private TextView remarkCountView;
	NearScene scene;
	private Weather weather;
	private DayWeather dayWeather;
	private SharedPreferences.Editor prefsEditor;
	SharedPreferences prefs;
	private WeatherModel weatherModel;
	private SceneDetailModel sceneDetailModel;
	
	/**
	 * Recorded by every startLoad call from the location service's enabled state; it picks
	 * locateDevice or loadFromCurrentScene.
	 */
	private boolean useLocation;// 处理GPS
	boolean sceneChanged;
	boolean sameCity;

	/**
	 * Set in loadCachedScene; onActivityResult compares the picked city's sid with it to set
	 * sameCity.
	 */
	private String lastSceneId;
	SceneGridAdapter sceneGridAdapter;

	/**
	 * Created in onCreate; it guards replacing scene when a city is picked and while the detail
	 * result is shown.
	 */
	private Object lock;

	/**
	 * Kept as a field so the 20 second locate timeout is posted on one handler.
	 */
	private Handler handler = new Handler();

	// 1-city selection activity
	private static final int REQUEST_SELECT_CITY = 1;

	@Override
	protected void onResume() {
		super.onResume();
		// 首页PV
		Stats.onEvent("V2_local_home", "当地首页PV");
		// Posting ResumeTask instead of running it inline lets it run after onResume returns.
		new Handler().post(new ResumeTask(this));
		
		// An automatic reload runs here only while the location service is enabled. The animation
		// starts first because startLoad may stop it when the network is down.
		if (pendingMode == RELOAD_MODE_AUTO
				&& LocationService.getInstance(getApplicationContext()).isEnabled()) {
			refreshController.startAnimation(NearActivity.this);
			Logger.d("BaseActivity", "locate manual");
			startLoad(pendingMode);
		}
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

	private int[] gridItems = { 0, 1, 2, 3, 4, 5 };
	
	// reload mode used by the next location-driven load
	int pendingMode = RELOAD_MODE_INIT;

	/**
	 * The modes decide who shows the refresh animation and what happens when no location is
	 * available. USER makes loadFromCurrentScene show the error dialog, and CITY makes
	 * loadSceneData start the animation.
	 */
	private static final int RELOAD_MODE_INIT = 0;
	private static final int RELOAD_MODE_AUTO = 1;
	private static final int RELOAD_MODE_USER = 2;
	private static final int RELOAD_MODE_CITY = 3;

	/**
	 * With no network nothing loads and any running animation is stopped, with no message to the
	 * user.
	 */
	private void startLoad(int mode) {
		// define whether using gps or current scene
		this.useLocation = LocationService.getInstance(getApplicationContext()).isEnabled();
		if (NetworkChecker.isAvailable(getApplicationContext())) {
			if (useLocation) {
				locateDevice(mode);
			} else {
				loadFromCurrentScene(mode);
			}
		} else {
			refreshController.stopAnimation();// 结束动画
		}
	}

	/**
	 * The city-selection path reaches here without having started the animation, so CITY starts
	 * it. The detail and weather models then load for the given scene; their results come back
	 * through onDataLoaded.
	 */
	private void loadSceneData(NearScene scene, int mode) {
		if (mode == RELOAD_MODE_CITY) {
			refreshController.startAnimation(NearActivity.this);
		}
		if (sceneDetailModel != null) {
			sceneDetailModel.setScene(scene);
			sceneDetailModel.load();
		}
		if (weatherModel != null) {
			weatherModel.setSceneId(scene.getsId());
			weatherModel.load();
		}

	}

	/**
	 * Falls back to the scene read from preferences in initModels. If none was saved, sId is null,
	 * so the error dialog shows and the animation stops.
	 */
	private void loadFromCurrentScene(int mode) {
		if (scene.sId != null) {
			cityNameView.setText(scene.sName);
			// A user refresh without location gets the error dialog instead of reloading the saved
			// scene.
			if (mode == RELOAD_MODE_USER) {
				showLocationError();
			} else {
				refreshController.startAnimation(this);
				sceneDetailModel.setScene(scene);
				sceneDetailModel.load();
				weatherModel.setSceneId(scene.sId);
				weatherModel.load();
			}
		} else {
			showLocationError();
			refreshController.stopAnimation();
		}
	}

	/**
	 * Resetting pendingMode here means the reload that follows this locate is handled as INIT.
	 */
	private void locateDevice(int mode) {
		this.pendingMode = RELOAD_MODE_INIT;
		refreshController.startAnimation(this);
		a location = LocationService.getInstance(getApplicationContext()).getLastLocation();
		// The last fix is used only when both of its readings exceed 0.00001 in magnitude. A fix
		// at zero therefore counts as missing and falls through to a fresh location request.
		if (location != null && Math.abs(location.a()) > 0.00001
				&& Math.abs(location.b()) > 0.00001) {
			Stats.onEvent("V2_local_home", "定位成功用户数");
			latitude = AppConfig.latitude = location.a();
			longitude = AppConfig.longitude = location.b();
			Logger.d("BaseActivity", "locate done");
			// The coordinates also go to AppConfig, then nearSceneModel loads; its result is
			// handled in onDataLoaded case 0.
			nearSceneModel.setLatitude(latitude);
			nearSceneModel.setLongitude(longitude);
			nearSceneModel.load();
		} else {

			Logger.d("BaseActivity", "locate start");
			// The service is started and given a callback, and a timeout task is posted 20 * 1000
			// ms, that is 20 seconds, later.
			LocationService.getInstance(getApplicationContext()).start();
			LocationService.getInstance(getApplicationContext()).setLocationCallback(
					new LocateCallback(this));
			handler.postDelayed(new LocateTimeoutTask(this), 20 * 1000);
		}
	}

	private void initModels() {
		scene = new NearScene();
		// The editor is kept for updateSceneInfo, which writes back the same four keys read below.
		prefs = PreferenceUtil.getPreferences(this);
		prefsEditor = prefs.edit();

		// 获得原来存的信息
		scene.sId = prefs.getString("near_sid", null);
		scene.sName = prefs.getString("near_sname", null);
		scene.mapid = prefs.getString("near_mapid", null);
		scene.sPicUrl = prefs.getString("near_imageurl", null);
		// 实例化各种Model
		nearSceneModel = new NearSceneModel(this);
		nearSceneModel.addListener(this);
		
		// Scene detail
		sceneDetailModel = new SceneDetailModel(this);
		sceneDetailModel.addListener(this);
		// Weather
		weatherModel = new WeatherModel(this, scene.sId);
		weatherModel.addListener(this);
	}

	/**
	 * Adopts the near-scene result as the current scene and records its id for later city
	 * comparisons. A null result leaves the current scene in place.
	 */
	private void loadCachedScene(int mode) {
		sceneChanged = false;
		NearScene result = nearSceneModel.getResult();

		if (result != null) {
			scene = result;
			this.sameCity = true;
			lastSceneId = scene.getsId();
			loadSceneData(scene, mode);
		}
	}

	private void showCityInfo() {
		// Only a scene restored from preferences has an id this early, so a first launch leaves
		// the name and picture empty.
		if (this.scene.sId != null) {
			cityNameView.setText(scene.sName);
			raiderView.setVisibility(View.VISIBLE);

			// 加载图片
			ImageUtils.displayImage(scene.getsPicUrl(), cityImageView, imageOptions);
		}
	}

	private void initViews() {
		cityLayout = (LinearLayout) findViewById(R.id.city_ll);
		cityNameView = (TextView) findViewById(R.id.city_tv);
		cityImageView = (ImageView) findViewById(R.id.city_image);
		searchButton = (ImageButton) findViewById(R.id.search);
		// 刷新按钮
		refreshButton = (ImageButton) findViewById(R.id.refresh);
		refreshController = new RefreshButtonController(refreshButton);
		weatherLayout = (RelativeLayout) findViewById(R.id.weather); 
		// 天气
		weatherIcon = (ImageView) findViewById(R.id.weather_iv);
		weatherTempView = (TextView) findViewById(R.id.weather_tv);
		weatherTextView = (TextView) findViewById(R.id.weather_tv_text);
		dateView = (TextView) findViewById(R.id.tv_date);// 日期
		raiderView = (TextView) findViewById(R.id.raider_tv);
		commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
		rankStar = (ImageView) findViewById(R.id.rank_star);
		remarkCountView = (TextView) findViewById(R.id.remark_count);
		commentListLayout = (LinearLayout) findViewById(R.id.commentlist); // 点评
		toCommentView = (TextView) findViewById(R.id.tocomment);
		toCommentGoneView = (TextView) findViewById(R.id.tocomment_gone);
		// All these views route to onClick, which tells them apart by view id.
		toCommentGoneView.setOnClickListener(this);
		commentListLayout.setOnClickListener(this);
		toCommentView.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		weatherLayout.setOnClickListener(this);
		raiderView.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		// 创建适配器并且赋值items
		sceneGridAdapter = new SceneGridAdapter(gridItems);
		
		gridView.setAdapter(sceneGridAdapter);
	}

	private void showLocationError() {
		// Inside a parent activity (this one is marked as a tab child in onCreate), the dialog is
		// built on the parent. Otherwise it is built on this activity.
		DialogUtils.getQueryDialog(
				(getParent() == null) ? NearActivity.this : getParent(),
				getString(R.string.dlg_locationerr_content),
				new PositiveClickListener(this),
				new NegativeClickListener(this)).show();
	}

	@Override
	public void onDataLoaded(LoadResult result, int dataIndex, int type) {
		// Case 0 hands each matching model's result to its handler, and more than one check may
		// match. Case 1 stops the animation. It then shows a GPS toast when the near-scene model
		// matches and no scene id is known, reloads the current scene when one is known, and shows
		// a general failure toast for the other models.
		switch (dataIndex) {
		case 0:
			if (nearSceneModel != null && nearSceneModel.matches(result)) {
				loadCachedScene(pendingMode);
			}
			if (sceneDetailModel != null && sceneDetailModel.matches(result)) {
				updateSceneInfo();
			}
			if (weatherModel != null && weatherModel.matches(result)) {
				updateWeather();
			}
			break;
		case 1:
			refreshController.stopAnimation();
			if (nearSceneModel != null && nearSceneModel.matches(result)) {
				if (scene.sId == null) {
					sceneChanged = true;
					DialogUtils.showToast(R.string.near_gps_fail);
				} else {
					sceneChanged = false;
					loadSceneData(scene, RELOAD_MODE_INIT);
				}
			} else {
				DialogUtils.showToast(R.string.load_fail2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_SELECT_CITY:
			// A cancelled pick or missing data leaves the current scene untouched.
			if (resultCode == RESULT_OK && data != null) {
				CityItem city = (CityItem) data
						.getSerializableExtra("city");

				this.sameCity = false;
				if (city.sid.equals(lastSceneId)) {
					sameCity = true;
				}

				if (NetworkChecker.isAvailable(getApplicationContext())) {
					synchronized (lock) {
						// The new scene holds only id, name and mapid, the latter turned into a
						// String. The rest is filled in when updateSceneInfo swaps in the detail
						// result.
						scene = new NearScene();
						scene.setsId(city.sid);
						scene.setsName(city.sname);
						scene.setMapid(String.valueOf(city.mapid));
						loadSceneData(scene, RELOAD_MODE_CITY);
					}
				} else {
					DialogUtils.showToast(R.string.networkerr_message);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Every click resets these flags, so a later location load runs as INIT.
		sceneChanged = false;
		this.pendingMode = RELOAD_MODE_INIT;
		// The guide link is handled before the network check, so it opens even offline.
		if (v.getId() == R.id.raider_tv) {
			Stats.onEvent("V2_local_home", "查看攻略点击量");
			SceneOverviewActivity.toNewActivity(this, scene.sId, "", this.scene.sName, 0);
			return;
		}
		if (!NetworkChecker.isAvailable(getApplicationContext())) {
			DialogUtils.showToast(R.string.networkerr_message);
			return;
		}

		switch (v.getId()) {
		case R.id.refresh:			
			startLoad(RELOAD_MODE_USER);
			break;
		case R.id.city_ll:// 切换城市点击量
			Stats.onEvent("V2_local_home", "切换城市点击量");
			LocalSelectCityActivity.gotoSelectCityActivity(this, REQUEST_SELECT_CITY);
			break;
		case R.id.search:// 搜索按钮
			Stats.onEvent("V2_local_home", "搜索按钮点击量");
			if (scene.sId != null) {
				LocalSearchActivity.start(this, scene.getsId(),
						scene.getMapid());
			}
			break;
		case R.id.weather: // 天气点击量
			Stats.onEvent("V2_local_home", "天气点击量");
			// Passes whatever weather was last loaded, which is null until updateWeather has run.
			WeatherActivity.start(this, weather);
			break;
		case R.id.commentlist:
			SceneCommentActivity.startSceneCommentActivity(this, scene.sId, scene.sName, "4");
			break;
		case R.id.tocomment:
		case R.id.tocomment_gone:// 点评
			// When not logged in, a login starts and the remark screen does not open; the user
			// must tap again afterwards.
			if (this.ensureLoggedIn()) {
				SceneRemarkActivity.directToNewActivity(this, scene.sId, scene.sName,
						this.scene.getLayer());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens TrafficActivity for the current scene id with key_goto_tab set to 1.
	 */
	final void openTraffic() {
		Intent intent = new Intent();
		intent.setClass(this, TrafficActivity.class);
		intent.putExtra("sid", scene.sId);
		intent.putExtra("key_goto_tab", 1);
		startActivity(intent);
	}

	private boolean ensureLoggedIn() {
		if (UserManager.getInstance(getApplicationContext()).isLoggedIn()) {
			return true;
		} else {
			UserManager.getInstance(getApplicationContext()).login(this);
			return false;
		}
	}

	private void updateWeather() {
		weather = weatherModel.getResult();
		if (weather != null) {
			// A result with no day list leaves the weather area as it was.
			if (weather.weathers == null) {
				return;
			}
			// Only the first day is shown. An empty temperature hides the weather area instead of
			// showing blank values.
			dayWeather = weather.weathers.get(0);
			if (!TextUtils.isEmpty(dayWeather.temp)) {
				// 显示图片
				weatherLayout.setVisibility(View.VISIBLE);
				weatherIcon.setImageResource(dayWeather.getWeatherImage(2));
				weatherTempView.setText(dayWeather.temp);
				weatherTextView.setText(dayWeather.weather);
				dateView.setText(weather.getTimeString());
			} else {
				weatherLayout.setVisibility(View.GONE);
			}
		}
	}

	private void updateSceneInfo() {
		// The saved values come from the scene that was requested, before it is replaced below, so
		// the next launch restores that id in initModels.
		synchronized (lock) {
			// save result to sharedpref
			prefsEditor.putString("near_sid", scene.getsId());
			prefsEditor.putString("near_sname", scene.getsName());
			prefsEditor.putString("near_mapid", scene.getMapid());
			prefsEditor.putString("near_imageurl", scene.getsPicUrl());
			prefsEditor.commit();

			// display
			cityNameView.setText(scene.getsName());
			// From here scene is the detail result, which carries the score, remark count and
			// picture shown below.
			scene = sceneDetailModel.getResult();

			commentLayout.setVisibility(View.VISIBLE);
			raiderView.setVisibility(View.VISIBLE);

			rankStar.setImageLevel(scene.getmScore());
			remarkCountView.setText(String.valueOf(scene.getmRemarkCount()));

			// A value of 1 swaps the remark link for its alternate view; both open the same remark
			// screen through onClick.
			if (scene.getMhadgone() == 1) {
				toCommentView.setVisibility(View.GONE);
				toCommentGoneView.setVisibility(View.VISIBLE);

			} else {
				toCommentView.setVisibility(View.VISIBLE);
				toCommentGoneView.setVisibility(View.GONE);

			}
			ImageUtils.displayImage(scene.getsPicUrl(), cityImageView, imageOptions);
			refreshController.stopAnimation();
		}

	}
	
	/**
	 * Built when the object is constructed, before onCreate, so it is ready for showCityInfo. It
	 * shows a stub drawable until the picture loads, scales it exactly and caches it in memory and
	 * on disc.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.bg_near_default_image)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc().cacheInMemory().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup depends on the layout being set; when setContentViewSafely returns false,
		// nothing below runs. The order matters: views need the models' scene, showCityInfo needs
		// both, and startLoad needs refreshController.
		if (setContentViewSafely(R.layout.activity_near)) {
			// 线程安全锁
			lock = new Object();
			isTabChild = true;
			initModels();// 准备好model
			initViews();// 初始化控件
			showCityInfo();
			startLoad(pendingMode);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover an activity whose onCreate skipped setup. Removing the listeners
		// stops the models from calling back into this destroyed activity.
		if (nearSceneModel != null) {
			nearSceneModel.removeListener(this);
		}
		if (sceneDetailModel != null) {
			sceneDetailModel.removeListener(this);
		}
		if (weatherModel != null) {
			weatherModel.removeListener(this);
		}
		ActivityStats.trackDestroy(this);
	}

}
