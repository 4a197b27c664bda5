/*
 * Shows a home screen for one city, identified by a scene id (mSid), and fills it with cards from
 * several server responses. onViewCreated builds the header and module views, registers four data
 * loaders, then startLocation resolves mSid through LocationUtil, retrying and falling back to
 * HereLocationUtil. requestData fetches the main JSON, which mDataChangedListener parses with Gson
 * before updateMainUi fills the header and the plan, weekend and around modules. updateMainUi then
 * fires the notice, live and notes requests, whose own listeners fill their modules. Scrolling to
 * the bottom appends notes pages up to page 3, and the city picker result can switch mSid to
 * another city.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.cordova.CordovaWebActivity;
import java.util.HashMap;
import com.baidu.sapi2.view.CircularImageView;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper.StatusBarScroller;
import com.baidu.travel.activity.helper.SystemBarTintManager;
import com.baidu.travel.config.Config;
import com.baidu.travel.data.HomeLocalData;
import com.baidu.travel.data.LiveShowRequestData;
import com.baidu.travel.data.LocalNotesData;
import com.baidu.travel.data.LocalNoticeData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.StatisticsPushManager;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.model.HomeLocalListModel;
import com.baidu.travel.model.HomeLocalListModel.DetailIconsEntity;
import com.baidu.travel.model.HomeLocalListModel.ModListEntity;
import com.baidu.travel.model.HomeLocalListModel.SceneInfoEntity.InfoEntity;
import com.baidu.travel.model.LiveShow;
import com.baidu.travel.model.LocalNotesModel;
import com.baidu.travel.model.LocalNoticeModel;
import com.baidu.travel.model.Weather.DayWeather;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.CityDetailActivity;
import com.baidu.travel.ui.CityWeatherActivity;
import com.baidu.travel.ui.EntertainmentActivity;
import com.baidu.travel.ui.HotelRaiderContainerActivity;
import com.baidu.travel.ui.NoticeActivity;
import com.baidu.travel.ui.ShoppingActivity;
import com.baidu.travel.ui.TrafficActivity;
import com.baidu.travel.ui.adapter.HomeLocalGridAdapter;
import com.baidu.travel.ui.widget.CircularProgressView;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LocalLive;
import com.baidu.travel.ui.widget.LocalPlan;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HereLocationUtil;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocaSceneListener;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.WindowControl;
import com.baidu.travel.widget.GridViewInScrollView;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.Map;

/**
 * 本地首页
 */
