/*
 * Shows a destination's food guide under up to three tabs (snacks, place collections,
 * restaurants), each backed by a fragment swapped into one container. onCreate reads the ids and
 * flags from the intent and calls initRequest, which sends the category request and prepares the
 * place request without sending it. When category data arrives, loadData hides the tabs the data
 * cannot fill, picks the first tab that remains and shows its fragment. The place request is sent
 * only the first time the collections tab is opened, and its result is pushed into that fragment.
 * mSelectedTab is the tab state shared by onClick, selectTab, loadData and onSaveInstanceState.
 */
package com.baidu.travel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.CateData;
import com.baidu.travel.data.CatePlaceData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.fragment.AssembleListFragment;
import com.baidu.travel.fragment.GuideRecommendPoiListFragment;
import com.baidu.travel.model.SceneCate;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;
import java.util.List;

public class CateActivity extends BaseActivity implements OnClickListener, ReLoadListener {
	private static final int TAB_SNACK = 1;
	private static final int TAB_ASSEMBLE = 2;
	private static final int TAB_RESTAURANT = 3;
	/**
	 * Starts from the "loadonline" extra and turns false when category data comes from the offline
	 * package; it is passed to each new fragment and decides whether tapping locate first shows a
	 * traffic prompt.
	 */
	boolean mIsOnline = true;
	/**
	 * Only the values 1 to 3 name a tab; loadData sets it to -1 while no tab is available yet.
	 */
	private int mSelectedTab = TAB_SNACK;
	private View mSnackTabButton;
	private View mAssembleButton;
	private View mRestaurantButton;
	private View mButtonLayout;
	private View mLocateView;
	private TextView mTvTitle;
	/**
	 * isChina is true only for the exact string "1"; null or any other value counts as false.
	 */
	private String mIsChina;
	public boolean is_rec;
	Fragment mAssembleFragment;
	GuideRecommendPoiListFragment mRestaurantFragment;
	FriendlyTipsLayout mFriendlyTipLayout;
	CateData mCateDataRequest;
	CatePlaceData mCatePlaceRequest;
	private String mSid;
	private SceneCate mSceneCate;
	private String mParendId;
	private Fragment mSnackFragment;
	
	/**
	 * Read from "intent_show_restaurant" and used once by loadData, which clears it so a later
	 * reload keeps the user's tab.
	 */
	private boolean mGotoRestaurant = false;

