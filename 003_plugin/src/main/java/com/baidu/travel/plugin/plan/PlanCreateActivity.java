/*
 * Builds a new travel plan from a list of destination cities that the user can reorder by dragging
 * and give day counts, with a start place and start month in the list header. The destinations
 * arrive as a JSON extra and fill the adapter, and a day-suggestion request then fills in
 * recommended and maximum day counts. Either create button first checks the temporary-plan count
 * when no user is logged in; at the limit, a dialog offers login, and the create resumes in
 * onUserInfoChanged. handleCreatePlan validates the input and shows the loading overlay; for
 * intelligent plans with two or more cities it first asks the optimization service and may open a
 * comparison screen whose result reorders the list before submission. While the overlay is
 * visible, back cancels it instead of leaving, and a successful submission opens the new plan
 * after a 2000 ms delay.
 */
package com.baidu.travel.plugin.plan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.TempPlanListActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.model.PlanCityOptimizeModel;
import com.baidu.travel.model.PlanCreateSuggestDay;
import com.baidu.travel.model.PlanCreateSuggestDay.DayItem;
import com.baidu.travel.model.PlanSelectDestination;
import com.baidu.travel.model.PlanSelectDestination.DestinationItem;
import com.baidu.travel.plugin.plan.common.NetworkUtils;
import com.baidu.travel.plugin.plan.common.SelectMonthAndDayDialog;
import com.baidu.travel.plugin.plan.common.SelectMonthAndDayDialog.OnSelectListener;
import com.baidu.travel.plugin.plan.data.PlanCityOptimizeData;
import com.baidu.travel.plugin.plan.data.PlanCreateSubmitData;
import com.baidu.travel.plugin.plan.data.PlanCreateSuggestDayRequest;
import com.baidu.travel.plugin.plan.data.PlanTempCountData;
import com.baidu.travel.plugin.plan.fragment.PlanDetailEditFragment;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.LocalSelectCityActivity;
import com.baidu.travel.ui.PlanCityOptimizeActivity;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.google.gson.Gson;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DropListener;