public class LocalFragment extends Fragment implements OnScrollListener,
		StatusBarScroller, IUserInfoChangedListener,
		FriendlyTipsLayout.ReLoadListener,
		LocaSceneListener {

	private static final String TAG = "LocalFragment";

	/**
	 * Static, so it is shared by every instance of this fragment; it posts the notice rotation
	 * runnable, and onDestroy removes that runnable from it.
	 */
	static Handler mHandler = new Handler();
	/**
	 * Created in initUi only when mView exists; onScroll uses it on every scroll event to animate
	 * the title bars and compute statusBarAlpha.
	 */
	private DiscoverAnimatorHelper animatorHelper;

	/**
	 * Bundle keys written by newInstance for its two string arguments.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	/**
	 * Shows the default home background as stub, empty-URI and failure image, and caches in memory
	 * and on disk; used for the plan and note avatars.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_home_default_bg)
			.showImageForEmptyUri(R.drawable.ic_home_default_bg)
			.showImageOnFail(R.drawable.ic_home_default_bg)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();
	/**
	 * Has no placeholder image, so it is paired with views that start hidden and are made visible
	 * by mImgLoadLinstener once the bitmap loads.
	 */
	private DisplayImageOptions mOptionsWithoutDef = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();
	/**
	 * Uses the notice placeholder for stub, empty URI and failure; used for the icons in the
	 * notice rows.
	 */
	private DisplayImageOptions mOptionsForNotice = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_home_local_notice_default)
			.showImageForEmptyUri(R.drawable.ic_home_local_notice_default)
			.showImageOnFail(R.drawable.ic_home_local_notice_default)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
			.cacheInMemory(true).build();
	/**
	 * Root view inflated in onCreateView; initUi does nothing while it is null, and updateAround
	 * looks up local_container in it.
	 */
	private View mView;
	private View mTransparentBar;
	/**
	 * The list that hosts the zoomable header and every module view; set in initMainUi, and
	 * updateMainUi does nothing until it is set.
	 */
	private PullToZoomListViewEx mListView;
	/**
	 * Each module (weekend, note, live, plan, around) is a separately inflated view added to the
	 * list; its header_layout child (the matching *Layout field) decides whether the module shows,
	 * and its container holds the cards rebuilt on each response.
	 */
	private View mWeeken;
	private LinearLayout mWeekencontainer;
	private TextView mWeekenTitle;
	private TextView mWeekenSubTitle;
	private CircularImageView mWeekenAvatar;
	private ImageView mWeekenImage;
	private View mNote;
	private LinearLayout mNotecontainer;
	private TextView mNoteTitle;
	private TextView mNoteSubTitle;
	private ImageView mNoteImage;
	private View mLive;
	private LinearLayout mLivecontainer;
	private TextView mLiveTitle;
	private TextView mLiveSubTitle;
	private ImageView mLiveImage;
	private View mPlan;
	private TextView mPlanTitle;
	private TextView mPlanSubTitle;
	private CircularImageView mPlanAvatar;
	private ImageView mPlanImage;
	private LinearLayout mPlancontainer;
	/**
	 * Created lazily by updatePlan and reused for every later plan response.
	 */
	private LocalPlan mLocalPlan;
	private View mAround;
	/**
	 * Spinner inside the footer; showLoadingTip starts its animation each time the footer loader
	 * is shown.
	 */
	private CircularProgressView mCircularProgress;
	/**
	 * Footer loader and load-more button, both found in the view built by initFooter.
	 */
	private View mLoading;
	private View mLoadMore;
	// 三种mod,推荐行程、周末去哪儿、附近推荐。对应的三个复用view。
	View mAroundLayout;
	private View mPlanLayout;
	private View mWeekenLayout;
	View mLiveLayout;
	View mNoteLayout;
	/**
	 * Opaque title bar, hidden at first and shown or faded by the animator helper as the header
	 * scrolls away.
	 */
	private View mBuleTitleBar;
	private View mHeader;
	ImageView mHeaderAddressIcon;
	private GridViewInScrollView mHeaderGrid;
	private ImageView mHeaderImg;
	private TextView mHeaderChineseName;
	private TextView mHeaderEngishName;
	private ImageView mHeaderWeatherImg;
	private TextView mHeaderWeatherTemp;
	TextView mHeaderAddress;
	/**
	 * Holds one inflated row per notice; only one row's inner content is visible at a time while
	 * runnable rotates them.
	 */
	LinearLayout mHeaderNoteceLayout;

	private View mHeaderDiver;

	private View mHeaderLayout;

	/**
	 * Taken from the list in initMainUi; onScroll feeds the negated top of this view to the title
	 * bar animator, so it must be set before the first scroll event.
	 */
	private View mHeaderContainer;

	ProgressBar mHeaderAddressProgressBar;


	/**
	 * Created on the first "around" module and replaced into local_container once; later responses
	 * only pass it fresh data through notifyData.
	 */
	private SurroundRecommendFragment mAroundFg;

	/**
	 * mIndex is the notice row currently shown; maxIndex is recomputed from the child count on
	 * each rotation.
	 */
	int mIndex;
	int maxIndex;
	/**
	 * Notes page currently loaded, from 1 to 3; reset to 1 on each main response and raised by
	 * scrolling or the load-more button.
	 */
	int mNotePageNumber = 1;

	/**
	 * The four loaders are created once in registerQuest, each with its own listener, and
	 * cancelled and unregistered in onDestroy.
	 */
	HomeLocalData mData;
	HomeLocalListModel mHomeLocalListModel;
	LiveShowRequestData mLiveData;
	LocalNotesData mNotesData;
	LocalNoticeData mNoticeData;
	/**
	 * Raw JSON of the last main response; updateAround forwards it to the around fragment under
	 * "data_json".
	 */
	String mJson;
	LocationUtil mLocationUtil;
	/**
	 * Scene id sent with every request; set by the location callbacks, the HereLocationUtil
	 * callbacks or the city picker result.
	 */
	String mSid;
	
	private static final String MODE_WEEKEND = "weekend";

	private static final String MODE_PLAN = "plan";

	private static final String MODE_AROUND = "around";
	
	/**
	 * Request code that onActivityResult accepts as a city selection.
	 */
	private static final int SELECTCITY = 100;

	/**
	 * 当前正在定位的城市Id
	 */
	private String mCurrentSid;

	/**
	 * 是否选择了其他城市
	 */
	boolean isSelectedOtherCity;

	/**
	 * Stores both strings in the arguments Bundle under ARG_PARAM1 and ARG_PARAM2.
	 */
	public static LocalFragment newInstance(String param1, String param2) {
		LocalFragment fragment = new LocalFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public LocalFragment() {
	}
	/**
	 * A LocationUtil lookup that returns no usable scene is retried until three posted retries
	 * have run; the next empty result then falls back to HereLocationUtil.
	 */
	private static final int MAX_RETRIESLOCATION = 3;
	int mRetrisLocation = 0;

	/**
	 * A result with a non-empty Id is kept in mLocalSceneInfo and used as mSid, and the listener
	 * is removed so later scene results do not call requestData again. An empty result posts a
	 * retry instead. Example: callbacks 1 to 3 are empty and each posted retry raises
	 * mRetrisLocation to 1, 2 and 3; an empty fourth callback unregisters and starts the
	 * HereLocationUtil path.
	 */
	@Override
	public void onLocaSceneListener(LocalSceneInfo info) {
		LogUtil.d(TAG, "startLocation-----------onLocaSceneListener");

		if (mLocationUtil == null) {
			// Fetched lazily because this callback can arrive through registrations made outside
			// startLocation.
			mLocationUtil = LocationUtil.getInstance();
		}

		if (info != null && !SafeUtils.safeStringEmpty(info.Id)) {
			mLocalSceneInfo = info;
			mLocationUtil.unregisterLocaSceneListener(this);
			mSid = info.Id;
			requestData();
		} else {
			if (mRetrisLocation < MAX_RETRIESLOCATION) {
				// Posting defers the next lookup and the counter increment until this callback has
				// returned.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						if (mLocationUtil != null) {
							mLocationUtil.startRequestLocaSceneInfo();
						}
						mRetrisLocation++;
					}
				});
			} else {
				mLocationUtil.unregisterLocaSceneListener(this);
				startHereLocation();
			}
		}
	}
	
	/**
	 * Created on first use by startHereLocation or getAddressFromHere and reused afterwards.
	 */
	private HereLocationUtil mHereLocationUtil;
	
	/**
	 * Sets needHerePositioning, which later makes updateHeader, the address tap handlers and the
	 * code 2002 branch use HereLocationUtil instead of LocationUtil. The listener then handles
	 * four outcomes: located, location failed, scene id resolved, or timed out.
	 */
	private void startHereLocation() {
		needHerePositioning = true;
		if (mHereLocationUtil == null) {
			mHereLocationUtil = new HereLocationUtil();
		}
		mHereLocationUtil.startLoationAndRequestSceneData(getActivity(), new HereLocationUtil.HereLocationListener() {
			
			@Override
			public void onLocationSuccess(String sceneJson) {
				LogUtil.d("startHereLocation   onLocationSuccess  -----  " + sceneJson);
				if (mLocationUtil != null) {
					mLocationUtil.setTemporaryCityJson(sceneJson);
				}
				if (mLocalSceneInfo != null) {
					mSid = mLocalSceneInfo.Id;
					requestData();
				} else {
					mTipsLayout.showLoading(false);
					mTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, "数据加载失败，请尝试打开位置信息");
					if (NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
						if (mLocationUtil != null) {
							mLocationUtil.registerLocaSceneListener(LocalFragment.this);
							mLocationUtil.startRequestLocaSceneInfo();
						}
					} else {
						mTipsLayout.showNetworkError(true);
					}
				}
			}
			
			@Override
			public void onLocationFailured() {
				LogUtil.d("startHereLocation   onLocationFailured");
				mTipsLayout.showLoading(false);
				mTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, "数据加载失败，请尝试打开位置信息");
				if (NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
					if (mLocationUtil != null) {
						mLocationUtil.registerLocaSceneListener(LocalFragment.this);
						mLocationUtil.startRequestLocaSceneInfo();
					}
				} else {
					mTipsLayout.showNetworkError(true);
				}
			}
			
			@Override
			public void onHereWaitForResultSuccess(String Id, String level) {
				LogUtil.d("startHereLocation   onHereWaitForResultSuccess   Id   " + Id + "    level   " + level);
				mSid = Id;
				requestData();
			}

			@Override
			public void onHereWaitForResultFailed() {
				if (mLoadMore != null) {
					mLoadMore.setVisibility(View.VISIBLE);
				}
				if (mLoading != null) {
					mLoading.setVisibility(View.GONE);
				}
				mTipsLayout.showLoading(false);
				mTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, "位置信息超时，请重试");
			}
		});
	}

	@Override
	public void reLoad() {
		LogUtil.e(TAG, "主接口刷新------reLoad");
		startLocation();
	}

	/**
	 * Needs mData from registerQuest and a non-empty mSid; otherwise the load-failed tip is shown.
	 * Longitude and latitude are sent as strings. Example: the device is located in city A and the
	 * user picks city B. isSelectedOtherCity is then true, so around is "1" and mCurrentSid stays
	 * A. Requesting A itself sends "0" and records A as mCurrentSid.
	 */
	public void requestData() {
		LogUtil.w(TAG, "sid=" + mSid);
		if (mData != null && !TextUtils.isEmpty(mSid)) {
			LogUtil.w(TAG, "requestData-----local");
			mData.setSid(mSid);
			mData.setX("" + LocationUtil.getInstance().getLongitude());
			mData.setY("" + LocationUtil.getInstance().getLatitude());
			if (isSelectedOtherCity) {
				mData.setAround("1");
			} else {
				mCurrentSid = mSid;
				mData.setAround("0");
			}
			mData.requestData();
		} else {
			mTipsLayout.showLoading(false);
			mTipsLayout.showLoadFailed(true);
		}

	}

	/**
	 * Pushes statistics event 20 with the current scene name, or "" before any scene is known, and
	 * the coordinates joined as "latitude,longitude", e.g. "39.9,116.4".
	 */
	final void localStatisticPush() {
		Map<String, String> map = new HashMap<>();
		map.put("keyword", mSceneInfo != null && !TextUtils.isEmpty(mSceneInfo.sname) ? mSceneInfo.sname : "");
		String longitudeStr = "";
		double latitude = LocationUtil.getInstance().getLatitude();
		double longitude = LocationUtil.getInstance().getLongitude();
		String latitudeStr = "";
		try {
			latitudeStr = String.valueOf(latitude);
			longitudeStr = String.valueOf(longitude);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		map.put("addtion", latitudeStr + "," + longitudeStr);
		StatisticsPushManager.getInstance().pushStatisticsData(getActivity(), 20, map);
	}

	/**
	 * Ignores the task, status and extra arguments and decides everything from the JSON that mData
	 * holds.
	 */
	private DataChangedListener mDataChangedListener = new DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int status, int extra) {
			LogUtil.d(TAG, "LocalFragment.onDataChanged()");
			if (mData == null) {
				return;
			}
			// Stops the loading tip before the activity check, so it is hidden even when the
			// result is dropped.
			mTipsLayout.showLoading(false);

			FragmentActivity act = getActivity();
			// The rest of this listener updates views and starts requests, which need a live
			// activity.
			if (act == null || act.isFinishing()) {
				return;
			}

			localStatisticPush();

			boolean handled = false;
			if (mData.getDataJson() != null) {
				mJson = mData.getDataJson();
				try {
					Gson gson = new Gson();
					mHomeLocalListModel = gson.fromJson(mData.getDataJson(),
							HomeLocalListModel.class);
					LogUtil.d(TAG, "mHomeLocalListModel:" + mHomeLocalListModel);
					
					// A missing sceneinfo object throws inside the try block; the catch logs it
					// and leaves handled false, so the network error path runs.
					mSceneInfo = mHomeLocalListModel.sceneinfo.info;
					if (mSceneInfo != null) {
						updateMainUi();
						handled = true;
					} else {
						LogUtil.d(TAG, "mHomeLocalListModel.sceneinfo is null");
						// Code 2002 with no scene info relocates through the path that matches the
						// current mode and counts as handled, so no error tip is shown.
						if (mHomeLocalListModel.code == 2002) {
							if (needHerePositioning) {
								startHereLocation();
							} else {
								getAddressFromBaidu();
							}
							handled = true;
						}
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "" + e.getMessage());
				}
			}

			// Reached when there is no JSON, parsing throws, or the scene info is missing with any
			// code other than 2002; the address progress is swapped back to the icon so the user
			// can tap to retry.
			if (!handled) {
				mTipsLayout.showLoading(false);
				mTipsLayout.showNetworkError(true);
				if (mHeaderAddressProgressBar != null
						&& mHeaderAddressIcon != null) {
					mHeaderAddressProgressBar.setVisibility(View.GONE);
					mHeaderAddressIcon.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * City info from the last main response; read by the header, the grid launchers, the live and
	 * plan clicks, and the city row click, which returns early while it is null.
	 */
	InfoEntity mSceneInfo;

	/**
	 * A null JSON hides the live module. A parse failure is swallowed and leaves the module as
	 * updateMainUi left it.
	 */
	private DataChangedListener mLiveDataChangedListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int extra) {
			LogUtil.d(TAG, "LiveShow ---------  onDataChanged");
			if (mLiveData == null) {
				return;
			}
			if (mLiveData.getDataJson() == null) {
				mLiveLayout.setVisibility(View.GONE);
				return;
			}
			try {
				Gson gson = new Gson();
				LiveShow lsm = gson.fromJson(mLiveData.getDataJson(),
						LiveShow.class);
				updateLive(lsm);
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Page 1 rebuilds the notes module and pushes statistics, while later pages append through
	 * updateMoreNotes. An empty list changes nothing. Apart from the null-JSON return, every
	 * response re-arms scroll loading and hides the footer spinner, even when parsing fails.
	 */
	private DataChangedListener mNoteDataChangedListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int extra) {
			LogUtil.d(TAG, "CoverNotes -----------  onDataChanged");
			if (mNotesData == null) {
				return;
			}
			if (mNotesData.getDataJson() == null) {
				mNoteLayout.setVisibility(View.GONE);
				return;
			} else {
				try {
					Gson gson = new Gson();
					LocalNotesModel ccm = gson.fromJson(
							mNotesData.getDataJson(), LocalNotesModel.class);
					if (ccm.list != null && ccm.list.size() != 0) {
						if (mNotePageNumber != 1) {
							updateMoreNotes(ccm);
						} else {
							updateNote(ccm);
							localStatisticPush();
						}
					}
				} catch (Exception e) {
				}
			}

			mReadyLoadMoreNotes = true;
			showLoadingTip(false);
		}
	};
	/**
	 * A non-empty list rebuilds the notice rows and an empty list hides the notice area. A null
	 * JSON or a parse failure leaves the area unchanged.
	 */
	private DataChangedListener mNoticeDataChangedListener = new DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int status, int extra) {
			LogUtil.d(TAG, "LocalNotice ----------  onDataChanged");
			if (mNoticeData == null) {
				return;
			}

			if (mNoticeData.getDataJson() == null) {
				return;
			} else {
				try {
					Gson gson = new Gson();
					LocalNoticeModel ccm = gson.fromJson(
							mNoticeData.getDataJson(),
							LocalNoticeModel.class);
					if (ccm.list != null && ccm.list.size() != 0) {
						updateNotic(ccm);
					} else {
						hideNotice();
					}
				} catch (Exception e) {

				}
			}
		}

	};

	static Handler mLoadingHandle = new Handler();
	/**
	 * Blocks repeated page requests while one is in flight: onScroll clears it before requesting,
	 * and the notes listener sets it again. It starts false, so no scroll load can happen before
	 * the first notes response.
	 */
	boolean mReadyLoadMoreNotes;

	/**
	 * Every call recomputes the status bar alpha first, so it follows the header even when no more
	 * notes are wanted.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		statusBarAlpha = animatorHelper.titleBarAnimator(-mHeaderContainer.getTop(),
				mBuleTitleBar, mTransparentBar);

		// The bottom is reached when the last adapter item is visible and the bottom of the last
		// child fits within the list height.
		if (view.getChildAt(visibleItemCount - 1) != null) {
			int lastViewBottom = view.getChildAt(visibleItemCount - 1).getBottom();
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& lastViewBottom <= view.getHeight()) {
				if (noteHasMoreData()) {
					LogUtil.d("scroll to bottom");
					mReadyLoadMoreNotes = false;
					showLoadingTip(true);
					// The next page is capped at 3, e.g. page 1 becomes 2 and page 2 becomes 3.
					// noteHasMoreData already requires a page below 3, so the cap only guards the
					// stored value.
					int mpage = mNotePageNumber + 1 <= 3 ? mNotePageNumber + 1 : 3;
					mNotePageNumber = mpage;
					mNotesData.setPageNum(mpage);
					mNotesData.requestData();
				}
			}
		}
	}

	/**
	 * mLoading and mCircularProgress both come from initFooter, so checking mLoading covers the
	 * spinner too.
	 */
	final void showLoadingTip(boolean show) {
		if (mLoading != null) {
			mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
			if (show) {
				mCircularProgress.startAnimationThreadStuff(0);
			}
		}
	}

	/**
	 * Allows loading more only when the notes module is visible, the loader's list is not empty,
	 * no page request is pending, and fewer than three pages are loaded.
	 */
	private boolean noteHasMoreData() {
		boolean show = mNoteLayout.getVisibility() == View.VISIBLE
				&& !mNotesData.listIsEmpty() && mReadyLoadMoreNotes
				&& mNotePageNumber < 3;
		return show;
	}

	/**
	 * Last alpha computed in onScroll and reported through getScrollerGeneratedAlpha; it stays 0
	 * until the first scroll event.
	 */
	private float statusBarAlpha;

	@Override
	public float getScrollerGeneratedAlpha() {
		return statusBarAlpha;
	}

	/**
	 * Only logs the last visible position and child count.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int childCount = mListView.getChildCount();
		LogUtil.d("ls pos " + view.getLastVisiblePosition() + ", count : "
				+ childCount);
	}

	/**
	 * With mock coordinates enabled it goes straight to the HereLocationUtil path. Otherwise it
	 * clears needHerePositioning and prefers a cached LocationUtil scene, falling back to
	 * mLocalSceneInfo from an earlier run. With neither, it shows the failure tip and, only when
	 * online, waits for a lookup through onLocaSceneListener.
	 */
	private void startLocation() {
		LogUtil.d(TAG, "startLocation-----------");
		mTipsLayout.showLoading(true);

		if (HereLocationUtil.getMockCoordinateEnabled()) {
			startHereLocation();
		} else {
			needHerePositioning = false;
			if (mLocationUtil == null) {
				mLocationUtil = LocationUtil.getInstance();
			}

			LocalSceneInfo info = mLocationUtil.getLocaSceneInfo();
			if (info != null && !SafeUtils.safeStringEmpty(info.Id)) {
				mLocalSceneInfo = info;
			}

			if (mLocalSceneInfo != null && !SafeUtils.safeStringEmpty(mLocalSceneInfo.Id)) {
				mSid = mLocalSceneInfo.Id;
				requestData();
			} else {
				mTipsLayout.showLoading(false);
				mTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, "数据加载失败，请尝试打开位置信息");
				if (NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
					mLocationUtil.registerLocaSceneListener(this);
					mLocationUtil.startRequestLocaSceneInfo();
				}else {
					mTipsLayout.showNetworkError(true);
				}
			}
		}
	}

	/**
	 * True while the HereLocationUtil path is active; startHereLocation sets it and the non-mock
	 * branch of startLocation clears it.
	 */
	boolean needHerePositioning = false;

	/**
	 * Looks up the scene again through LocationUtil and, when online, requests data for it. Each
	 * online call registers a new anonymous listener.
	 */
	final void getAddressFromBaidu() {
		if (mLocationUtil == null) {
			mLocationUtil = LocationUtil.getInstance();
		}

		if (NetworkUtils.isNetworkConnected(BaiduTravelApp.getContext())) {
			mLocationUtil.registerLocaSceneListener(new LocaSceneListener() {
				@Override
				public void onLocaSceneListener(LocalSceneInfo info) {
					// Only isAbroad values 0 and 1 are accepted; any other value leaves mSid
					// unchanged and starts no request.
					if (info != null
							&& (info.isAbroad == 0 || info.isAbroad == 1)
							&& info.isAbroad != -1) {
						mSid = info.Id;
						LogUtil.d("startLocation-----------onLocaSceneListener  -----     "
								+ mSid);
						requestData();
					}
				}
			});
			mLocationUtil.startRequestLocaSceneInfo();
		}else {
			// Offline, a toast is shown and the address progress is swapped back to the tappable
			// icon with a failure text.
			DialogUtils.showToast(R.string.error_message_errornet);
			mHeaderAddressProgressBar.setVisibility(View.GONE);
			mHeaderAddressIcon.setVisibility(View.VISIBLE);
			mHeaderAddress.setText("定位位置失败");
		}

	}

	/**
	 * Only refreshes the header address text with the located city name; it changes neither mSid
	 * nor the loaded data.
	 */
	final void getAddressFromHere() {
		if (mHereLocationUtil == null) {
			mHereLocationUtil = new HereLocationUtil();
		}
		mHereLocationUtil.startLoation(getActivity(), new HereLocationUtil.PositioningListener() {
			
			@Override
			public void onLocation(String cityName) {
				if (mHeaderAddressProgressBar != null
						&& mHeaderAddressIcon != null) {
					mHeaderAddressProgressBar.setVisibility(View.GONE);
					mHeaderAddressIcon.setVisibility(View.VISIBLE);
					mHeaderAddress.setText(cityName);
				}
			}
		});
	}
	
	/**
	 * Order matters: initUi needs mView from onCreateView, and registerQuest must create mData
	 * before startLocation can reach requestData.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtil.d(TAG, "onViewCreated-----------");
		initUi();
		UserCenterManager.getInstance(getActivity()).addUserChangedListener(
				this);
		registerQuest();
		startLocation();
	}

	/**
	 * Each loader is created only when null, so repeated calls keep the existing loaders and their
	 * single listener registration.
	 */
	private void registerQuest() {
		if (mData == null) {
			mData = new HomeLocalData(getActivity());
			mData.registerDataChangedListener(mDataChangedListener);
		}
		if (mLiveData == null) {
			mLiveData = new LiveShowRequestData(getActivity());
			mLiveData.registerDataChangedListener(mLiveDataChangedListener);
		}
		if (mNotesData == null) {
			mNotesData = new LocalNotesData(getActivity());
			mNotesData.registerDataChangedListener(mNoteDataChangedListener);
		}
		if (mNoticeData == null) {
			mNoticeData = new LocalNoticeData(getActivity());
			mNoticeData.registerDataChangedListener(mNoticeDataChangedListener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Because mHandler is static and outlives this fragment, removing the runnable stops the
	 * notice rotation from touching destroyed views.
	 */
	@Override
	public void onDestroy() {
		unregisterQuest();
		UserCenterManager.getInstance(getActivity()).removeUserChangedListener(
				this);
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onUserInfoChanged(int reason, Bundle b) {
		switch (reason) {
		case UserCenterManager.EVENT_LOGIN:
			reLoad();
			break;
		}
	}

	private void unregisterQuest() {
		if (mData != null) {
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(mDataChangedListener);
		}
		if (mLiveData != null) {
			mLiveData.cancelCurrentTask();
			mLiveData.unregisterDataChangedListener(mLiveDataChangedListener);
		}
		if (mNotesData != null) {
			mNotesData.cancelCurrentTask();
			mNotesData.unregisterDataChangedListener(mNoteDataChangedListener);
		}
		if (mNoticeData != null) {
			mNoticeData.cancelCurrentTask();
			mNoticeData
					.unregisterDataChangedListener(mNoticeDataChangedListener);
		}
	}

	/**
	 * The module views must be inflated before initMainUi adds them to the list, and initMainUi
	 * must find both title bars before resetTitleBar runs on them. A system bar manager is passed
	 * only when the host is a MainActivity; otherwise the helper receives null.
	 */
	private void initUi() {

		if (mView != null) {
			animatorHelper = new DiscoverAnimatorHelper(getActivity(), false);
			SystemBarTintManager manager = getActivity() != null ? 
					(getActivity() instanceof MainActivity ? 
							((MainActivity)getActivity()).getSystemBarManager() 
							: null) : null;
			animatorHelper.setSystemBarTintManager(manager);
			initHeader();
			initPlan();
			initWeeken();
			initLive();
			initNote();
			initAround();
			initMainUi();

			animatorHelper.resetTitleBar(mTransparentBar);
			animatorHelper.resetTitleBar(mBuleTitleBar);
		}
	}

	/**
	 * Wires the list scroll through PauseOnScrollListener, so image loading pauses during scrolls
	 * and flings while this fragment still receives the scroll events.
	 */
	private void initMainUi() {
		mListView = (PullToZoomListViewEx) mView.findViewById(R.id.listview);
		mListView.setLayerType(View.LAYER_TYPE_NONE, null);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true, this));
		mListView.setZoomView(mHeader);
		mListView.a(mPlan);
		mListView.a(mWeeken);
		mListView.a(mAround);
		mListView.a(mLive);
		mListView.a(mNote);

		mListView.b(initFooter());
		mListView.setAdapter(null);
		mListView.setParallax(false);
		// The zoom header keeps a 1920:1800 height-to-width ratio, e.g. a 1080 px screen width
		// gives a height of 1152.
		int zoomViewHeight = (int) (Config.screenWidth * 1920f / 1800f);
		mListView.a(Config.screenWidth, zoomViewHeight);
		mHeaderContainer = mListView.getHeaderContainer();

		ListView pullRootView = mListView.getPullRootView();
		// Bottom padding the height of the home bottom card, with clipping to padding off, so rows
		// still draw in the padded area while the last row can scroll clear of it.
		int dimension = (int) getActivity().getResources().getDimension(
				R.dimen.home_bottom_maincard_height);
		pullRootView.setPadding(0, 0, 0, dimension);
		pullRootView.setClipToPadding(false);

		mBuleTitleBar = mView.findViewById(R.id.bar_bg);
		mBuleTitleBar.setVisibility(View.GONE);
		mTransparentBar = mView.findViewById(R.id.trans_statusbar_bg);
		// Tapping the transparent status bar starts the same address refresh as the header's
		// address icon.
		mTransparentBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHeaderAddressProgressBar.setVisibility(View.VISIBLE);
				mHeaderAddressIcon.setVisibility(View.GONE);
				if (needHerePositioning) {
					getAddressFromHere();
				} else {
					getAddressFromBaidu();
				}
			}
		});

		// mTipsLayout is first assigned here, and startLocation relies on it being set before it
		// runs.
		mTipsLayout = (FriendlyTipsLayout) mView.findViewById(R.id.friendly_tip);
		mTipsLayout.setReloadListener(this);
	}

	/**
	 * The load-more click shows the spinner and requests the next notes page only while that page
	 * is at most 3, e.g. page 2 becomes 3.
	 */
	private View initFooter() {
		View moreView = View.inflate(getActivity(), R.layout.item_more_plan,
				null);
		mLoading = moreView.findViewById(R.id.loading);
		mLoadMore = moreView.findViewById(R.id.rl_load_more);
		mLoadMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoadingTip(true);

				if (mNotePageNumber + 1 <= 3) {
					mNotesData.setPageNum(++mNotePageNumber);
					mNotesData.requestData();
				}
			}
		});
		mCircularProgress = (CircularProgressView) moreView
				.findViewById(R.id.progress_view);
		return moreView;
	}

	/**
	 * Hides both the footer spinner and the load-more button; updateMainUi calls it on each main
	 * response, and updateMoreNotes can show the button again.
	 */
	private void hideFooter() {
		if (mLoading != null) {
			mLoading.setVisibility(View.GONE);
		}
		
		if (mLoadMore != null) {
			mLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Refreshes the header, then hides the three module views that mod_list controls and shows
	 * only those whose key appears in it; unknown keys and null entries are skipped. The notice,
	 * live and notes requests then go out for the current mSid.
	 */
	final void updateMainUi() {
		LogUtil.d(TAG, "updateMainUi------");
		if (mListView != null) {
			updateHeader();
			// 默认隐藏底部
			hideFooter();
			hideMainUi();
			if (mHomeLocalListModel.mod_list != null) {
				int len = mHomeLocalListModel.mod_list.size();
				for (int i = 0; i < len; i++) {
					ModListEntity entity = mHomeLocalListModel.mod_list.get(i);
					if (entity != null) {
						if (MODE_PLAN.equals(entity.key)) {
							updatePlan(entity);
						} else if (MODE_AROUND.equals(entity.key)) {
							updateAround();
						} else if (MODE_WEEKEND.equals(entity.key)) {
							updateWeeken(entity);
						}
					}
				}
			}
			mNoticeData.setSid(mSid);
			mNoticeData.requestData();
			mLiveData.setSid(mSid);
			mLiveData.requestData();
			mNotePageNumber = 1; // each answer of the tab starts the notes again from their first page
			mNotesData.setPageNum(mNotePageNumber);
			mNotesData.requestData();
		}
	}

	/**
	 * Covers only the three modules that mod_list controls; the live and notes modules are hidden
	 * by their own update methods.
	 */
	private void hideMainUi() {
		mAroundLayout.setVisibility(View.GONE);
		mPlanLayout.setVisibility(View.GONE);
		mWeekenLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the header views once; their content is filled later by updateHeader.
	 */
	private void initHeader() {
		mHeader = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_local, null);
		mHeaderLayout = mHeader.findViewById(R.id.header_layout);
		mHeaderChineseName = (TextView) mHeader.findViewById(R.id.tv_name_ch);
		mHeaderEngishName = (TextView) mHeader.findViewById(R.id.tv_name_en);
		mHeaderWeatherImg = (ImageView) mHeader.findViewById(R.id.tv_view_weather_icon);
		mHeaderWeatherTemp = (TextView) mHeader.findViewById(R.id.tv_view_weather);
		mHeaderAddress = (TextView) mHeader.findViewById(R.id.tv_view_position);
		mHeaderImg = (ImageView) mHeader.findViewById(R.id.header_image1);
		mHeaderGrid = (GridViewInScrollView) mHeader.findViewById(R.id.grid1);
		mHeaderAddressIcon = (ImageView)mHeader.findViewById(R.id.header_address_icon);
		mHeaderAddressIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHeaderAddressProgressBar.setVisibility(View.VISIBLE);
				mHeaderAddressIcon.setVisibility(View.GONE);
				if (needHerePositioning) {
					getAddressFromHere();
				} else {
					getAddressFromBaidu();
				}
			}
		});
		mHeaderAddressProgressBar = (ProgressBar)mHeader.findViewById(R.id.header_address_progress);
		mHeaderNoteceLayout = (LinearLayout) mHeader
				.findViewById(R.id.local_notice_container);
		mHeaderDiver = mHeader.findViewById(R.id.div);
		((LinearLayout) mHeader.findViewById(R.id.myposition)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until the first main response has set mSceneInfo.
				if (mSceneInfo == null) {
					return;
				}
				CityDetailActivity.launch(getActivity(), mSceneInfo.sname, mSceneInfo.sname, mSceneInfo.sid, mSceneInfo);
				StatisticsHelper.onEvent("local_page", "定位城市栏点击量");
			}
		});
	}

	/**
	 * The header image stays hidden until mImgLoadLinstener shows it. The English name is the
	 * upper-cased surl. In HereLocationUtil mode the address comes from getAddressFromHere.
	 * Otherwise the located address is shown, unless another city was picked or no address is
	 * known, in which case a not-in-this-city text is shown.
	 */
	private void updateHeader() {
		LogUtil.d(TAG, "updateHeader------");
		mHeaderImg.setVisibility(View.GONE);
		ImageUtils.displayImage(mSceneInfo.pic_url, mHeaderImg,
				mOptionsWithoutDef, 0, 0, mImgLoadLinstener);

		if (!TextUtils.isEmpty(mSceneInfo.sname)) {
			mHeaderChineseName.setText(mSceneInfo.sname);
		}

		if (!TextUtils.isEmpty(mSceneInfo.surl)) {
			mHeaderEngishName.setText(mSceneInfo.surl.toUpperCase());
		}

		if (mSceneInfo.weather != null) {
			setWeather(mSceneInfo.weather.wid, mSceneInfo.weather.temp);
		} else {
			mHeaderWeatherTemp.setVisibility(View.GONE);
			mHeaderWeatherImg.setVisibility(View.GONE);
		}

		if (needHerePositioning) {
			getAddressFromHere();
		} else {
			if (mLocationUtil != null
					&& !TextUtils.isEmpty(mLocationUtil.getCityAddress())) {
				if (isSelectedOtherCity) {
					mHeaderAddress.setText("定位位置不在当前城市");
				} else {
					mHeaderAddress.setText(mLocationUtil.getCityAddress());
				}
			} else {
				mHeaderAddress.setText("定位位置不在当前城市");
			}
		}
		// The weather click and the shortcut grid are set only when detailIcons is present;
		// without it the grid keeps whatever it showed before.
		final DetailIconsEntity detailIcon = mHomeLocalListModel.detailIcons;
		if (detailIcon != null) {
			mHeaderWeatherTemp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CityWeatherActivity.class);
					intent.putExtra("SID", mSid);
					startActivity(intent);
				}
			});
			mHeaderGrid.setAdapter(new HomeLocalGridAdapter(getActivity(),
					detailIcon));
			mHeaderGrid.setVisibility(View.VISIBLE);
			mHeaderGrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0, 1, 2 and 4 open entertainment, traffic, shopping and hotel;
					// position 3 and any other position do nothing.
					switch (position) {
					case 0:
						startEntertainment();
						break;
					case 1:
						startLocalTraffic();
						break;
					case 2:
						startShopping();
						break;
					case 4:
						startHotel();
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * Like the other grid launchers, it reads mSceneInfo, which is set whenever the grid has been
	 * filled by updateHeader.
	 */
	protected void startEntertainment() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), EntertainmentActivity.class);
		intent.putExtra("keysceneid", mSceneInfo.sid);
		intent.putExtra("scene_parent_id", mSceneInfo.parent_sid);
		startActivity(intent);
	}

	final void startLocalTraffic() {
		Intent intent2 = new Intent();
		intent2.setClass(getActivity(), TrafficActivity.class);
		intent2.putExtra("sid", mSceneInfo.sid);
		intent2.putExtra("scene_parent_id", mSceneInfo.parent_sid);
		intent2.putExtra("intent_scene_layer", mSceneInfo.scene_layer);
		intent2.putExtra("sname", mSceneInfo.sname);
		intent2.putExtra("loadonline", false);
		intent2.putExtra("Traffic_mod", "traffic.local");
		intent2.putExtra("ischina", mSceneInfo.is_china);
		startActivity(intent2);
	}

	protected void startShopping() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShoppingActivity.class);
		intent.putExtra("sid", mSid);
		intent.putExtra("scene_parent_id", mSceneInfo.parent_sid);
		startActivity(intent);
	}

	protected void startHotel() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), HotelRaiderContainerActivity.class);
		intent.putExtra("keysceneid", mSid);
		intent.putExtra("loadonline", true);
		intent.putExtra("scene_parent_id", mSceneInfo.parent_sid);

		// The ischina extra is added only when it is non-empty.
		if (!TextUtils.isEmpty(mSceneInfo.is_china)) {
			intent.putExtra("ischina", mSceneInfo.is_china);
		}
		intent.putExtra("mapid", mSceneInfo.map_cid);
		intent.putExtra("has_qunarhotel", "");
		startActivity(intent);
	}

	/**
	 * Rebuilds every notice row, leaves only the first row's content visible, and starts the
	 * two-second rotation.
	 */
	final void updateNotic(LocalNoticeModel model) {
		if (model.list == null || model.list.size() == 0) {
			return;
		}
		int len = model.list.size();
		mHeaderNoteceLayout.removeAllViews();
		for (int i = 0; i < len; i++) {
			final LocalNoticeModel.ListEntity entity = model.list.get(i);
			if (entity == null) {
				continue;
			}
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_local_notice, null);
			ImageView pic = (ImageView) view
					.findViewById(R.id.local_notice_icon);
			ImageUtils.displayImage(entity.icon, pic, mOptionsForNotice, 2);

			TextView title = (TextView) view
					.findViewById(R.id.local_notice_title);
			ImageView delete = (ImageView) view
					.findViewById(R.id.local_notice_delete);
			title.setText(entity.title);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NoticeActivity.class);
					intent.putExtra("title", entity.title);
					intent.putExtra("text", entity.title);
					intent.putExtra("ids", entity.ids);
					startActivity(intent);
				}
			});
			// Deleting any row hides the whole notice area and shows the divider again.
			delete.setTag(view);
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideNotice();
				}
			});
			// Rows after the first hide their inner content, so the rotation can reveal them one
			// at a time.
			if (i != 0) {
				View notice = view.findViewById(R.id.local_notice_container);
				notice.setVisibility(View.GONE);
			}
			mHeaderNoteceLayout.addView(view, i);
		}
		showNotice();
		mHandler.postDelayed(runnable, 2000);
	}

	/**
	 * The divider takes the notice area's place while it is hidden, and showNotice reverses this.
	 */
	final void hideNotice() {
		mHeaderNoteceLayout.setVisibility(View.GONE);
		mHeaderDiver.setVisibility(View.VISIBLE);
	}
	
	private void showNotice() {
		StatisticsHelper.onEvent("local_page", "当地通知模块展现量");
		mHeaderNoteceLayout.setVisibility(View.VISIBLE);
		mHeaderDiver.setVisibility(View.GONE);
	}

	// Shows the notices one at a time, moving on to the next one every two seconds.
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			int count = mHeaderNoteceLayout.getChildCount();
			// With zero or one row the runnable returns without posting again, so the rotation
			// stops.
			if (count <= 1) {
				return;
			}
			maxIndex = count - 1;
			// Resets the index when a rebuild has left fewer rows than before.
			if (mIndex > maxIndex) {
				mIndex = 0;
			}
			mHeaderNoteceLayout.getChildAt(mIndex).setVisibility(View.GONE);
			// Example: with three rows maxIndex is 2, so row 2 is hidden and the index wraps to
			// row 0.
			mIndex = mIndex < maxIndex ? mIndex + 1 : 0;
			mHeaderNoteceLayout.getChildAt(mIndex).setVisibility(View.VISIBLE);
			LogUtil.d("i=" + mIndex + "--ChildCount=" + count);
			mHandler.postDelayed(this, 2000);
		}
	};
	// Images are hidden until loaded; show each view once its bitmap arrives.
	private ImageLoadingListener mImgLoadLinstener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	/**
	 * Last LocationUtil scene with a non-empty Id; startLocation reuses it and so does the
	 * HereLocationUtil success callback.
	 */
	LocalSceneInfo mLocalSceneInfo;
	private TextView mTvNotesLoadMore;
	/**
	 * Shows loading, failure and network tips, and its retry action calls reLoad.
	 */
	FriendlyTipsLayout mTipsLayout;

	/**
	 * Turns a "low/high" temperature into a range, e.g. "12/20" becomes "12~20C°" and "18" becomes
	 * "18C°". A non-numeric condition throws from Integer.valueOf, and an empty one uses weather
	 * code -1. Without a temperature, both weather views are hidden.
	 */
	private void setWeather(String condition, String temp) {
		if (!SafeUtils.safeStringEmpty(temp)) {
			int index = temp.indexOf('/');
			if (index != -1) {
				temp = temp.substring(0, index) + "~"
						+ temp.substring(index + 1) + "C°";
			} else {
				temp += "C°";
			}
			mHeaderWeatherTemp.setText(temp);
			mHeaderWeatherTemp.setVisibility(View.VISIBLE);

			int weaImage = -1;
			if (!SafeUtils.safeStringEmpty(condition)) {
				int cCode = Integer.valueOf(condition);
				weaImage = DayWeather.getWeatherImage(cCode, 0);
			} else {
				weaImage = DayWeather.getWeatherImage(-1, 0);
			}
			mHeaderWeatherImg.setImageResource(weaImage);
			mHeaderWeatherImg.setVisibility(View.VISIBLE);
		} else {
			mHeaderWeatherTemp.setVisibility(View.GONE);
			mHeaderWeatherImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The live module starts hidden and is shown only by updateLive.
	 */
	private void initLive() {
		mLive = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_recommend, null);
		mLiveLayout = mLive.findViewById(R.id.header_layout);
		mLiveLayout.setVisibility(View.GONE);
		mLiveTitle = (TextView) mLive.findViewById(R.id.n_title);
		mLiveSubTitle = (TextView) mLive.findViewById(R.id.n_sub_title);
		mLiveImage = (ImageView) mLive.findViewById(R.id.img_note);
		mLiveImage.setVisibility(View.VISIBLE);
		mLivecontainer = (LinearLayout) mLive.findViewById(R.id.container);
	}

	/**
	 * Hides and clears the module first, so a null show leaves it hidden. Taps on the module
	 * header are forwarded to the container, which opens the live web page.
	 */
	final void updateLive(final LiveShow show) {
		LogUtil.d(TAG, "updateLive------");
		mLiveLayout.setVisibility(View.GONE);
		if (mLivecontainer != null) {
			mLivecontainer.removeAllViews();
		}
		if (show == null) {
			return;
		}

		StatisticsHelper.onEvent("local_page", "当地此刻模块展现量");
		mLiveLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mLivecontainer.performClick();
			}
		});
		mLivecontainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle passinParam = new Bundle();
				passinParam.putString("loadUrl", "page/travel/livepage/index.html?source=BaiduTravelAndroid#current");
				passinParam.putString("sid", mSid);
				passinParam.putString("scene_layer", mSceneInfo.scene_layer);
				passinParam.putString("sname", mSceneInfo.sname);
				Intent intent = new Intent(getActivity(),
						CordovaWebActivity.class);
				intent.putExtras(passinParam);
				startActivity(intent);
			}
		});

		if (!TextUtils.isEmpty(show.sname)) {
			mLiveTitle.setText(show.sname + ".此刻");
		} else {
			mLiveTitle.setText("此刻");
		}
		mLiveSubTitle.setText(show.total + "人来过");
		mLiveSubTitle.setTextColor(getResources().getColor(R.color.sub_title));
		mLiveImage.setImageResource(R.drawable.ic_home_local_img);
		// The card is built by LocalLive from the show plus the current sid, scene layer and scene
		// name.
		mLivecontainer.addView(new LocalLive().getView(getActivity(), show,
				mSid, mSceneInfo.scene_layer, mSceneInfo.sname));
		mLiveLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the item tip view, which the notes module does not use.
	 */
	private void initNote() {
		mNote = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_recommend, null);
		mNoteLayout = mNote.findViewById(R.id.header_layout);
		mNoteLayout.setVisibility(View.GONE);
		mNoteTitle = (TextView) mNote.findViewById(R.id.n_title);
		mNoteSubTitle = (TextView) mNote.findViewById(R.id.n_sub_title);
		mNoteImage = (ImageView) mNote.findViewById(R.id.img_note);
		mNoteImage.setVisibility(View.VISIBLE);
		mNotecontainer = (LinearLayout) mNote.findViewById(R.id.container);
		View tip = mNote.findViewById(R.id.item_tip);
		tip.setVisibility(View.GONE);
	}

	final void launchMoreNotesPage() {
		Bundle passinParam = new Bundle();
		passinParam.putString("loadUrl", "page/travel/findnotes/findnotes.html");
		passinParam.putString("sid", mSid);
		Intent intent = new Intent(getActivity(), CordovaWebActivity.class);
		intent.putExtras(passinParam);
		startActivity(intent);
	}

	/**
	 * Rebuilds the notes module from page 1. Only indices 0 to 3 are used, so at most four cards
	 * are shown, and entries that are null or have no ext are skipped. Tapping the module itself
	 * opens the full notes page.
	 */
	final void updateNote(LocalNotesModel model) {
		LogUtil.d(TAG, "updateNote------");
		mNoteLayout.setVisibility(View.GONE);
		if (mNotecontainer != null) {
			mNotecontainer.removeAllViews();
		}
		if (model == null || model.list == null || model.list.size() == 0) {
			return;
		}

		StatisticsHelper.onEvent("local_page", "热门游记模块展现量");
		mNote.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsHelper.onEvent("local_page", "点击游记更多按钮");
				launchMoreNotesPage();
			}

		});
		mNoteTitle.setText("热门游记");
		mNoteSubTitle.setText("最新最精华游记");
		mNoteImage.setImageResource(R.drawable.ic_home_local_notes);

		int len = model.list.size();
		for (int i = 0; i < len; i++) {
			if (i > 3 || model.list.get(i) == null
					|| model.list.get(i).ext == null) {
				continue;
			}
			final LocalNotesModel.List.ListEntity entity = model.list.get(i).ext;
			final LocalNotesModel.List listentity = model.list.get(i);
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_recommend, null);
			view.setId(R.id.card_lonely);
			ImageView itemImage = (ImageView) view.findViewById(R.id.item_card);
			itemImage.setVisibility(View.GONE);

			ImageUtils.displayImage(entity.pic_url, itemImage,
					mOptionsWithoutDef, 0, 0, mImgLoadLinstener);

			CircularImageView avatar = (CircularImageView) view
					.findViewById(R.id.item_rec_avatar);
			ImageUtils.displayImage(entity.user_info.avatar, avatar, mOptions,
					5);

			if (!TextUtils.isEmpty(entity.title)) {
				TextView title = (TextView) view
						.findViewById(R.id.item_rec_title);
				title.setText(entity.title);
			}
			if (!TextUtils.isEmpty(model.list.get(i).tag)) {
				TextView tag = (TextView) view.findViewById(R.id.item_rec_tag);
				tag.setText(model.list.get(i).tag);
			}

			// Appending "" makes the text non-empty for any count, so the view count is always
			// set, e.g. 0 shows "0".
			if (!TextUtils.isEmpty(entity.view_count + "")) {
				TextView sub_title = (TextView) view
						.findViewById(R.id.item_rec_member);
				sub_title.setText(entity.view_count + "");
			}
			if (!TextUtils.isEmpty(entity.start_time)) {
				String xd = getFormateString(entity.start_time);
				if (xd != null) {
					TextView time = (TextView) view
							.findViewById(R.id.item_rec_time);
					time.setText(xd);
				}
			}

			// The detail page receives the note's poiid under "sid", not the city's mSid.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					StatisticsHelper.onEvent("local_page", "点击游记列表");
					Bundle passinParam = new Bundle();
					passinParam.putString("loadUrl", "page/travel/webnotesdetail/index.html?source=BaiduTravelAndroid");
					passinParam.putString("sid", listentity.poiid);
					passinParam.putString("title", entity.title);
					Intent intent = new Intent(getActivity(),
							CordovaWebActivity.class);
					intent.putExtras(passinParam);
					startActivity(intent);
				}
			});
			mNotecontainer.addView(view);
		}
		mNoteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Appends at most eight cards per page, and only while the notes module is visible, the
	 * loader's list is not empty and the page is above 1. The load-more button is shown again once
	 * page 3 has been reached with at least eight entries.
	 */
	final void updateMoreNotes(LocalNotesModel model) {
		if (mNoteLayout.getVisibility() == View.VISIBLE
				&& !mNotesData.listIsEmpty() && mNotePageNumber > 1) {
			int len = model.list.size();
			for (int i = 0; i < len && i < 8; i++) {
				if (model.list.get(i) == null
						|| model.list.get(i).ext == null) {
					continue;
				}
				final LocalNotesModel.List.ListEntity entity = model.list
						.get(i).ext;
				final LocalNotesModel.List listentity = model.list.get(i);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recommend, null);
				view.setId(R.id.card_lonely);
				ImageView itemImage = (ImageView) view
						.findViewById(R.id.item_card);

				itemImage.setVisibility(View.GONE);

				ImageUtils.displayImage(entity.pic_url, itemImage,
						mOptionsWithoutDef, 0, 0, mImgLoadLinstener);

				CircularImageView avatar = (CircularImageView) view
						.findViewById(R.id.item_rec_avatar);
				ImageUtils.displayImage(entity.user_info.avatar, avatar,
						mOptions, 5);

				if (!TextUtils.isEmpty(entity.title)) {
					TextView title = (TextView) view
							.findViewById(R.id.item_rec_title);
					title.setText(entity.title);
				}
				if (!TextUtils.isEmpty(model.list.get(i).tag)) {
					TextView tag = (TextView) view
							.findViewById(R.id.item_rec_tag);
					tag.setText(model.list.get(i).tag);
				}

				if (!TextUtils.isEmpty(entity.view_count + "")) {
					TextView sub_title = (TextView) view
							.findViewById(R.id.item_rec_member);
					sub_title.setText(entity.view_count + "");
				}
				if (!TextUtils.isEmpty(entity.start_time)) {
					String xd = getFormateString(entity.start_time);
					if (xd != null) {
						TextView time = (TextView) view
								.findViewById(R.id.item_rec_time);
						time.setText(xd);
					}
				}

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						StatisticsHelper.onEvent("local_page", "点击游记列表");
						Bundle passinParam = new Bundle();
						passinParam.putString("loadUrl", "page/travel/webnotesdetail/index.html?source=BaiduTravelAndroid");
						passinParam.putString("sid", listentity.poiid);
						passinParam.putString("title", entity.title);
						Intent intent = new Intent(getActivity(),
								CordovaWebActivity.class);
						intent.putExtras(passinParam);
						startActivity(intent);
					}
				});
				mNotecontainer.addView(view);
			}
			if (mNotePageNumber >= 3 && len >= 8) {
				mLoadMore.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Empty input returns null so callers skip the time view; a digits-only value is formatted as
	 * yyyy.MM.dd, and any other text is returned unchanged.
	 */
	private String getFormateString(String time) {
		String rtime = time;
		if (SafeUtils.safeStringEmpty(time)) {
			return null;
		}

		if (TextUtils.isDigitsOnly(time)) {
			rtime = TimeUtils.formatDateString(time, "yyyy.MM.dd");
		}
		return rtime;
	}

	/**
	 * The plan module starts hidden; updatePlan shows it only when LocalPlan builds a card.
	 */
	private void initPlan() {
		mPlan = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_recommend, null);

		mPlanLayout = mPlan.findViewById(R.id.header_layout);
		mPlanLayout.setVisibility(View.GONE);
		mPlanTitle = (TextView) mPlan.findViewById(R.id.n_title);
		mPlanSubTitle = (TextView) mPlan.findViewById(R.id.n_sub_title);
		mPlanAvatar = (CircularImageView) mPlan.findViewById(R.id.p_avatar);
		mPlanImage = (ImageView) mPlan.findViewById(R.id.img_note);
		mPlancontainer = (LinearLayout) mPlan.findViewById(R.id.container);
	}

	private void updatePlan(ModListEntity entity) {
		LogUtil.d(TAG, "updatePlan------");
		// A present title without the recommendation word marks the plan as the user's own, which
		// changes the statistics labels and the positioning flag passed to the plan list page.
		final boolean mine = entity != null && entity.title != null && !entity.title.contains("推荐");
		
		StatisticsHelper.onEvent("local_page", mine ? "我的行程模块展现量" : "推荐行程模块展现量");
		if (mPlancontainer != null) {
			mPlancontainer.removeAllViews();
		}
		final ModListEntity plan = entity;
		mPlan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsHelper.onEvent("local_page", mine ? "点击查看我的行程按钮" : "点击查看推荐行程按钮");
				Bundle arguments = new Bundle();
				arguments.putString("loadUrl", "page/travel/user/planlist/index.html");
				arguments.putString("sid", mSid);
				arguments.putInt("shouldPositionEnabled", mine ? 1 : 0);
				arguments.putString("sname", plan.sname);
				Intent intent = new Intent(getActivity(), CordovaWebActivity.class);
				intent.putExtras(arguments);
				startActivity(intent);
			}
		});
		ImageUtils.displayImage(entity.avatar, mPlanAvatar, mOptions, 5);
		mPlanAvatar.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(entity.title)) {
			mPlanTitle.setText(entity.title);
		}
		if (!TextUtils.isEmpty(entity.subtitle)) {
			mPlanSubTitle.setText(entity.subtitle);
		}
		if (mLocalPlan == null) {
			mLocalPlan = new LocalPlan();
		}
		// The module becomes visible only when LocalPlan returns a view; the card gets a 10 dp top
		// margin inside the container.
		if (mLocalPlan.getView(getActivity(), entity) != null) {
			View view = mLocalPlan.getView(getActivity(), entity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, WindowControl.dip2px(getActivity(), 10), 0, 0);
			view.setLayoutParams(params);
			mPlancontainer.addView(view);
			mPlanLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The weekend module starts hidden and is shown only by updateWeeken.
	 */
	private void initWeeken() {
		mWeeken = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_recommend, null);
		mWeekenLayout = mWeeken.findViewById(R.id.header_layout);
		mWeekenLayout.setVisibility(View.GONE);
		mWeekenTitle = (TextView) mWeeken.findViewById(R.id.n_title);
		mWeekenSubTitle = (TextView) mWeeken.findViewById(R.id.n_sub_title);
		mWeekenAvatar = (CircularImageView) mWeeken.findViewById(R.id.p_avatar);
		mWeekenImage = (ImageView) mWeeken.findViewById(R.id.img_note);
		mWeekencontainer = (LinearLayout) mWeeken.findViewById(R.id.container);
	}

	/**
	 * Fills three fixed cards from entries 0 to 2 of entity.info. The module click opens the
	 * weekend list page for the entity's sname.
	 */
	private void updateWeeken(final ModListEntity entity) {
		LogUtil.d(TAG, "updateWeeken------");
		StatisticsHelper.onEvent("local_page", "周末去哪儿模块展现量");
		if (mWeekencontainer != null) {
			mWeekencontainer.removeAllViews();
		}

		// An entity with fewer than three info entries leaves the weekend module hidden. The code
		// below reads entries 0, 1 and 2 of entity.info.
		if (entity == null || entity.info == null || entity.info.size() < 3) {
			return;
		}

		if (!TextUtils.isEmpty(entity.title)) {
			mWeekenTitle.setText(entity.title);
		}
		if (!TextUtils.isEmpty(entity.subtitle)) {
			mWeekenSubTitle.setText(entity.subtitle);
		}
		
		mWeekenImage.setImageResource(R.drawable.ic_home_local_weekend);
		mWeekenImage.setVisibility(View.VISIBLE);
		View weekenView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_weekend, null);
		mWeekenLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsHelper.onEvent("local_page", "点击周末去哪儿更多按钮");
				Bundle arguments = new Bundle();
				arguments.putString("loadUrl", "page/travel/advanture/list/index.html");
				arguments.putString("sname", entity.sname);
				arguments.putString("sid", mSid);
				arguments.putString("title", "周末去哪儿");
				Intent intent = new Intent(getActivity(), CordovaWebActivity.class);
				intent.putExtras(arguments);
				startActivity(intent);
			}
		});
		//暂时隐藏
		weekenView.findViewById(R.id.weekend_iv_one).setVisibility(View.GONE);
		weekenView.findViewById(R.id.weekend_iv_two).setVisibility(View.GONE);
		weekenView.findViewById(R.id.weekend_iv_three).setVisibility(View.GONE);

		weekenView.findViewById(R.id.weekend_card_one).setOnClickListener(
				getWeekenListener(entity.info.get(0).stid, entity.info.get(0).title));

		weekenView.findViewById(R.id.weekend_card_two).setOnClickListener(
				getWeekenListener(entity.info.get(1).stid, entity.info.get(1).title));

		weekenView.findViewById(R.id.weekend_card_three).setOnClickListener(
				getWeekenListener(entity.info.get(2).stid, entity.info.get(2).title));

		ImageView weekendImage = (ImageView) weekenView.findViewById(R.id.weekend_iv_one);

		ImageUtils.displayImage(entity.info.get(0).pic_url, weekendImage,
				mOptionsWithoutDef, 0, 1, mImgLoadLinstener);

		if (!TextUtils.isEmpty(entity.info.get(0).desc)) {
			TextView title = (TextView) weekenView
					.findViewById(R.id.weekend_tv_one);
			title.setText(entity.info.get(0).desc);
		}

		ImageView weekendImage2 = (ImageView) weekenView.findViewById(R.id.weekend_iv_two);

		ImageUtils.displayImage(entity.info.get(1).pic_url, weekendImage2,
				mOptionsWithoutDef, 0, 1, mImgLoadLinstener);

		if (!TextUtils.isEmpty(entity.info.get(1).desc)) {
			TextView title = (TextView) weekenView
					.findViewById(R.id.weekend_tv_two);
			title.setText(entity.info.get(1).desc);
		}

		ImageView weekendImage3= (ImageView) weekenView.findViewById(R.id.weekend_iv_three);

		ImageUtils.displayImage(entity.info.get(2).pic_url, weekendImage3,
				mOptionsWithoutDef, 0, 1, mImgLoadLinstener);

		if (!TextUtils.isEmpty(entity.info.get(2).desc)) {
			TextView title = (TextView) weekenView
					.findViewById(R.id.weekend_tv_three);
			title.setText(entity.info.get(2).desc);
		}

		mWeekencontainer.addView(weekenView);
		mWeekenLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The stid goes into the bundle under the key "sname", together with the current mSid.
	 */
	private View.OnClickListener getWeekenListener(final String stid, final String title) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticsHelper.onEvent("local_page", "点击周末去哪儿卡片");
				Bundle arguments = new Bundle();
				arguments.putString("sname", stid);
				arguments.putString("loadUrl", "page/travel/advanture/intro/index.html");
				arguments.putString("sid", mSid);
				arguments.putString("title", "周末去哪儿");
				Intent intent = new Intent(getActivity(), CordovaWebActivity.class);
				intent.putExtras(arguments);
				startActivity(intent);
			}
		};
	}

	/**
	 * The around module starts hidden; it is shown through the SurroundRecommendFragment placed in
	 * local_container.
	 */
	private void initAround() {
		mAround = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_round, null);
		mAroundLayout = mAround.findViewById(R.id.header_layout);
		mAroundLayout.setVisibility(View.GONE);
	}

	/**
	 * Needs local_container in mView. The first call creates the fragment and replaces the
	 * container with commitAllowingStateLoss, which commits even after state is saved at the cost
	 * of possibly losing that state. Later calls only pass the new JSON and sid through
	 * notifyData.
	 */
	private void updateAround() {
		StatisticsHelper.onEvent("local_page", "附近推荐模块展现量");
		LogUtil.d(TAG, "updateAround------");
		if (mView.findViewById(R.id.local_container) != null) {
			Bundle bundle = new Bundle();
			bundle.putString("data_json", mJson);
			bundle.putString("sid", mSid);

			if (mAroundFg == null) {
				SurroundRecommendFragment.SurroundRecommendFragmentCallBacks callBack = new SurroundRecommendFragment.SurroundRecommendFragmentCallBacks() {
					@Override
					public void onFragmentHasAddedFinished(boolean result) {
						if (result) {
							LogUtil.e("-------addFragment--------success");
						} else {
							LogUtil.e("-------addFragment--------failed");
						}
					}
				};
				mAroundFg = SurroundRecommendFragment.newInstance(bundle, callBack);
				FragmentManager fragMgr = getActivity()
						.getSupportFragmentManager();
				fragMgr.beginTransaction()
						.replace(R.id.local_container, mAroundFg,
								SurroundRecommendFragment.TAG)
						.commitAllowingStateLoss();
			} else {
				mAroundFg.notifyData(bundle);
			}
		} else {
			LogUtil.e(" 周边推荐 local container 初始化error");
		}
	}

	/**
	 * Only inflates the root view; all wiring happens in onViewCreated through initUi.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fg_new_discover, container, false);
		return mView;
	}
	
	/**
	 * Handles only SELECTCITY results with RESULT_OK and data. Example: located city A
	 * (mCurrentSid A) and the user picks B, so mSid becomes B, the flag is set and a request with
	 * around "1" goes out. Picking A again clears the flag, and requestData then records A as
	 * mCurrentSid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECTCITY && resultCode == Activity.RESULT_OK
				&& data != null) {

			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				DialogUtils.showToast(R.string.error_message_errornet);
				return;
			}

			CityItem cityItem = (CityItem) data
					.getSerializableExtra("city");
			if (cityItem == null || TextUtils.isEmpty(cityItem.sid)) {
				return;
			}

			boolean sidChanged = false;
			if (!cityItem.sid.equals(mSid)) {
				sidChanged = true;
				mSid = cityItem.sid;
			}

			if (!TextUtils.isEmpty(mCurrentSid)
					&& !mCurrentSid.equals(cityItem.sid)) {
				isSelectedOtherCity = true;
			} else {
				isSelectedOtherCity = false;
			}

			// Picking the city already shown updates the flag but sends no new request.
			if (sidChanged) {
				requestData();
			}
		}
	}

}