	private LvyouData.DataChangedListener mCateDataListener = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int msgId) {
			// The tip is hidden on every callback, so each failure branch below replaces the
			// loading tip instead of stacking on it.
			mFriendlyTipLayout.hideTip();
			if (status == LvyouData.DATA_SUCCESS) {
				if (mCateDataRequest != null) {
					// data target 2: served from local storage
					if (mCateDataRequest.getDataTarget() == LvyouData.TARGET_OFFLINE_PACKAGE) {
						mIsOnline = false;
					}
					// mIsOnline is updated before this call because the fragments created in
					// loadData receive its value.
					loadData(mCateDataRequest.getCateData());
				}
			} else {
				// Without a connection the network tip is shown in place of the generic
				// load-failure tip.
				if (!NetworkUtils.isNetworkConnected(CateActivity.this)) {
					mFriendlyTipLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
					return;
				}
				mFriendlyTipLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
			}			
		}

	};

	private LvyouData.DataChangedListener mCatePlaceDataListener = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int msgId) {
			mFriendlyTipLayout.hideTip();
			// Success is handled only when the collections fragment exists and the response has
			// data; any other outcome falls through to the toast branch.
			if (status == LvyouData.DATA_SUCCESS && mAssembleFragment != null && mCatePlaceRequest.getCateData() != null) {
				// A false return from updatePlaceList shows the same toast as a failed load.
				if (!((AssembleListFragment)mAssembleFragment).updatePlaceList(mCatePlaceRequest.getCateData().place)) {
					DialogUtils.showToast(getString(R.string.place_list_null), false);
				}
			} else {
				// 20485: network error message id
				if (20485 == msgId) {
					DialogUtils.showToast(getString(R.string.network_not_available), false);
					return;
				}
				DialogUtils.showToast(getString(R.string.place_list_null), false);
			}
		}

	};

	/**
	 * Passes ischina "1", the recommendation flag and the restaurant request, so the screen
	 * switches to restaurants once data arrives if that tab exists.
	 */
	public static void toPrivateCateActivity(Context context, String cityId){
		Intent intent = new Intent();
		intent.setClass(context, CateActivity.class);
		intent.putExtra("sid", cityId);
		intent.putExtra("ischina", "1");
		intent.putExtra("is_daren_recommend", true);
		intent.putExtra("intent_show_restaurant", true);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PerformanceTest.start("cate activity");
		setContentView(R.layout.activity_cate);
		mSnackTabButton = findViewById(R.id.cate_snack_tab);
		mAssembleButton = findViewById(R.id.cate_assemble_tab);
		mRestaurantButton = findViewById(R.id.cate_restaurant_tab);
		mButtonLayout = findViewById(R.id.buttonlayout);
		mFriendlyTipLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tip_layout);
		mFriendlyTipLayout.setReloadListener(this);
		mLocateView = findViewById(R.id.iv_locate);
		mTvTitle = (TextView) findViewById(R.id.tv_title);

		// Only the tab survives recreation; the data and fragments are fetched again through
		// initRequest.
		if (savedInstanceState != null) {
			mSelectedTab = savedInstanceState.getInt("tab", TAB_SNACK);
		}
		// Highlights the restored or default tab before any data arrives; its fragment is shown
		// only later, from loadData.
		selectTab(mSelectedTab);
		mSnackTabButton.setOnClickListener(this);
		mAssembleButton.setOnClickListener(this);
		mRestaurantButton.setOnClickListener(this);
		mLocateView.setOnClickListener(this);

		findViewById(R.id.ll_back_btn).setOnClickListener(this);
		mSid = getIntent().getStringExtra("sid");
		mParendId = getIntent().getStringExtra("scene_parent_id");
		mIsChina = getIntent().getStringExtra("ischina");
		mIsOnline = getIntent().getBooleanExtra("loadonline", true);
		mGotoRestaurant = getIntent().getBooleanExtra("intent_show_restaurant", false);
		is_rec = getIntent().getBooleanExtra("is_daren_recommend", false);
		// loadData is the only place that assigns mSceneCate, so it is still null here and every
		// creation sends a request; on a fresh start the tab bar stays hidden until loadData
		// decides which tabs to show.
		if (mSceneCate == null) {
			if (savedInstanceState == null) {
				mButtonLayout.setVisibility(View.GONE);
			} else {
				mButtonLayout.setVisibility(View.VISIBLE);
			}

			initRequest();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		UARecorderUtils.startUARecorder(this);
	}

	/**
	 * Called from onCreate and from reLoad, so the request objects are created once and reused,
	 * and the listeners are registered again on each call.
	 */
	private void initRequest() {
		if (mCateDataRequest == null) {
			mCateDataRequest = new CateData(CateActivity.this.getApplicationContext(), mSid, mParendId, is_rec);
		}
		mCateDataRequest.registerDataChangedListener(mCateDataListener);
		//默认请求100 条
		mCateDataRequest.setPn(0);
		mCateDataRequest.setRn(100);
		mCateDataRequest.requestData();

		if (mCatePlaceRequest == null) {
			mCatePlaceRequest = new CatePlaceData(CateActivity.this.getApplicationContext(), mSid, mParendId);
		}
		mCatePlaceRequest.registerDataChangedListener(mCatePlaceDataListener);
		mFriendlyTipLayout.showTip(TIP.TIP_LOADING);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cate_snack_tab:
			// Tapping the current tab does nothing, so its fragment is not replaced and no trace
			// step is added.
			if (mSelectedTab != TAB_SNACK) {
				mSelectedTab = TAB_SNACK;
				this.selectTab(mSelectedTab);
				this.showFragment(mSelectedTab);
				RaiderTracer.addStepIfOnTrace();
			}
			break;
		case R.id.cate_assemble_tab:
			if (mSelectedTab != TAB_ASSEMBLE) {
				mSelectedTab = TAB_ASSEMBLE;
				this.selectTab(mSelectedTab);
				this.showFragment(mSelectedTab);
				RaiderTracer.addStepIfOnTrace();
			}
			break;
		case R.id.cate_restaurant_tab:
			if (mSelectedTab != TAB_RESTAURANT) {
				mSelectedTab = TAB_RESTAURANT;
				this.selectTab(mSelectedTab);
				this.showFragment(mSelectedTab);
				RaiderTracer.addStepIfOnTrace();
			}
			break;
		case R.id.ll_back_btn:
			finish();
			break;
		case R.id.iv_locate:
			// In offline mode the traffic prompt comes first and the map opens from its callback;
			// in both paths nothing happens until the restaurant fragment exists.
			if (checkNetworkAvailable()) {
				if (!mIsOnline) {
					DialogUtils.showNetWorkTrafficTips(CateActivity.this, new OnStartActivity() {

						@Override
						public void onStart() {
							if (mRestaurantFragment != null) {
								mRestaurantFragment.showBubbleMap();
							}
						}
					});
				} else {
					if (mRestaurantFragment != null) {
						mRestaurantFragment.showBubbleMap();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads mSelectedTab, not position, so each caller assigns that field first; the locate button
	 * is shown only on the restaurant tab when ischina is "1".
	 */
	private void selectTab(int position) {
		if (mSelectedTab == TAB_SNACK) {
			mSnackTabButton.setSelected(true);
			mAssembleButton.setSelected(false);
			mRestaurantButton.setSelected(false);
			mLocateView.setVisibility(View.GONE);
		} else if (mSelectedTab == TAB_ASSEMBLE) {
			mSnackTabButton.setSelected(false);
			mAssembleButton.setSelected(true);
			mRestaurantButton.setSelected(false);
			mLocateView.setVisibility(View.GONE);
		} else if (mSelectedTab == TAB_RESTAURANT) {
			mSnackTabButton.setSelected(false);
			mAssembleButton.setSelected(false);
			mRestaurantButton.setSelected(true);
			if (isChina()) {
				mLocateView.setVisibility(View.VISIBLE);
			} else {
				mLocateView.setVisibility(View.GONE);
			}
		}
	}

	private boolean checkNetworkAvailable() {
		if (!HttpUtils.isNetworkConnected()) {
			DialogUtils.showToast(getString(R.string.network_not_available), false);
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Listeners are removed and pending tasks cancelled before destruction, so late responses
		// do not reach this activity's views.
		if (mCateDataRequest != null) {
			mCateDataRequest.unregisterDataChangedListener(mCateDataListener);
			mCateDataRequest.cancelCurrentTask();
		}
		mCatePlaceRequest.unregisterDataChangedListener(mCatePlaceDataListener);
		mCatePlaceRequest.cancelCurrentTask();
		super.onDestroy();
		UARecorderUtils.destroyUARecorder(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back under the same "tab" key in onCreate.
		outState.putInt("tab", mSelectedTab);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Example: food has entries, has_places is 0 and has_stores is 1, so the snack and restaurant
	 * buttons stay, collections is hidden, mSelectedTab becomes TAB_SNACK, and with two buttons
	 * the tab bar is shown.
	 */
	final void loadData(SceneCate item) {
		if (item != null) {
			mSceneCate = item;
			List<View> buttons = new ArrayList<View>();
			// Each later check replaces -1 but never an earlier pick, so the first tab is chosen
			// in the order snack, collections, restaurants.
			mSelectedTab = -1;
			if (mSceneCate.food != null && mSceneCate.food.length >= 1) {
				buttons.add(mSnackTabButton);
				mSelectedTab = TAB_SNACK;
			} else {
				mSnackTabButton.setVisibility(View.GONE);
			}

			if (mSceneCate.has_places == 1) {
				buttons.add(mAssembleButton);
				mSelectedTab = mSelectedTab == -1 ? TAB_ASSEMBLE : mSelectedTab;
			} else {
				mAssembleButton.setVisibility(View.GONE);
			}

			if (mSceneCate.has_stores == 1) {
				buttons.add(mRestaurantButton);
				mSelectedTab = mSelectedTab == -1 ? TAB_RESTAURANT : mSelectedTab;
			} else {
				mRestaurantButton.setVisibility(View.GONE);
			}

			// When all three tabs are shown, each gets the width from cate_button_img_length.
			if (buttons.size() == 3) {
				LayoutParams lpSnackButton = mSnackTabButton.getLayoutParams();
				LayoutParams lpRestaurantButton = mRestaurantButton.getLayoutParams();
				LayoutParams lpAssembleButton = mAssembleButton.getLayoutParams();
				int width = (int) getResources().getDimension(R.dimen.cate_button_img_length);
				lpSnackButton.width = lpRestaurantButton.width = lpAssembleButton.width = width;
				mSnackTabButton.setLayoutParams(lpSnackButton);
				mRestaurantButton.setLayoutParams(lpRestaurantButton);
				mAssembleButton.setLayoutParams(lpAssembleButton);
			}

			// With fewer than two tabs there is nothing to switch between, so the bar is hidden;
			// the title is shown in both cases.
			if (buttons.size() < 2) {
				mButtonLayout.setVisibility(View.GONE);
				mTvTitle.setVisibility(View.VISIBLE);
			} else {
				mButtonLayout.setVisibility(View.VISIBLE);
				mTvTitle.setVisibility(View.VISIBLE);
			}

			// A fragment is committed only if some tab exists and the activity is not finishing;
			// otherwise the empty-page tip is shown.
			if (mSelectedTab != -1 && !isFinishing()) {
				this.selectTab(mSelectedTab);
				this.showFragment(mSelectedTab);
			} else {
				mFriendlyTipLayout.showTip(TIP.TIP_EMPTY_PAGE, false);
			}
			// performClick goes through onClick, which switches to restaurants and shows that
			// fragment; if restaurants is already the selected tab, onClick changes nothing.
			if (buttons.contains(mRestaurantButton) && mGotoRestaurant) {
				mGotoRestaurant = false;
				mRestaurantButton.performClick();
			}
			PerformanceTest.stop("cate activity");
		} else {
			mFriendlyTipLayout.showTip(TIP.TIP_EMPTY_PAGE, false);
		}
	}

	private boolean isChina() {
		return mIsChina != null ? (mIsChina.contentEquals("1")) : false;
	}

	/**
	 * Each tab's fragment is built once and cached, so returning to a tab reuses the same
	 * instance; commitAllowingStateLoss lets the swap run even after state is saved, for example
	 * from a late data callback.
	 */
	private void showFragment(int tab) {
		Fragment fragment = null;
		if (tab == TAB_SNACK) {
			if (mSnackFragment == null) {
				mSnackFragment = SnackListFragment.getInstance(mSid, mSceneCate, isChina(), mIsOnline);
			}
			fragment = mSnackFragment;
		} else if (tab == TAB_ASSEMBLE) {
			if (mAssembleFragment == null) {
				// The collections fragment is created without places; its first creation shows the
				// loading tip and sends the place request, whose listener fills the fragment.
				mAssembleFragment = AssembleListFragment.getInstance(mSceneCate, "assemble", mIsOnline);
				mFriendlyTipLayout.showTip(TIP.TIP_LOADING);
				this.mCatePlaceRequest.requestData();
			}
			fragment = mAssembleFragment;
		} else if (tab == TAB_RESTAURANT) {
			if (mRestaurantFragment == null) {
				mRestaurantFragment = GuideRecommendPoiListFragment.newInstance(1, mSid, "", 0.0, 0.0, mParendId, "1".equals(mIsChina));
			}
			fragment = mRestaurantFragment;
		}

		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * Retry from the tip layout; it repeats initRequest only when a connection is present.
	 */
	@Override
	public void reLoad() {
		if (NetworkUtils.isNetworkConnected(this, true)) {
			initRequest();
		}
	}
}
