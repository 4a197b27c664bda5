/*
 * Lists places the user may have visited, loaded by UserMaybeGoneData, and keeps each entry's
 * comment count in step with comment broadcasts. onCreate checks the network and location state,
 * then either locates first through locateAndLoad or requests at once without coordinates. Results
 * arrive in DataStatusChanged, which fills maybeGoneList, the same list object the adapter shows.
 * The data listener and the comment receiver are registered in onCreate and removed in onDestroy.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.location.a;
import com.baidu.travel.R;
import com.baidu.travel.config.AppConfig;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UserMaybeGoneData;
import com.baidu.travel.model.SceneMaybeGone;
import com.baidu.travel.net.NetworkChecker;
import com.baidu.travel.receiver.SceneCommentReceiver;
import com.baidu.travel.service.ILocationCallback;
import com.baidu.travel.service.LocationService;
import com.baidu.travel.statistics.Stats;
import com.baidu.travel.ui.widget.EmptyPageTextView;
import com.baidu.travel.ui.widget.PinnedHeaderListView;
import com.baidu.travel.util.ActivityStats;
import com.baidu.travel.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜你去过的地方
 * 
 */

public class UserMaybeGoneActivity extends BaseActivity implements
		View.OnClickListener, LvyouData.DataChangedListener {

	/**
	 * Records the page-view statistic before launching the screen.
	 */
	static void start(Activity activity) {
		Stats.onEvent("V2_user", "你可能去过的地方页面展现量");
		Intent intent = new Intent();
		intent.setClass(activity, UserMaybeGoneActivity.class);
		activity.startActivity(intent);
	}

	private Button backButton;

	private PinnedHeaderListView listView;
	private View loadingView;
	RelativeLayout emptyView;
	EmptyPageTextView errorText;

	/** 数据列表 */
	List<SceneMaybeGone> maybeGoneList;
	com.baidu.travel.ui.adapter.MaybeGoneAdapter adapter;

	// 是否启用了定位
	private boolean locationEnabled;
	// 网络是否可用
	private boolean networkAvailable;

	// 定位所得的经纬度
	double latitude, longitude;

	/**
	 * Coordinates must be set on it before requestData for the request to carry the location.
	 */
	UserMaybeGoneData dataLoader;

	private SceneCommentReceiver commentReceiver;
	private Handler handler = new Handler();

	/** 定位 */
	private void locateAndLoad() {
		a location = LocationService.getInstance(
				getApplicationContext()).getLastLocation();
		// 定位完成
		if (location != null) {
			latitude = AppConfig.currentLatitude = location.a();
			longitude = AppConfig.currentLongitude = location
					.b();
			Logger.info("UserMaybeGoneActivity", "locate done");
			dataLoader.setmLatitude(latitude);
			dataLoader.setmLongitude(longitude);
			dataLoader.requestData();
		}
		// 定位未完成 / 定位未启动
		else {
			Logger.info("UserMaybeGoneActivity", "locate start");
			LocationService.getInstance(
					getApplicationContext()).startLocating();
			LocationService.getInstance(getApplicationContext())
					.addCallback(new ILocationCallback() {

						@Override
						public void onLocating(a lastLocation) {
							latitude = AppConfig.currentLatitude = lastLocation
									.a();
							longitude = AppConfig.currentLongitude = lastLocation
									.b();
							LocationService.getInstance(
									getApplicationContext())
									.stopLocating();
							Logger.info("UserMaybeGoneActivity",
									"post locating");
							// Clearing the handler cancels the pending 10-second timeout so the
							// data is not requested a second time.
							handler.removeCallbacksAndMessages(null);

							dataLoader.setmLatitude(latitude);
							dataLoader.setmLongitude(longitude);
							dataLoader.requestData();
						}
					});
			// 等待定位结果
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Stops locating and loads with the location if one arrived by now. If none did,
					// the load runs without setting coordinates.
					Logger.info("UserMaybeGoneActivity", "post run");
					LocationService.getInstance(getApplicationContext())
							.stopLocating();
					a lastLocation = LocationService
							.getInstance(getApplicationContext())
							.getLastLocation();
					if (lastLocation != null) {
						latitude = AppConfig.currentLatitude = lastLocation
								.a();
						longitude = AppConfig.currentLongitude = lastLocation
								.b();
						Logger.info("UserMaybeGoneActivity",
								"post run locating");
						dataLoader.setmLatitude(latitude);
						dataLoader.setmLongitude(longitude);
						dataLoader.requestData();
					} else {
						dataLoader.requestData();
					}
				}
			}, 10000);
		}
	}

	/**
	 * Success with items replaces the list contents; success with no items shows the empty view
	 * with the maybe-gone empty text; failure shows the empty view with whatever errorText already
	 * holds. The loading view is hidden in every case.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int result, int state) {

		if (result == LvyouData.DATA_SUCCESS) {
			Logger.error("UserMaybeGoneActivity", "onGetDataSucess");
			if (dataLoader != null) {
				if (dataLoader.getmList() != null
						&& dataLoader.getmList().size() > 0) {
					// Cleared and refilled in place because the adapter holds this same list
					// object.
					maybeGoneList.clear();
					maybeGoneList.addAll(dataLoader.getmList());
					adapter.notifyDataSetChanged();
				} else {
					Logger.error("UserMaybeGoneActivity", "Data is null");
					emptyView.setVisibility(View.VISIBLE);
					errorText.setText(R.string.maybegone_empty);
				}
			}
		} else {
			Logger.error("UserMaybeGoneActivity", "onGetDataFail");
			emptyView.setVisibility(View.VISIBLE);
		}
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.btn_back:
				finish();
				break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useCustomTitle = true;
		if (setContentViewSafely(R.layout.user_maybegone)) {
			locationEnabled = LocationService.getInstance(
					getApplicationContext()).isEnabled();
			networkAvailable = NetworkChecker
					.isNetworkAvailable(getApplicationContext());
			backButton = (Button) findViewById(R.id.btn_back);

			backButton.setOnClickListener(this);
			emptyView = (RelativeLayout) findViewById(R.id.empty_view);
			emptyView.setVisibility(View.GONE);
			errorText = (EmptyPageTextView) findViewById(R.id.nearby_location_error);
			loadingView = findViewById(R.id.loading);
			loadingView.setVisibility(View.VISIBLE);

			listView = (PinnedHeaderListView) findViewById(R.id.post_list);

			View view = getLayoutInflater().inflate(R.layout.user_maybegone_pinned_title, listView, false);
			listView.setPinnedHeaderView(view);

			dataLoader = new UserMaybeGoneData(this);
			dataLoader.registerDataChangedListener(this);

			maybeGoneList = new ArrayList<SceneMaybeGone>();
			adapter = new com.baidu.travel.ui.adapter.MaybeGoneAdapter(this, maybeGoneList);
			listView.setAdapter(adapter);
			listView.setOnScrollListener(adapter);
			// 获取评论界面数据
			commentReceiver = new SceneCommentReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// The broadcast names the scene a comment was added to, without the
					// comment's id (0); a deleted comment changes nothing here.
					if (!intent.getBooleanExtra(KEY_TYPE_IS_COMMENT_DELETE, false)) {
						try {
							onReceive(context, 0, Long.parseLong(intent.getStringExtra(KEY_SCENE_ID)));
						} catch (NumberFormatException e) {
							Logger.error("UserMaybeGoneActivity", "bad scene id");
						}
					}
				}

				// sceneId 0 with a commentId removes the scene whose sid equals that id from both
				// lists. Otherwise the matching scene's comment_count goes up by one. Visible rows
				// are only updated when both ids are positive, so for the broadcast path, which
				// passes commentId 0, the new count shows when onResume notifies the adapter.
				void onReceive(Context context, long commentId,
						long sceneId) {

					if (sceneId == 0) {
						if (commentId != 0 && maybeGoneList != null) {
							for (int i = 0; i < maybeGoneList.size(); i++) {
								SceneMaybeGone scene = maybeGoneList.get(i);
								if (scene.sid.equals(String.valueOf(commentId))) {
									maybeGoneList.remove(scene);
									adapter.notifyDataSetChanged();
									dataLoader.getmList().remove(scene);
									break;
								}
							}
						}
					} else {
						if ((listView != null) && (adapter != null)
								&& (sceneId > 0) && (commentId > 0)
								&& (maybeGoneList != null)) {
							for (int i = 0; i < listView.getChildCount(); i++) {
								// 更新itemview中的点评数
								MaybeGoneListView itemView = (MaybeGoneListView) listView
										.getChildAt(i);
								itemView.updateCommentTagView(sceneId,
										commentId);
							}
						}
						for (int i = 0; i < maybeGoneList.size(); i++) {
							// 更新数据中的的点评数
							SceneMaybeGone scene = maybeGoneList.get(i);
							if (scene.sid.equals(String.valueOf(sceneId))) {
								scene.comment_count++;
								break;
							}
						}
					}
				}
			};
			commentReceiver.register(this);

			// Without a network nothing is requested, and the empty view replaces the loading
			// view.
			if (networkAvailable) {
				if (locationEnabled) {
					locateAndLoad();
				} else {
					dataLoader.requestData();
				}
			} else {
				loadingView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Both unregistrations stop data and broadcast callbacks from reaching a destroyed
		// activity.
		if (dataLoader != null)
			dataLoader.unregisterDataChangedListener(this);

		if (commentReceiver != null) {
			commentReceiver.unRegister(this);
		}
		super.onDestroy();
		ActivityStats.onActivityDestroy(this);
	}

	@Override
	protected void onResume() {
		// 更新数据中的的点评数
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStats.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStats.onActivityStop(this);
	}

}