public class PlanCreateActivity extends DLBasePluginFragmentActivity implements OnClickListener,
		DataChangedListener, IUserInfoChangedListener {

	/**
	 * Fallback ceiling for the plus button when an item arrives with max_day_count 0; a day
	 * suggestion for that city replaces it with the server's max_day.
	 */
	private static final int MAX_DAY_COUNT = 5;
	/**
	 * Extra key holding a Gson JSON array of DestinationItem, written by both start methods and
	 * read back by initListData.
	 */
	public static final String DESTINATION_ITEMS = "destination_items";
	/**
	 * Request codes that onActivityResult uses to route results from the start-city picker, the
	 * destination picker and the optimization screen.
	 */
	private static final int REQUEST_CODE_START_PLACE = 110;
	private static final int REQUEST_CODE_DESTINATION = 111;
	private static final int REQUEST_CODE_OPTIMIZED = 112;

	/**
	 * The list order of items becomes the initial row order, and the submission order unless the
	 * user reorders.
	 */
	public static void start(Context context, ArrayList<DestinationItem> items) {
		DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
				PlanCreateActivity.class);
		String itemsString = new Gson().toJson(items).toString();
		intent.putExtra(DESTINATION_ITEMS, itemsString);
		DLPluginManager.getInstance(context).startPluginActivity(context,
				intent);
	}

	/**
	 * Builds a one-item destination list only when both name and id are non-empty; otherwise it
	 * opens the schedule screen instead. A null context does nothing.
	 */
	public static void start(Context context, String destinationName,
			String destinationId) {
		if (context != null) {
			if (!SafeUtils.safeStringEmpty(destinationName) && !SafeUtils.safeStringEmpty(destinationId)) {
				ArrayList<DestinationItem> items = new ArrayList<DestinationItem>();
				DestinationItem item = new DestinationItem();
				item.sid = destinationId;
				item.sname = destinationName;
				items.add(item);
				DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan",
						PlanCreateActivity.class);
				String itemsString = new Gson().toJson(items).toString();
				intent.putExtra(DESTINATION_ITEMS, itemsString);
				DLPluginManager.getInstance(context).startPluginActivity(
						context, intent);
			} else {
				// start schedule
				SheduleTripFragment.start(context);
			}
		}
	}

	private FrameLayout mLoading;
	/**
	 * Created on the first logged-out create tap and then reused; checkTempPlanCount clears its
	 * listeners before each request.
	 */
	PlanTempCountData mTempData;
	private PlanCreateSuggestDayRequest mDayCountRequestData;
	private PlanCreateSubmitData mCreatePlanData;
	private PlanCityOptimizeData mPlanCityOptimizeData;
	private DragSortListView mListView;
	private MyAdapter mAdapter;
	private View mHeaderView;
	private View mFooterView;
	private TextView mStartPlace;
	private TextView mStartMonth;
	private TextView mDayCount;
	private SelectMonthAndDayDialog mMonthDialog;

	/**
	 * Month 1 to 12 sent with the submission; handleCreatePlan rejects any value outside that
	 * range.
	 */
	private int mCurrentStartMonth = 1;
	/**
	 * Set when a submission starts and cleared by hideLoading; the success listener navigates only
	 * while it is still true, so backing out of the loading screen stops the forward jump.
	 */
	private boolean mCreatingPlan = false;
	/**
	 * Set when the user picks login in the temporary-limit dialog; the login event then replays
	 * handleCreatePlan with isTempManual and resets both flags.
	 */
	private boolean isTempCreating;
	private boolean isTempManual;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the dialog helpers to this screen before any toast or dialog below is shown.
		DialogUtils.setContext(that);
		setContentView(R.layout.plan_create_activity);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.plan_create_intelligent).setOnClickListener(this);
		findViewById(R.id.plan_create_manually).setOnClickListener(this);

		mLoading = (FrameLayout) findViewById(R.id.loading);
		mLoading.setVisibility(View.GONE);

		mListView = (DragSortListView) findViewById(R.id.list);
		mAdapter = new MyAdapter();
		mHeaderView = LayoutInflater.from(that).inflate(
				R.layout.plan_create_header, null);
		mFooterView = LayoutInflater.from(that).inflate(
				R.layout.plan_create_footer, null);
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
		mListView.setDragEnabled(true);
		mListView.setDropListener(mAdapter);
		mStartPlace = (TextView) mHeaderView
				.findViewById(R.id.plan_place_start);
		mStartMonth = (TextView) mHeaderView
				.findViewById(R.id.plan_month_start);
		mDayCount = (TextView) mHeaderView.findViewById(R.id.day_count);
		mHeaderView.findViewById(R.id.plan_place_start_layout)
				.setOnClickListener(this);
		mHeaderView.findViewById(R.id.plan_start_month_layout)
				.setOnClickListener(this);
		mFooterView.findViewById(R.id.add_city).setOnClickListener(this);

		// Removed again in onDestroy; without it the login event that resumes an interrupted
		// create would never arrive.
		UserCenterManager.getInstance(that).addUserChangedListener(this);

		// The list must be filled before requestDayCount, which does nothing while the adapter is
		// empty.
		initStartPlace();
		initStartMonth();
		initListData();
		requestDayCount();
	}

	/**
	 * Each array element is read as a string and parsed by Gson; on a JSONException the items
	 * parsed so far, possibly none, are returned instead of failing.
	 */
	private ArrayList<DestinationItem> stringToArray(String jsonString) {
		ArrayList<DestinationItem> list = new ArrayList<DestinationItem>();
		try {
			JSONArray jArray = new JSONArray(jsonString);
			for (int i = 0; i < jArray.length(); i++) {
				DestinationItem item = new Gson().fromJson(
						jArray.getString(i), DestinationItem.class);
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private void initListData() {
		String itemsString = that.getIntent().getStringExtra(DESTINATION_ITEMS);
		ArrayList<DestinationItem> items = stringToArray(itemsString);
		if (items != null) {
			mAdapter.setData(items);
		}
	}

	/**
	 * The location's Id goes into the view's tag, which handleCreatePlan uses as the start id;
	 * without a location there is no tag, so creation is refused until a place is picked.
	 */
	private void initStartPlace() {
		LocalSceneInfo info = LocationUtil.getInstance().getLocaSceneInfo();
		if (info != null && !SafeUtils.safeStringEmpty(info.Name)) {
			mStartPlace.setText(info.Name);
			mStartPlace.setTag(info.Id);
		} else {
			mStartPlace.setText(R.string.plan_create_default_text);
		}
	}

	private void initStartMonth() {
		// If getMonth returns 12, nextMonth becomes 13 and wraps to 1.
		int nextMonth = TimeUtils.getMonth(TimeUtils.getNowTicks()) + 1;
		if (nextMonth > 12) {
			nextMonth = 1;
		}
		mCurrentStartMonth = nextMonth;
		mStartMonth.setText(getString(R.string.plan_create_start_month,
				nextMonth));
	}

	/**
	 * Called from the adapter's notifyDataSetChanged so the header total follows every list
	 * change.
	 */
	private void updateDayCountView() {
		int count = mAdapter.getDaysCount();
		mDayCount.setText(count + "");
	}

	@Override
	public void onResume() {
		super.onResume();
		LvStatistics.getInstance().logSrc(that, "do_plan");
		StatisticsHelper.onEvent("V5_1_plan_create", "定制行程页面展现量");
		StatisticsHelper.onEvent("create_journey_page", "计划定制的展现量");
	}

	/**
	 * Sends the current sids in list order; the reply arrives in this activity's
	 * DataStatusChanged.
	 */
	private void requestDayCount() {
		if (mAdapter.getCount() > 0) {
			mDayCountRequestData = new PlanCreateSuggestDayRequest(that,
					mAdapter.getSids());
			mDayCountRequestData.registerDataChangedListener(this);
			mDayCountRequestData.requestData();
		}
	}

	private void changeStartPlace(String sid, String name) {
		if (mStartPlace != null) {
			mStartPlace.setText(name);
			mStartPlace.setTag(sid);
		}
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		switch (id) {
		case R.id.btn_back:
			// While a create is loading, the back button cancels it instead of closing the screen,
			// matching onKeyDown.
			if (mLoading.getVisibility() == View.VISIBLE) {
				hideLoading();
			} else {
				finish();
			}
			break;
		case R.id.plan_create_intelligent:
			// Both create buttons take the same path and differ only in the manually flag;
			// logged-out users go through the temporary-plan count first.
			if (DialogUtils.checkNetWorkWithToast(that)) {
				UserCenterManager userCenterManager = UserCenterManager
						.getInstance(that);

				if (!userCenterManager.isLogin()) {
					checkTempPlanCount(false);
				} else {
					handleCreatePlan(false);
				}
			}
			break;
		case R.id.plan_create_manually:
			if (DialogUtils.checkNetWorkWithToast(that)) {
				UserCenterManager userCenterManager = UserCenterManager
						.getInstance(that);
				if (!userCenterManager.isLogin()) {
					checkTempPlanCount(true);
				} else {
					handleCreatePlan(true);
				}
			}
			break;
		case R.id.add_city:// 点击添加城市
			StatisticsHelper.onEvent("create_journey_page",
					"继续添加城市的点击量");
			// Hands over the live list so the picker starts from the current choice; its result
			// replaces the list in onActivityResult.
			PlanSelectDestinationActivity.startForResult(that,
					REQUEST_CODE_DESTINATION, mAdapter.getList());
			break;
		case R.id.plan_place_start_layout:// 点击出发地
			StatisticsHelper.onEvent("create_journey_page",
					"【NA行程创建】继续添加城市点击");
			LocalSelectCityActivity.gotoSelectCityActivity(that,
					REQUEST_CODE_START_PLACE);
			break;
		case R.id.plan_start_month_layout:// 点击出发月
			handleChangeStartMonth();
			break;
		}
	}

	/**
	 * Fewer than 3 existing temporary plans lets the create go ahead; 3 or more shows the login
	 * dialog, and a failed count request only shows a toast.
	 */
	private void checkTempPlanCount(final boolean manually) {
		if (mTempData == null) {
			mTempData = new PlanTempCountData(that);
		}
		DataChangedListener listener = new DataChangedListener() {

			@Override
			public void DataStatusChanged(RequestTask task, int type, int state) {
				if (type == LvyouData.DATA_SUCCESS) {
					if (mTempData.getCount() < 3) {
						handleCreatePlan(manually);
					} else {
						showCreateTempPlanDialog(that, manually);
					}
				} else {
					DialogUtils.showToast(that, "获取临时行程数量出错");
				}
			}
		};
		// Clearing first keeps repeated taps from stacking listeners that would each start a
		// create.
		mTempData.clearDataChangedListener();
		mTempData.registerDataChangedListener(listener);
		mTempData.requestData();
	}

	private void showCreateTempPlanDialog(final Context context,
			final boolean manually) {
		if (NetworkUtils.isNetworkConnected(context, true)) {
			Dialog dialog = DialogUtils
					.getQueryDialog(
							context,
							null,
							"未登录状态下仅能创建3个临时行程，请登录后继续创建？",
							"快速登录",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UserCenterManager.getInstance(context)
											.gotoLoginPage(context);
									// Flags are set after opening login so the EVENT_LOGIN
									// callback can resume the same kind of create.
									isTempCreating = true;
									isTempManual = manually;
								}
							},
							"挥泪放弃",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									TempPlanListActivity
											.startTempPlanListActivity(context);
									// The other choice shows the existing temporary plans and
									// closes this screen.
									finish();
								}
							}, true);
			dialog.show();
		}
	}

	/**
	 * Checks run in order (network, start place tag, non-empty list, month 1 to 12); each failure
	 * shows a toast and returns before the loading overlay appears.
	 */
	private void handleCreatePlan(boolean manually) {
		StatisticsHelper.onEvent("create_journey_page",
				manually ? "【NA行程创建】自己排行程点击" : "计划定制页面智能生成行程的点击量");
		if (!DialogUtils.checkNetWorkWithToast(that) || mAdapter == null) {
			return;
		}
		String startSid = (String) mStartPlace.getTag();
		if (SafeUtils.safeStringEmpty(startSid)) {
			DialogUtils.showToast(that,
					getString(R.string.plan_create_no_start_place));
			return;
		}

		if (mAdapter.getCount() == 0) {
			DialogUtils.showToast(that,
					getString(R.string.plan_create_no_destination));
			return;
		}

		if (mCurrentStartMonth <= 0 || mCurrentStartMonth > 12) {
			DialogUtils.showToast(that,
					getString(R.string.plan_create_no_start_month));
			return;
		}

		// The overlay is shown before both branches so back can cancel the optimization stage as
		// well as the submission.
		showCreateLoading(manually);
		// Only intelligent plans with at least two cities are optimized; a single city or a manual
		// plan goes straight to submission.
		if (!manually && mAdapter.getCount() > 1) {
			mPlanCityOptimizeData = new PlanCityOptimizeData(that, startSid,
					mAdapter.getSids());
			mPlanCityOptimizeData
					.registerDataChangedListener(mPlanCityOptimizeDataListener);
			mPlanCityOptimizeData.postRequest();
		} else {
			planCreate(startSid, manually);
		}
	}

	/**
	 * Any earlier in-flight submission is cancelled before the field is replaced, since the
	 * success listener reads the current field. Day counts of 0 are sent as 1, and the last
	 * argument is true exactly when no user is logged in.
	 */
	private void planCreate(String startSid, boolean manually) {
		mCreatingPlan = true;
		if (mCreatePlanData != null && mCreatePlanData.isDataRequesting()) {
			mCreatePlanData.cancelCurrentTask();
		}
		mCreatePlanData = new PlanCreateSubmitData(that, startSid,
				mAdapter.getSids(), mCurrentStartMonth,
				mAdapter.getDaysCountArray(), manually,
				UserCenterManager.getInstance(that).isLogin() ? false : true);
		mCreatePlanData.registerDataChangedListener(mPlanCreateDataListener);
		mCreatePlanData.postRequest();
	}

	/**
	 * Success with a non-empty plan id notifies PlanManager even after the user cancels, but
	 * navigation needs mCreatingPlan. An empty id or a failed request hides the overlay; the
	 * failure toast appears only when the network check passes, because that check shows its own
	 * toast when offline.
	 */
	private LvyouData.DataChangedListener mPlanCreateDataListener = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask requestTask, int status,
				int arg) {
			if (status == LvyouData.DATA_SUCCESS) {
				String planId = mCreatePlanData.getPlanId();
				if (!SafeUtils.safeStringEmpty(planId)) {
					PlanManager.getInstance().notifyCreatePlan(planId);
					if (mCreatingPlan) {
						DialogUtils.showToast(that,
								getString(R.string.plan_create_saved));
						Handler ha = new Handler();
						ha.postDelayed(new Runnable() {

							@Override
							public void run() {
								// The manual flag is read from the request object when the delayed
								// task runs, 2000 ms after the success.
								if (mCreatePlanData.mManually) {
									StatisticsHelper.onEvent(
											"create_journey_page",
											"【NA行程创建】生成自建行程成功");
									PlanDetailEditFragment.start(that, planId,
											true);
								} else {
									StatisticsHelper.onEvent(
											"create_journey_page",
											"【NA行程创建】生成智能行程成功");
									PlanDetailActivity.startPlanDetailActivity(
											that, planId, true);
								}
								finish();
							}
						}, 2000);
					}
				} else {
					DialogUtils.showToast(that,
							getString(R.string.plan_create_submit_no_result));
					hideLoading();
				}
			} else {
				hideLoading();
				if (DialogUtils.checkNetWorkWithToast(that)) {
					DialogUtils.showToast(that,
							getString(R.string.plan_create_submit_error));
				}
			}
		}

	};

	/**
	 * Both outcomes lead to a submission; a failed optimization falls back to the user's own
	 * order.
	 */
	private LvyouData.DataChangedListener mPlanCityOptimizeDataListener = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask requestTask, int status,
				int arg) {
			if (status == LvyouData.DATA_SUCCESS) {
				optimizedSucceed();
			} else {
				optimizedFailed();
			}
		}
	};

	/**
	 * Only a model with optimize.optimized == 1 opens the comparison screen, which gets the
	 * original and suggested orders and replies under REQUEST_CODE_OPTIMIZED; any other case
	 * submits the list unchanged.
	 */
	private void optimizedSucceed() {
		if (mPlanCityOptimizeData != null) {
			PlanCityOptimizeModel model = mPlanCityOptimizeData.getModel();
			if (model != null && model.optimize != null
					&& model.optimize.optimized == 1) {
				String start = mPlanCityOptimizeData.getStartCity();
				String[] destinations = mPlanCityOptimizeData
						.getDestinationWithoutOptimized();
				PlanCityOptimizeActivity.startForResult(that,
						REQUEST_CODE_OPTIMIZED, start, destinations, model);
				return;
			}
		}
		planCreateWithoutOptimized();
	}

	private void optimizedFailed() {
		planCreateWithoutOptimized();
	}

	/**
	 * Reuses the start city stored on the optimization request, which is the startSid that
	 * handleCreatePlan validated.
	 */
	private void planCreateWithoutOptimized() {
		if (mPlanCityOptimizeData != null) {
			String start = mPlanCityOptimizeData.getStartCity();
			planCreate(start, false);
		}
	}

	/**
	 * Reorders the adapter to the optimized sid order before submitting, so getSids and
	 * getDaysCountArray follow the new order.
	 */
	private void planCreateWithOptimized() {
		if (mPlanCityOptimizeData != null) {
			String start = mPlanCityOptimizeData.getStartCity();
			String[] destinations = mPlanCityOptimizeData
					.getDestinationWithOptimized();
			if (mAdapter != null) {
				mAdapter.adjustList(destinations);
			}
			planCreate(start, false);
		}
	}

	/**
	 * Replacing under a fixed tag lets hideLoading find and remove the fragment;
	 * commitAllowingStateLoss lets this run even after the state was saved. Manual creates show
	 * the fragment without its text.
	 */
	private void showCreateLoading(boolean manually) {
		PlanCreateLoadingFragment loadingFragment = new PlanCreateLoadingFragment();
		if (manually) {
			loadingFragment.notShowText();
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.loading, loadingFragment,
						PlanCreateLoadingFragment.class.getSimpleName())
				.commitAllowingStateLoss();
		mLoading.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancels the optimization request and clears mCreatingPlan; an in-flight submission keeps
	 * running, but its success will no longer navigate.
	 */
	private void hideLoading() {
		mLoading.setVisibility(View.GONE);
		if (mPlanCityOptimizeData != null) {
			mPlanCityOptimizeData
					.unregisterDataChangedListener(mPlanCityOptimizeDataListener);
			mPlanCityOptimizeData.cancelCurrentTask();
		}
		mCreatingPlan = false;
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				PlanCreateLoadingFragment.class.getSimpleName());
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * The 12-entry dialog is built once; setCurrentNum gets a zero-based index, so March (3)
	 * selects position 2.
	 */
	private void handleChangeStartMonth() {
		if (mMonthDialog == null) {
			mMonthDialog = new SelectMonthAndDayDialog(that,
					mMonthChangeListener, 12, true);
		}
		if (mCurrentStartMonth > 0) {
			mMonthDialog.setCurrentNum(mCurrentStartMonth - 1);
		}
		if (!mMonthDialog.isShowing()) {
			mMonthDialog.show();
		}
	}

	private SelectMonthAndDayDialog.OnSelectListener mMonthChangeListener = new OnSelectListener() {

		@Override
		public void onNumSelect(int num) {
			// Stored exactly as the dialog reports it; handleCreatePlan rejects values outside 1
			// to 12.
			mCurrentStartMonth = num;
			if (mStartMonth != null) {
				mStartMonth.setText(getString(
						R.string.plan_create_start_month, num));
			}
		}
	};

	/**
	 * Detaches every request listener and the user listener and cancels pending tasks, so no
	 * callback reaches a destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDayCountRequestData != null) {
			mDayCountRequestData.unregisterDataChangedListener(this);
			mDayCountRequestData.cancelCurrentTask();
		}
		if (mCreatePlanData != null) {
			mCreatePlanData
					.unregisterDataChangedListener(mPlanCreateDataListener);
			mCreatePlanData.cancelCurrentTask();
		}
		if (mPlanCityOptimizeData != null) {
			mPlanCityOptimizeData
					.unregisterDataChangedListener(mPlanCityOptimizeDataListener);
			mPlanCityOptimizeData.cancelCurrentTask();
		}
		UserCenterManager.getInstance(that).removeUserChangedListener(this);
		if (mTempData != null) {
			mTempData.cancelCurrentTask();
			mTempData.clearDataChangedListener();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_START_PLACE:
			if (resultCode == RESULT_OK && data != null) {
				// The picker returns a CityItem under "city"; its sid becomes the start-place tag
				// used for submission.
				CityItem item = (CityItem) data.getSerializableExtra("city");
				if (item != null) {
					changeStartPlace(item.sid, item.sname);
				}
			}
			break;
		case REQUEST_CODE_DESTINATION:
			if (resultCode == RESULT_OK && data != null) {
				@SuppressWarnings("unchecked")
				ArrayList<DestinationItem> items = (ArrayList<DestinationItem>) data
						.getSerializableExtra("data");
				if (items != null) {
					// Replaces the whole list and then asks for fresh day suggestions for the new
					// set of cities.
					mAdapter.setData(items);
					requestDayCount();
				}
			}
			break;
		case REQUEST_CODE_OPTIMIZED:
			// Any result other than RESULT_OK, such as leaving the comparison screen, still
			// submits, using the original order.
			if (resultCode == RESULT_OK) {
				planCreateWithOptimized();
			} else {
				planCreateWithoutOptimized();
			}
			break;
		}
	}

	/**
	 * Handles only the day-suggestion request, the one request registered with the activity
	 * itself; a failure leaves the list with its default counts.
	 */
	@Override
	public void DataStatusChanged(RequestTask requestTask, int status, int arg) {
		if (status == LvyouData.DATA_SUCCESS && mDayCount != null) {
			PlanCreateSuggestDay day = mDayCountRequestData.getData();
			if (day != null && day.list != null && day.list.size() > 0) {
				mAdapter.setRecommendDayCount(day.list);
			}
		}
	}

	/**
	 * mList holds the display and submission order, mMap looks items up by sid, and notSupportList
	 * holds the sids the server marked unsupported; a non-empty notSupportList hides the
	 * intelligent button.
	 */
	private class MyAdapter extends BaseAdapter implements OnClickListener,
			DropListener {

		private ArrayList<DestinationItem> mList = new ArrayList<DestinationItem>();
		private HashMap<String, DestinationItem> mMap = new HashMap<String, PlanSelectDestination.DestinationItem>();
		private List<String> notSupportList = new ArrayList<String>();

		public MyAdapter() {
			super();
		}

		/**
		 * Ignores arrays whose length differs from the list, and drops sids missing from mMap.
		 * Example: rows [A,B,C] with sids [C,A,B] become C,A,B.
		 */
		public void adjustList(String[] sids) {
			if (sids == null || sids.length <= 0 || mList == null
					|| mList.size() <= 0 || sids.length != mList.size()) {
				return;
			}
			mList.clear();
			for (int i = 0; i < sids.length; i++) {
				DestinationItem item = mMap.get(sids[i]);
				if (item != null) {
					mList.add(item);
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Null items are skipped and a max_day_count of 0 becomes 5. With a duplicate sid, both
		 * rows stay in the list while mMap keeps the last one.
		 */
		public void setData(ArrayList<DestinationItem> data) {
			mList.clear();
			mMap.clear();
			if (data != null) {
				for (int i = 0; i < data.size(); i++) {
					DestinationItem item = data.get(i);
					if (item != null) {
						if (item.max_day_count == 0) {
							item.max_day_count = MAX_DAY_COUNT;
						}
						mList.add(item);
						mMap.put(item.sid, item);
					}
				}
			}

			notifyDataSetChanged();
		}

		/**
		 * Entries whose recommend_day or max_day is not positive are skipped entirely, including
		 * the support check. day_count is filled only while it is still 0, so counts the user set
		 * survive a later suggestion; notSupportList is rebuilt on each call.
		 */
		public void setRecommendDayCount(ArrayList<DayItem> list) {
			notSupportList.clear();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					DayItem dayItem = list.get(i);
					if (dayItem != null && dayItem.recommend_day > 0
							&& dayItem.max_day > 0) {

						if (dayItem.iSupport == 0) {
							notSupportList.add(dayItem.sid);
						}
						DestinationItem item = mMap.get(dayItem.sid);
						if (item != null && item.day_count == 0) {
							item.day_count = dayItem.recommend_day;
							item.max_day_count = dayItem.max_day;
						}
					}
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * An unset count of 0 counts as one day: counts [0,3,2] give 6.
		 */
		public int getDaysCount() {
			int count = 0;
			for (int i = 0; i < mList.size(); i++) {
				DestinationItem item = mList.get(i);
				if (item != null) {
					count += item.day_count == 0 ? 1 : item.day_count;
				}
			}
			return count;
		}

		public String[] getSids() {
			String[] sids = new String[mList.size()];
			for (int i = 0; i < sids.length; i++) {
				sids[i] = mList.get(i).sid;
			}
			return sids;
		}

		/**
		 * Same 0-to-1 rule per city, in list order, parallel to the array from getSids.
		 */
		public int[] getDaysCountArray() {
			int[] dayCounts = new int[getCount()];
			for (int i = 0; i < dayCounts.length; i++) {
				dayCounts[i] = mList.get(i).day_count == 0 ? 1 : mList.get(i).day_count;
			}
			return dayCounts;
		}

		/**
		 * Returns the adapter's own list rather than a copy.
		 */
		public ArrayList<DestinationItem> getList() {
			return mList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns null for a position that has no item.
			View v = null;
			DestinationItem item = (DestinationItem) getItem(position);
			if (item != null) {
				if (convertView == null) {
					convertView = LayoutInflater.from(that).inflate(
							R.layout.plan_create_list_item, parent, false);

					ViewHolder holder = new ViewHolder();
					holder.city_name = (TextView) convertView
							.findViewById(R.id.city_name);
					holder.day_count = (TextView) convertView
							.findViewById(R.id.day_count);
					holder.img_add = (ImageView) convertView
							.findViewById(R.id.img_add);
					holder.img_delete = (ImageView) convertView
							.findViewById(R.id.img_delete);
					holder.img_minus = (ImageView) convertView
							.findViewById(R.id.img_minus);

					holder.img_delete.setOnClickListener(this);
					holder.img_add.setOnClickListener(this);
					holder.img_minus.setOnClickListener(this);
					convertView.setTag(holder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();

				// Views are recycled, so the tags are rebound on every call; onClick reads the
				// row's item from its tag.
				holder.img_add.setTag(item);
				holder.img_minus.setTag(item);
				holder.img_delete.setTag(item);

				if (!TextUtils.isEmpty(item.sname)) {
					holder.city_name.setText(item.sname);
				} else {
					holder.city_name.setText("");
				}
				// An unset count of 0 is shown as 1, matching getDaysCount.
				holder.day_count.setText(item.day_count == 0 ? "1"
						: item.day_count + "");
				v = convertView;
			}
			return v;
		}

		@Override
		public void onClick(View v) {
			final DestinationItem item = (DestinationItem) v.getTag();
			if (item != null) {
				switch (v.getId()) {
				case R.id.img_minus:
					StatisticsHelper.onEvent(
							"create_journey_page", "计划定制页面调整天数的点击量");
					// Minus stops at 1; a count of 0, shown as 1, is left as it is.
					if (item.day_count > 1) {
						item.day_count--;
						notifyDataSetChanged();
					}
					break;
				case R.id.img_add:
					StatisticsHelper.onEvent(
							"create_journey_page", "计划定制页面调整天数的点击量");
					// Plus from 0 jumps to 2 because 0 is shown as 1; with a maximum of 5 the
					// steps are 0, 2, 3, 4, 5 and then stop.
					if (item.day_count < item.max_day_count) {
						if (item.day_count == 0) {
							item.day_count = 2;
						} else {
							item.day_count++;
						}
						notifyDataSetChanged();
					}
					break;
				case R.id.img_delete:
					StatisticsHelper.onEvent(
							"create_journey_page", "计划定制页面删除城市的点击量");
					Dialog dialog = DialogUtils
							.getQueryDialog(
									that,
									"确定要删除此城市么？",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Runs only when the user confirms; the refresh
											// updates the day total and the intelligent button,
											// but no new day suggestion is requested.
											notSupportList.remove(item.sid);
											mList.remove(item);
											mMap.remove(item);
											notifyDataSetChanged();
										}
									},
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
					dialog.show();
					break;
				}
			}

		}

		private class ViewHolder {
			public TextView city_name;
			public TextView day_count;
			public ImageView img_delete;
			public ImageView img_add;
			public ImageView img_minus;

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Example: [A,B,C] with drop(0,2) removes A to get [B,C] and then inserts it at 2, giving
		 * [B,C,A].
		 */
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				DestinationItem item = (DestinationItem) getItem(from);
				mList.remove(item);
				mList.add(to, item);
				notifyDataSetChanged();
			}
		}

		/**
		 * Every list change also refreshes the header day total and the intelligent button's
		 * visibility.
		 */
		@Override
		public void notifyDataSetChanged() {
			updateDayCountView();
			super.notifyDataSetChanged();
			// 根据情况改变智能生成按钮的状态
			findViewById(R.id.plan_create_intelligent).setVisibility(
					notSupportList.size() == 0 ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * While the overlay is visible, hardware back cancels the create and consumes the key instead
	 * of leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mLoading != null && mLoading.getVisibility() == View.VISIBLE) {
				hideLoading();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Only login events matter here: a create interrupted by the temporary-limit dialog is
	 * replayed with its original manual flag, and then the flags are reset.
	 */
	@Override
	public void onUserInfoChanged(int type, Bundle data) {
		switch (type) {
		case UserCenterManager.EVENT_LOGIN:
			if (isTempCreating) {
				handleCreatePlan(isTempManual);
				isTempCreating = false;
				isTempManual = false;
			}
			break;
		}
	}
}
