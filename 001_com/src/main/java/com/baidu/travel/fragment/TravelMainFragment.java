/*
 * Shows a user profile page, either the signed-in user's own page or another user's, inside a
 * pull-to-zoom scroll view whose title bar fades with scrolling. The user id in the arguments
 * decides the mode: onUserChanged derives mIsMyself and mIsLogin, and configViews then shows a
 * login child fragment, fills the views from the cached own User, or fetches another user's
 * profile through UserData, whose result lands in DataStatusChanged. The refresh helpers all read
 * the shared mUser and mRootView, so loadDataToViews must only run after mUser is set. Login,
 * logout and counter changes arrive through onUserInfoChanged, and follow actions and avatar
 * uploads post their own changes back through UserCenterManager. The avatar flow chains camera or
 * gallery, crop or compression, an editor and an upload through onActivityResult request codes,
 * and onDestroyView releases the listeners and requests set up along the way.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.travel.R;
import com.baidu.travel.activity.GuideDownloadedActivity;
import com.baidu.travel.activity.HabitualResidenceSelectActivity;
import com.baidu.travel.activity.MainActivity;
import com.baidu.travel.activity.MallWebViewActivity;
import com.baidu.travel.activity.MyMessageActivity;
import com.baidu.travel.activity.OrderFragment;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.plugin.plan.activity.PlanListActivity;
import com.baidu.travel.activity.StorePageActivity;
import com.baidu.travel.activity.TravelFansAndFollowActivity;
import com.baidu.travel.activity.TravelMainActivity;
import com.baidu.travel.activity.TravelNoteOrAlbumActivity;
import com.baidu.travel.activity.TravelRemarkListActivity;
import com.baidu.travel.activity.UserResidenceGuideActivity;
import com.baidu.travel.activity.WebViewPromotionActivity;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper;
import com.baidu.travel.activity.helper.DiscoverAnimatorHelper.StatusBarScroller;
import com.baidu.travel.activity.helper.SystemBarTintManager;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.MallProductListRequestData;
import com.baidu.travel.data.UserData;
import com.baidu.travel.data.UserRequestFollowData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.manager.PictureAlbumFileManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.MallProductList;
import com.baidu.travel.model.MallProductList.MallProduct;
import com.baidu.travel.model.User;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.net.NetEngine;
import com.baidu.travel.net.response.PostAvatarResponse;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;
import com.baidu.travel.receiver.ChannelMessageReceiver;
import com.baidu.travel.service.PictureAlbumPublishService;
import com.baidu.travel.service.ServerMessageService;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.plugin.gallery.GalleryCreateActivity;
import com.baidu.travel.ui.ImageEditActivity;
import com.baidu.travel.ui.SettingsActivity;
import com.baidu.travel.ui.UserLoginFragment;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.EventFactory.MessageEvent;
import com.baidu.travel.util.ExternalUtils;
import com.baidu.travel.util.FileUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.wallet.WalletManager;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class TravelMainFragment extends Fragment implements
		View.OnClickListener, StatusBarScroller, DataChangedListener,IUserInfoChangedListener,ReLoadListener {
	/**
	 * Tag passed to LogUtil when refreshAchievementView catches an exception.
	 */
	public static final String Id = "TravelMainActivity";

	private View mBtnBack;
	private LinearLayout mBottomView;
	/**
	 * Profile request for another user; created by requestOtherUserData and cancelled and
	 * unregistered in onDestroyView.
	 */
	private UserData mData;
	/**
	 * Profile currently on screen; most refresh helpers dereference it without a null check, so
	 * they rely on it being set first.
	 */
	User mUser;

	/**
	 * True on the signed-in user's own page and also when no user id is known, which is the login
	 * view case; only onUserChanged sets it.
	 */
	private boolean mIsMyself = false;
	private boolean mIsLogin = false;
	/**
	 * Id of the profile owner; an empty value means nobody is signed in, and configViews then
	 * shows the login view.
	 */
	String mUserId;
	/**
	 * Keeps the automatic residence guide to at most one launch per fragment instance.
	 */
	private boolean mResidenceShowed = false;
	/**
	 * Read from the "navigateBack" argument. getInstance does not set that key, so fragments made
	 * there keep false, which enables zoom and the scroll-driven title bar.
	 */
	private boolean navigateBack = false;

	/**
	 * Running avatar upload, kept so that onDestroyView can cancel it.
	 */
	private AsyncTask<Void, Void, PostAvatarResponse> mAvatarTask;

	/**
	 * Mall product request, kept so that requestMallProduct can skip starting a second request
	 * while one is still in flight.
	 */
	MallProductListRequestData mMallRequestData = null;

	/**
	 * True only between onResume and onPause; refreshWhereYouLive uses it to open the residence
	 * guide only while the page is in front.
	 */
	private boolean mIsShowing = false;

	/**
	 * Stores the id under "userid", writing "" for a null or empty id; onViewCreated later
	 * replaces "" with the signed-in user's id when someone is signed in.
	 */
	public static TravelMainFragment getInstance(Context context, String userId) {
		TravelMainFragment fragment = new TravelMainFragment();
		Bundle args = new Bundle();
		args.putString("userid", TextUtils.isEmpty(userId) ? "" : userId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Only the outer layout is inflated here; loadViewScrollView adds the header, zoom and
		// content layouts from onViewCreated.
		return inflater.inflate(R.layout.travel_main_activity, container, false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so the residence guide cannot be launched while the page is paused.
		mIsShowing = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the signed-in user's own page, every resume asks ServerMessageService.fastReqeust for
		// messages before the unread badge is refreshed.
		if (mIsLogin && mIsMyself) {
			ServerMessageService.fastReqeust();
		}

		mIsShowing = true;
		refreshNewMsgViewVisibility();
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// The timer started here is stopped at the end of onUserChanged, so it measures view setup
		// up to the point where the user mode is decided.
		PerformanceTest.start("travel_main");
		super.onCreate(savedInstanceState);

		mRootView = v;
		mTitleBarLayout = v.findViewById(R.id.travel_main_title_bar_layout);
		mTitleBarBg = v.findViewById(R.id.travel_main_title_bar_transparency_bg);
		mScrollView=(PullToZoomScrollViewEx)v.findViewById(R.id.scroll_view);
		// Attaches the inflated header, zoom and content layouts to the scroll view before any of
		// the lookups below run.
		loadViewScrollView(mScrollView);
		//下面几个都是PullToZoomScrollViewEx的方法，请查看文档
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The header height passed below is 9 * (width / 16), truncated to an int, so a 1080 px
		// wide screen gives 607 px.
		int mScreenWidth = displayMetrics.widthPixels;
		mScrollView.setParallax(false);
		// header size: full width, 16:9
		mScrollView.a(mScreenWidth, (int)(9.0F * (mScreenWidth / 16.0F)));
		//只是为了添加个padding
		mScrollView.getPullRootView()
				.setPadding(0, 0, 0,
						(int)getActivity().getResources().getDimension(R.dimen.travel_main_scroll_bottom_padding));
		// With clipping off, the scrolled content can draw into the bottom padding instead of
		// being cut off at its edge.
		mScrollView.getPullRootView().setClipToPadding(false);



		// When the argument id is empty and someone is signed in, the signed-in user's id is used;
		// with nobody signed in mUserId stays empty and the page becomes the login view.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mUserId = bundle.getString("userid");
			navigateBack = bundle.getBoolean("navigateBack", false);
			if (TextUtils.isEmpty(mUserId)) {
				if (UserCenterManager.getInstance(getActivity()).isLogin()) {
					mUserId = UserCenterManager.getUserId(getActivity());
				}
			}
		}

		mAvatar = (ImageView) mRootView.findViewById(R.id.travel_main_user_avatar);
		mAvatar.setOnClickListener(this);

		mBtnBack = mRootView.findViewById(R.id.title_back_text);
		// At this point the back button follows navigateBack only; near the end of this method the
		// mIsMyself check overrides it whenever navigateBack is false.
		mBtnBack.setVisibility(navigateBack ? View.VISIBLE : View.GONE);
		mBtnBack.setOnClickListener(this);
		// Pages opened with navigateBack neither zoom nor fade their title bar; both effects are
		// tied to navigateBack being false.
		mScrollView.setZoomEnabled(!navigateBack);
		if(!navigateBack) {
			// ColorStateList uses the first state set that matches, so a selected title is dark
			// grey and any other state, matched by the empty set, is white.
			int colors[] = new int[]{
					0xff333333,
					0xffffffff};

			int states[][] = new int[][]{
					new int[]{android.R.attr.state_selected}, new int[]{}};
			ColorStateList colorList = new ColorStateList(states, colors);
			TextView title = (TextView) mRootView.findViewById(R.id.travel_main_title);
			title.setTextColor(colorList);

			// The animator helper tints the status bar through the host's SystemBarTintManager
			// only when the host is MainActivity; for any other host it receives null.
			animatorHelper = new DiscoverAnimatorHelper(getActivity());
			mTitleBarLayout.setBackgroundResource(android.R.color.transparent);
			SystemBarTintManager tintManager = (getActivity() != null && getActivity() instanceof MainActivity) ? ((MainActivity) getActivity()).getSystemBarManager() : null;
			animatorHelper.setSystemBarTintManager(tintManager);
			animatorHelper.resetTitleBar(mTitleBarLayout);
			animatorHelper.resetTitleBar(mAvatar);
			animatorHelper.resetTitleBar(v.findViewById(R.id.travel_main_title_bar_right_setting));

			// Each scroll recomputes the title bar fade from the vertical offset y and keeps the
			// returned alpha, which getScrollerGeneratedAlpha hands to the host.
			mScrollView.setOnScrollChangeListener(new PullToZoomScrollViewEx.OnScrollChangeListener() {
				@Override
				public void onScrollChange(int x, int y, int oldX, int oldY) {
					statusBarAlpha = animatorHelper.titleBarAnimator(y, mTitleBarBg, mTitleBarLayout);
				}
			});
		}

		// Every view wired here is dispatched by id in onClick; configViews decides afterwards
		// which of them are visible or clickable.
		mRootView.findViewById(R.id.travel_main_message).setOnClickListener(this);
		mRootView.findViewById(R.id.manage_change_userinfo_other_va)
				.setOnClickListener(this);
		mRootView.findViewById(R.id.travel_fans).setOnClickListener(this);
		mRootView.findViewById(R.id.travel_attentions).setOnClickListener(this);
		mRootView.findViewById(R.id.personal_user_download).setOnClickListener(this);
		mRootView.findViewById(R.id.personal_user_remark).setOnClickListener(this);
		mRootView.findViewById(R.id.personal_user_pa).setOnClickListener(this);
		mRootView.findViewById(R.id.personal_user_note).setOnClickListener(this);
		mRootView.findViewById(R.id.personal_user_plan).setOnClickListener(this);
		mRootView.findViewById(R.id.personal_user_favorite).setOnClickListener(this);
		mRootView.findViewById(R.id.user_wealth_manager).setOnClickListener(this);
		mRootView.findViewById(R.id.user_wealth_wallet).setOnClickListener(this);
		mRootView.findViewById(R.id.travel_main_setting).setOnClickListener(this);

		// configViews hides both follow buttons, and refreshFollowButtonState or the follow result
		// listeners later show at most one of them.
		mBtnFollow = mRootView.findViewById(R.id.btn_follow);
		mBtnFollow.setOnClickListener(this);
		mBtnCancleFollow = mRootView.findViewById(R.id.btn_cancle_follow);
		mBtnCancleFollow.setOnClickListener(this);

		mBottomView = (LinearLayout) mRootView
				.findViewById(R.id.travel_main_bottom_layout);
		mBottomView.findViewById(R.id.travel_main_draw_drawing).setOnClickListener(
				this);
		mBottomView.findViewById(R.id.travel_main_draw_plan).setOnClickListener(
				this);

		// This layout shows the loading, load-failure and network-error states of the other-user
		// request, and its reload action calls reLoad on this fragment.
		mFriendlyTipsLayout = (FriendlyTipsLayout) mRootView.findViewById(R.id.friendly_tips);
		mFriendlyTipsLayout.setReloadListener(this);

		mRootView.findViewById(R.id.user_wealth_about).setOnClickListener(
				this);

		mRootView.findViewById(R.id.user_activity_container).setOnClickListener(this);
		mRootView.findViewById(R.id.user_lottery_container).setOnClickListener(this);

		// Order matters: onUserChanged sets mIsMyself and mIsLogin, which configViews,
		// checkPictureAlbumDraft and the checks below all read.
		onUserChanged();

		configViews();

		checkPictureAlbumDraft();

		// For pages not opened with navigateBack, the back button shows only on another user's
		// page.
		if (!navigateBack) {
			mBtnBack.setVisibility(mIsMyself ? View.GONE : View.VISIBLE);
		}

		// The signed-in user's own page asks UserCenterManager to refresh the account info each
		// time the view is created.
		if (mIsLogin && mIsMyself) {
			UserCenterManager.getInstance(getActivity()).refreshAccountInfo(
					getActivity());
		}
		// Registered last, after all views are found, so onEventMainThread can use them;
		// onDestroyView unregisters.
		EventBus.getDefault().register(this);
	}



	/**
	 * Each part is inflated with a null parent and not attached, so the scroll view itself places
	 * it when the part is set.
	 */
	private void loadViewScrollView(PullToZoomScrollViewEx scrollView) {
		// 设置头部放大View
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.travel_main_headview, null, false);
		View zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.travel_main_zoomview, null, false);
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.travel_main_main, null, false);
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
	}

	View mTitleBarLayout;
	View mTitleBarBg;
	View mRootView;
	View mBtnFollow;
	View mBtnCancleFollow;
	ImageView mAvatar;
	/**
	 * Created only when navigateBack is false; the scroll listener that uses it is registered
	 * under the same condition.
	 */
	DiscoverAnimatorHelper animatorHelper = null;
	/**
	 * Title bar alpha from the latest scroll event; it stays 0 until the first scroll.
	 */
	float statusBarAlpha;
	FriendlyTipsLayout mFriendlyTipsLayout;

	private PullToZoomScrollViewEx mScrollView;

	/**
	 * Avatar images are scaled exactly and cached both on disc and in memory.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
	/**
	 * Used for every avatar load, including the one after an upload, so each new avatar also
	 * refreshes the blurred header background.
	 */
	ImageLoadingListener mAvatarListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
									  final Bitmap loadedImage) {
			// The image can finish loading after the fragment has left its activity, so nothing is
			// done when there is no activity or it is finishing.
			Activity activity = getActivity();
			if (loadedImage != null && activity != null && !activity.isFinishing()) {
				view.setVisibility(View.VISIBLE);
				// blur the avatar into the header background
				new AsyncTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						// The blur runs on the AsyncTask worker thread; only onPostExecute, on the
						// main thread, touches views.
						return ImageUtils.blur(loadedImage, 0.0f);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						super.onPostExecute(result);
						// The header background is looked up when the blur finishes; a null blur
						// result leaves it unchanged.
						if (mRootView != null) {
							ImageView bg = (ImageView) mRootView.findViewById(R.id.personal_head_bg);
							if (bg != null && result != null) {
								bg.setImageBitmap(result);
							}
						}
					}
				}.execute();
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

	};

	/**
	 * Part of StatusBarScroller: reports the alpha last computed from scrolling so the host can
	 * match the status bar to the title bar.
	 */
	@Override
	public float getScrollerGeneratedAlpha() {
		return statusBarAlpha;
	}

	/**
	 * Three cases. An empty id gives the login view, counted as one's own page without a login.
	 * When someone is signed in, the page is one's own only if the id equals the current user id,
	 * for example viewing id X while signed in as X. When nobody is signed in, any non-empty id is
	 * another user's page. Only one's own page registers for user change events.
	 */
	private void onUserChanged() {
		if (TextUtils.isEmpty(mUserId)) {
			mIsMyself = true;
			mIsLogin = false;
		} else if (UserCenterManager.getInstance(getActivity()).isLogin()) {
			mIsLogin = true;
			String currentUid = UserCenterManager.getUserId(getActivity());
			mIsMyself = mUserId.equals(currentUid);
		} else {
			mIsLogin = false;
			mIsMyself = false;
		}
		// 监听登录信息改变
		if (mIsMyself)
			UserCenterManager.getInstance(getActivity())
					.addUserChangedListener(this);
		PerformanceTest.stop("travel_main");
	}

	/**
	 * Sets every mode-dependent visibility from mIsMyself and mIsLogin, then picks the data
	 * source: the login view for an empty id, the cached UserCenterManager user for one's own
	 * page, and the existing mUser or a network request for anyone else.
	 */
	private void configViews() {
		refreshNewMsgViewVisibility();

		// Only one's own page lets the avatar be tapped for uploading a new one; this overrides
		// the clickable state set by the earlier setOnClickListener.
		mRootView.findViewById(R.id.travel_main_user_avatar).setClickable(mIsMyself);

		// Both follow buttons start hidden; the correct one is shown once a user has been loaded.
		mBtnFollow.setVisibility(View.GONE);
		mBtnCancleFollow.setVisibility(View.GONE);
		mRootView.findViewById(R.id.travel_main_message).setVisibility(
				mIsLogin && mIsMyself ? View.VISIBLE : View.GONE);

		mRootView.findViewById(R.id.travel_main_follow_layout).setVisibility(
				mIsMyself ? View.GONE : View.VISIBLE);

		mRootView.findViewById(R.id.travel_main_bottom_layout)
				.setVisibility(View.GONE);

		mRootView.findViewById(R.id.user_wealth_manager).setVisibility(
				mIsMyself ? View.VISIBLE : View.GONE);
		mRootView.findViewById(R.id.user_wealth_wallet).setVisibility(
				mIsMyself ? View.VISIBLE : View.GONE);

		((TextView) mRootView.findViewById(R.id.travel_main_title)).setText(
				mIsMyself ? R.string.me : R.string.other);
		((TextView) mRootView
				.findViewById(R.id.manage_change_userinfo_mall_tag))
				.setText(mIsMyself ? R.string.mall_tag_me : R.string.mall_tag_other);

		if (TextUtils.isEmpty(mUserId)) {
			showLoginView(true);
		} else {
			showLoginView(false);

			// On another user's page the download entry is INVISIBLE rather than GONE, so it keeps
			// its space in the layout.
			mRootView.findViewById(R.id.personal_user_download)
					.setVisibility(mIsMyself?View.VISIBLE : View.INVISIBLE);

			mRootView.findViewById(R.id.travel_main_setting)
					.setVisibility(mIsMyself ? View.VISIBLE : View.GONE);

			// The offline package listener is added only for the signed-in user's own page, and
			// onDestroyView removes it under the same condition.
			if (mIsLogin && mIsMyself) {
				NewOfflinePackageManager.getInstance(getActivity())
						.addOfflinePackageChangedListener(mOPChangeListener);
			}

			if (mIsMyself) {
				// One's own page uses the user object UserCenterManager already holds and makes no
				// request here.
				mUser = UserCenterManager.getInstance(getActivity()).getUser();
				loadDataToViews();
			} else {
				// A profile already loaded for another user is reused, so rebuilding the views
				// does not fetch it again.
				if (mUser != null) {
					loadDataToViews();
				} else {
					requestOtherUserData();
				}
			}
		}
	}

	/**
	 * Runs only for the signed-in user's own page and is skipped while an earlier request is still
	 * running. On success only the first product of the list is shown, through refreshMallProduct;
	 * a null or empty list leaves the current text as it is.
	 */
	private void requestMallProduct() {
		if (!mIsLogin || !mIsMyself) {
			return;
		}

		if (mMallRequestData != null && mMallRequestData.isDataRequesting()) {
			return;
		}

		mMallRequestData = new MallProductListRequestData(getActivity());
		mMallRequestData.registerDataChangedListener(new DataChangedListener() {
			@Override
			public void DataStatusChanged(RequestTask task, int status, int msg) {
				// The result can arrive after the fragment has detached, so the view is only
				// updated while an activity is attached.
				if (status == LvyouData.DATA_SUCCESS
						&& mMallRequestData.getData() != null) {
					FragmentActivity activity = getActivity();
					if (activity != null) {
						MallProductList data = mMallRequestData.getData();
						if (data.list != null && data.list.size() > 0) {
							refreshMallProduct(data.list.get(0));
						}
					}
				}
			}
		});
		mMallRequestData.requestData();
	}

	// 获取网络数据
	private void requestOtherUserData() {
		// The fragment itself is the listener, so the result arrives in DataStatusChanged, which
		// also hides the loading view shown below.
		mData = new UserData(getActivity(), mUserId);
		mData.registerDataChangedListener(this);
		mData.requestData();

		showLoading(true, false);
	}

	// 从currentUser获取基本信息，显示在视图上.
	private void loadDataToViews() {
		// set shake activity info
		refreshShakeActivityView();

		// set lottery activity info
		refreshLotteryActivityView();

		// set user's award and credit(积分)
		refreshScoreAndWealthView();

		// Every helper in this sequence reads mUser, which each caller sets before calling
		// loadDataToViews.
		refreshFansAndFollowersView();

		refreshFollowButtonState();
		
		refreshWhereYouLive();

		refreshAvatar();

		refreshRemarkCount();

		refreshPACount();

		refreshNoteCount();

		refreshFavoriteCount();

		refreshPlanCount();

		refreshDownloadCount();

		refreshUserLevel();
		
		refreshUserTitle();

		// The nickname is written only when it is non-empty, so an empty nickname leaves whatever
		// text the view already had.
		if (!TextUtils.isEmpty(mUser.nickname)) {
			TextView nickname = (TextView) mRootView.findViewById(R.id.travel_main_user_nikcname);
			nickname.setText(mUser.nickname);
		}

		View daRen = mRootView.findViewById(R.id.da_ren);
		daRen.setVisibility(mUser.isDaren ? View.VISIBLE : View.GONE);

		// Passing true still hides the footprint section unless the user's showTravelState is set.
		showAchievementView(true);
	}

	/**
	 * The shake activity entry shows only on one's own page and only when the user has an
	 * activity; its text is set whenever the activity exists, even while the entry is hidden.
	 */
	private void refreshShakeActivityView() {
		mRootView.findViewById(R.id.user_activity_container).setVisibility(
				mUser.activity != null && mIsMyself ? View.VISIBLE : View.GONE);

		if (mUser.activity != null) {
			((TextView) mRootView.findViewById(R.id.user_activity_txt))
					.setText(mUser.activity.intro);
		}
	}
	

	/**
	 * Same rule as the shake activity entry, applied to the lottery activity.
	 */
	private void refreshLotteryActivityView() {
		mRootView.findViewById(R.id.user_lottery_container).setVisibility(
				mUser.lotteryActivity != null && mIsMyself ? View.VISIBLE : View.GONE);

		if (mUser.lotteryActivity != null) {
			((TextView) mRootView.findViewById(R.id.user_lottery_activity_txt))
					.setText(mUser.lotteryActivity.intro);
		}
	}
	
	

	/**
	 * Shows at most the first two entries of mUser.title. Both views are hidden first, so a null
	 * or short list leaves the unused ones hidden; with one title, title1 shows it and title2
	 * stays hidden.
	 */
	private void refreshUserTitle(){


		TextView title1TextView = (TextView)mRootView.findViewById(R.id.title1);

		TextView title2TextView = (TextView)mRootView.findViewById(R.id.title2);
		title1TextView.setVisibility(View.GONE);
		title2TextView.setVisibility(View.GONE);
		if( mUser.title!= null) {

			if( mUser.title.size() > 0 ) {
				title1TextView.setText(mUser.title.get(0));
				title1TextView.setVisibility(View.VISIBLE);
			}


			if( mUser.title.size() > 1 ) {
				title2TextView.setText(mUser.title.get(1));
				title2TextView.setVisibility(View.VISIBLE);
			}
		}
	}



	/**
	 * The exchange hint appears only for the signed-in user's own page. The hint view's tag holds
	 * the product last shown, and that product decides whether a new one is requested; with no
	 * product tagged yet, one is requested.
	 */
	private void refreshScoreAndWealthView() {
		if (mUser != null) {
			TextView wealth = (TextView) mRootView.findViewById(R.id.user_wealth);
			wealth.setText(String.valueOf(mUser.wealth));

			TextView wealthExchange = (TextView) mRootView.findViewById(R.id.user_wealth_exchange_info);
			if (mIsMyself && mIsLogin) {
				wealthExchange.setVisibility(View.VISIBLE);

				Object tagObj = wealthExchange.getTag();
				if (tagObj != null && tagObj instanceof MallProduct) {
					MallProduct product = (MallProduct) tagObj;
					// A tagged product is replaced only when its price exceeds the current wealth:
					// a cost of 500 with wealth 300 clears the text and requests again, while a
					// cost of 200 with wealth 300 keeps the hint.
					if (product.cost_price > 0 && product.cost_price > mUser.wealth) {
						wealthExchange.setText("");
						requestMallProduct();
					}
				} else {
					requestMallProduct();
				}
			} else {
				wealthExchange.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uses the server count when it is positive; otherwise the count becomes 1 if the channel
	 * receiver has any unread messages, and 0 if not. The badge shows only while the message entry
	 * itself is visible and the count is above zero.
	 */
	private void refreshNewMsgViewVisibility() {
		TextView messageCount = (TextView) mRootView.findViewById(R.id.travel_main_message_count);
		int newMsgCount = UserCenterManager.getInstance(getActivity())
				.getNewMessageCount();
		if (newMsgCount <= 0) {
			newMsgCount = ChannelMessageReceiver.getUnreadCount(getActivity()) > 0 ? 1 : 0;
		}

		messageCount.setVisibility((mRootView.findViewById(R.id.travel_main_message).getVisibility()
				== View.VISIBLE)
				&& newMsgCount > 0 ? View.VISIBLE
				: View.GONE);
		// Counts of 100 or more show an ellipsis instead of digits, so 150 shows "···" while 7
		// shows "7".
		if (newMsgCount >= 100) {
			messageCount.setText("···");
		} else {
			messageCount.setText(String.valueOf(newMsgCount));
		}
	}

	/**
	 * One's own page hides both buttons; on someone else's page follow shows while not following,
	 * and cancel shows while following.
	 */
	private void refreshFollowButtonState() {
		mBtnFollow.setVisibility(mIsMyself || mUser.relation ? View.GONE : View.VISIBLE);
		mBtnCancleFollow.setVisibility(!mIsMyself && mUser.relation ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * With a residence name, the line shows it and one's own page gets an edit label. Without one,
	 * the line is hidden, and on one's own page the residence guide opens once after a 300 ms
	 * delay, but only while the page is in front and the network is connected.
	 */
	private void refreshWhereYouLive() {
		TextView wyv = (TextView) mRootView.findViewById(R.id.manage_change_userinfo_where_you_live);
		wyv.setVisibility(View.VISIBLE);
		TextView hRV = (TextView) mRootView.findViewById(R.id.manage_change_userinfo_hrv);
		if (!TextUtils.isEmpty(mUser.local_sname)) {
			wyv.setText(getString(R.string.manage_mo_you_live, mUser.local_sname));
			hRV.setText(R.string.manage_change_userinfo_edit_residence);
		} else {
			if (mIsMyself && !mResidenceShowed && mIsShowing && NetClient.isNetworkConnected(getActivity())) {
				// Set before posting the delayed launch, so refreshes that come later cannot queue
				// a second launch.
				mResidenceShowed = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The activity is checked again because the fragment may have detached
						// during the delay.
						if (getActivity() != null) {
							UserResidenceGuideActivity.start(getActivity());
						}
					}
				}, 300);
			}
			hRV.setText(R.string.manage_change_userinfo_where_you_live);
			wyv.setVisibility(View.GONE);
		}
		// Only one's own page can tap the residence row or sees its label; the click itself is
		// handled in onClick.
		mRootView.findViewById(R.id.manage_change_userinfo_other_va)
				.setClickable(mIsMyself);	
		hRV.setVisibility(mIsMyself ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * A non-empty URL loads through mAvatarListener, which also redraws the blurred header;
	 * otherwise the default head image is set and the header background is left untouched.
	 */
	private void refreshAvatar() {
		ImageView avatar = (ImageView) mRootView.findViewById(R.id.travel_main_user_avatar);
		if(!TextUtils.isEmpty(mUser.avatarUrl)){
			ImageUtils.displayImage(mUser.avatarUrl, avatar, mOptions,mAvatarListener);
		} else {
			avatar.setImageResource(R.drawable.default_my_head);
		}
	}
	
	/**
	 * Levels are clamped for display: -1 shows "LV0", 42 shows "LV42" and 1000 shows "LV999+".
	 */
	private void refreshUserLevel(){
		TextView levelView = (TextView) mRootView.findViewById(R.id.user_level);
		if(mUser != null) {
			levelView.setText("LV"+ (mUser.level < 0 ? "0" : (mUser.level > 999 ? "999+" : mUser.level + "")));
		}
	}
	
	/**
	 * Negative counts show "0", counts up to 9999 show the plain number, and 10000 or more show
	 * one decimal in units of ten thousand with a "w" suffix: 12345 gives "1.2w" and 10000 gives
	 * "1.0w". String.format uses the default locale, so the decimal separator follows the device
	 * setting.
	 */
	private String getCountText(int count) {
		String ret = "0";
		if (count < 0) {
			ret = "0";
		} else if (count <= 9999) {
			ret = String.valueOf(count);
		} else if (count >= 10000) {
			ret = String.format("%.1fw", (float) count / 10000);
		} else {
			ret = "0";
		}

		return ret;
	}
	
	/**
	 * Follow and fan counts go through getCountText, so 25000 fans show "2.5w"; nothing is updated
	 * while mUser is null.
	 */
	private void refreshFansAndFollowersView() {
		if (mUser != null) {
			((TextView) mRootView.findViewById(R.id.travel_attentions_count))
					.setText(getCountText(mUser.followCount));

			((TextView) mRootView.findViewById(R.id.travel_fans_count))
					.setText(getCountText(mUser.fansCount));
		}
	}

	/**
	 * These single-count helpers dereference mUser directly, so callers must set it first, as
	 * loadDataToViews and onUserInfoChanged do.
	 */
	private void refreshRemarkCount() {
		((TextView) mRootView.findViewById(R.id.personal_user_remark_value))
				.setText(getCountText(mUser.remarkCount));
	}

	private void refreshPACount() {
		((TextView) mRootView.findViewById(R.id.personal_user_pa_value))
				.setText(getCountText(mUser.pictureAlbumCount));
	}

	private void refreshNoteCount() {
		((TextView) mRootView.findViewById(R.id.personal_user_note_value))
				.setText(getCountText(mUser.notesCount));
	}

	private void refreshFavoriteCount() {
		((TextView) mRootView.findViewById(R.id.personal_user_favorite_value))
				.setText(getCountText(mUser.favoriteCount));
	}

	private void refreshPlanCount() {
		((TextView) mRootView.findViewById(R.id.personal_user_plan_value))
				.setText(getCountText(mUser.planCount));
	}

	/**
	 * Adds the offline package count to the offline notes count from NewOfflinePackageManager and
	 * shows the sum through getCountText; nothing happens while the fragment has no activity.
	 */
	final void refreshDownloadCount() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			NewOfflinePackageManager opmInstance = NewOfflinePackageManager
					.getInstance(activity);
			int offCount = opmInstance.getCount()
					+ opmInstance.getOfflineNotesCount("");

			((TextView) mRootView.findViewById(R.id.personal_user_download_value))
					.setText(getCountText(offCount));
		}

	}

	/**
	 * Stores the product as the hint view's tag, so that refreshScoreAndWealthView can later
	 * compare its price with the user's wealth.
	 */
	final void refreshMallProduct(MallProduct product) {
		TextView wealthExchange = (TextView) mRootView.findViewById(R.id.user_wealth_exchange_info);
		if (product != null && wealthExchange != null) {
			wealthExchange.setText(getString(R.string.gift_gold_tip, product.product_name));
			wealthExchange.setTag(product);
		}
	}

	/**
	 * Any package change recounts the downloads; the update goes through runOnUiThread so the
	 * TextView is only touched on the main thread.
	 */
	private OfflinePackageChangedListener mOPChangeListener = new OfflinePackageChangedListener() {

		@Override
		public void OPMStatusChanged(int nStatus, NewOfflinePackage nop) {
			final Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						refreshDownloadCount();
					}
				});
			}
		}

	};

	/**
	 * EventBus delivers MessageEvent here on the main thread; only the "message_unread_count" name
	 * refreshes the badge, and every other name is ignored.
	 */
	public void onEventMainThread(MessageEvent event) {
		if ("message_unread_count".equals(event.nName)) {
			refreshNewMsgViewVisibility();
		}
	}

	/**
	 * Releases everything that could call back into the views: EventBus, the profile request, the
	 * avatar upload, both follow requests, the offline package listener and the user change
	 * listener.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
		if (mData != null) {
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}

		if (mAvatarTask != null) {
			// Cancelling makes AsyncTask call onCancelled instead of onPostExecute, which hides
			// the loading view and shows the upload-stopped toast.
			mAvatarTask.cancel(true);
			mAvatarTask = null;
		}

		if (mDoFollowData != null) {
			mDoFollowData.cancelCurrentTask();
			mDoFollowData.unregisterDataChangedListener(mDoFollowListener);
		}

		if (mCancelFollowData != null) {
			mCancelFollowData.cancelCurrentTask();
			mCancelFollowData
					.unregisterDataChangedListener(mCancelFollowListener);
		}

		// Same condition as the one under which configViews added the listener.
		if (mIsLogin && mIsMyself) {
			NewOfflinePackageManager.getInstance(getActivity())
					.removeOfflinePackageChangedListener(mOPChangeListener);
		}
		// Removed on every page, while onUserChanged adds it only when mIsMyself is true.
		UserCenterManager.getInstance(getActivity()).removeUserChangedListener(this);
		super.onDestroy();
	}

	/**
	 * Dispatches on the clicked view id; most entries open a screen for mUserId and record a
	 * statistics event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.travel_attentions:
			TravelFansAndFollowActivity.start(getActivity(), mUserId, true);
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");
			break;
		case R.id.travel_fans:
			TravelFansAndFollowActivity.start(getActivity(), mUserId, false);
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");
			break;
		// Reached only on one's own page, because configViews makes the avatar clickable only
		// then; menu index 0 takes a photo and 1 picks one from the gallery, see
		// onMenuItemClicked.
		case R.id.travel_main_user_avatar:
			String[] menuItems = new String[] {
					getString(R.string.manage_change_userinfo_take_photo),
					getString(R.string.manage_change_userinfo_select_from_gallery) };
			DialogUtils.getMenuDialog(getActivity(),
					getString(R.string.manage_change_userinfo_upload),
					menuItems, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onMenuItemClicked(which);
						}
					}).show();
			break;
		case R.id.personal_user_pa:
			TravelNoteOrAlbumActivity.startPA(getActivity(), mUserId);
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");
			break;
		case R.id.personal_user_remark:
			TravelRemarkListActivity.start(getActivity(), mUserId);
			StatisticsV4Helper.onEvent(getActivity(), "v4_travel_home", "我的点评浏览量");
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");
			break;
		case R.id.personal_user_note:
			TravelNoteOrAlbumActivity.startNote(getActivity(), mUserId);
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");
			break;
		case R.id.personal_user_favorite:
			StorePageActivity.start(getActivity(), mUserId);
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");
			break;
		case R.id.travel_main_setting:
		case R.id.travel_main_title_bar_setting:
			// Started for a result: when settings returns RESULT_OK under REQUEST_USER_LOGOUT,
			// onActivityResult finishes any host other than MainActivity.
			startActivityForResult(new Intent(getActivity(),
					SettingsActivity.class), REQUEST_USER_LOGOUT);
			break;
		case R.id.travel_main_message:
		case R.id.travel_main_title_bar_msg:
			StatisticsV4Helper.onEvent("V4_wealth_sys", "个人中心右上角消息点击");
			// The signed-in user's own page opens the message list; otherwise the push message
			// screen opens and the channel unread count is reset to 0, which clears the fallback
			// used by refreshNewMsgViewVisibility.
			if (mIsLogin && mIsMyself) {
				MyMessageActivity.start(getActivity(), true, false);
			} else {
				MessagePushFragment.start(getActivity());
				ChannelMessageReceiver.setUnreadCount(getActivity(), 0);
			}
			break;
		case R.id.manage_change_userinfo_other_va:
			// Without a known residence the guide opens; with one, the residence selection screen
			// opens. The statistics event is recorded on every page.
			if (mIsMyself) {
				if (mUser == null || TextUtils.isEmpty(mUser.local_sname)) {
					UserResidenceGuideActivity.start(getActivity());
				} else {
					HabitualResidenceSelectActivity.startForResult(getActivity(),
							REQUEST_PICTURE_CAMERA);
				}
			}
			StatisticsV5Helper.onEvent("v5_0_user", "修改常居地点击");
			break;
		case R.id.travel_main_draw_drawing:
			goCreateGalleryActivity(getActivity());
			StatisticsHelper.onEvent("V5_1_user", "个人页底bar发画册点击量");
			break;
		case R.id.travel_main_draw_plan:
			PlanCreateActivity.start(getActivity(), "", "");
			StatisticsHelper.onEvent("create_plan", "我的旅行定制行程点击量");
			StatisticsV6Helper.onEvent("V6_1_SelfPage",
					"[NA我的旅行]定制行程");
			break;
		case R.id.personal_user_plan:
			// Mode 1 is passed when mUserId equals the signed-in user's id and mode 2 otherwise; a
			// null id on either side also selects mode 2.
			String curUserId = UserCenterManager.getUserId(getActivity());
			if ((mUserId != null && curUserId != null)
					&& (mUserId.equals(curUserId))) {
				PlanListActivity.startPlanListActivity(getActivity(), 1, mUserId);
			} else {
				PlanListActivity.startPlanListActivity(getActivity(), 2, mUserId);
			}
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");

			break;
		case R.id.personal_user_download:
			GuideDownloadedActivity.start(getActivity());
			StatisticsV5Helper.onEvent("v5_0_user", "8个模块点击");
			break;
		case R.id.user_wealth_about:
			// Without a network the toast shows and the click ends here; with a network the mall
			// opens only for the signed-in user's own page. The wallet and order entries below
			// follow the same rule.
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				DialogUtils.showToast(R.string.network_not_connected);
				return;
			}
			if (mIsMyself && mIsLogin) {
				StatisticsV4Helper.onEvent("V4_wealth_sys", "个人中心财富商城入口点击");
				MallWebViewActivity.startActivity(getActivity());
			}
			break;
		case R.id.user_wealth_wallet:
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				DialogUtils.showToast(R.string.network_not_connected);
				return;
			}
			if (mIsMyself && mIsLogin) {
				WalletManager.getInstance(getActivity()).startWallet2(getActivity());
			}
			break;
		case R.id.user_wealth_manager:
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				DialogUtils.showToast(R.string.network_not_connected);
				return;
			}
			if (mIsMyself && mIsLogin) {
				OrderFragment.start(getActivity(), false);
			}
			break;
		case R.id.user_activity_container:
			// The container is visible only when the activity exists, but its URL is still checked
			// before the web page opens.
			if (mUser.activity != null && !SafeUtils.safeStringEmpty(mUser.activity.url)) {
				WebViewPromotionActivity.start(getActivity(),mUser.activity.url, null);
			}
			break;
		case R.id.user_lottery_container:
			if (mUser.lotteryActivity != null
					&& !SafeUtils.safeStringEmpty(mUser.lotteryActivity.url)) {
				WebViewPromotionActivity.start(getActivity(),mUser.lotteryActivity.url, null);
			}
			break;
		case R.id.title_back_text:
			onBack();
			break;
		case R.id.btn_follow:
			doFollow();
			break;
		case R.id.btn_cancle_follow:
			unFollow();
			break;
		default:
			break;
		}
	}

	private void goCreateGalleryActivity(Activity activity) {
		GalleryCreateActivity.gotoCreateActivity(activity);
	}

	/**
	 * Only a TravelMainActivity host is finished; with any other host the back button does
	 * nothing.
	 */
	private void onBack() {
		Activity activity = getActivity();
		if (activity != null && (activity instanceof TravelMainActivity)) {
			activity.finish();
		}
	}

	/**
	 * Receives the profile request from requestOtherUserData, which reLoad also uses. Loading is
	 * hidden for either outcome, and success needs a non-null user in mData. On failure the tips
	 * layout shows a load failure when the network is up and a network error when it is not;
	 * nothing happens while the fragment has no activity.
	 */
	@Override
	public void DataStatusChanged(RequestTask task, int status, int message) {
		Activity activity = getActivity();
		if (activity != null) {
			showLoading(false, false);
			if (status == LvyouData.DATA_SUCCESS && mData != null && mData.getUser() != null) {
				mUser = mData.getUser();
				loadDataToViews();
			} else {
				if (mFriendlyTipsLayout != null) {
					if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
						mFriendlyTipsLayout.showLoadFailed(true);
					} else {
						mFriendlyTipsLayout.showNetworkError(true);
					}
				}
			}
		}
	}

	final void showLoading(boolean display, boolean animation) {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showLoading(display, animation);
		}
	}

	/**
	 * Toggles the login container and its UserLoginFragment child, reusing a child that is already
	 * there, and hides the title bar while the login view shows. commitAllowingStateLoss lets the
	 * transaction run even after the fragment state has been saved, where a plain commit would
	 * throw.
	 */
	private void showLoginView(boolean show) {
		mRootView.findViewById(R.id.travel_main_login).setVisibility(
				show ? View.VISIBLE : View.GONE);
		Fragment fragment = getChildFragmentManager()
				.findFragmentById(R.id.travel_main_login);

		if (show) {
			if (fragment == null) {
				// The new login fragment receives the opposite of navigateBack.
				fragment = UserLoginFragment.newInstance(!navigateBack);
			}
			getChildFragmentManager().beginTransaction()
					.replace(R.id.travel_main_login, fragment)
					.commitAllowingStateLoss();
			if (mTitleBarLayout != null) {
				mTitleBarLayout.setVisibility(View.GONE);
			}
			// The container gets the fragment as its click listener, but its id has no case in
			// onClick, so taps on it are consumed without an action.
			mRootView.findViewById(R.id.travel_main_login).setOnClickListener(this);
		} else {
			if (fragment != null) {
				getChildFragmentManager().beginTransaction().remove(fragment)
						.commitAllowingStateLoss();
			}
			if (mTitleBarLayout != null) {
				mTitleBarLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Pushes the current travel state into the footprint fragment if it was added, and does
	 * nothing if it was not. Any exception, such as a child of another type, is logged under Id
	 * and ignored.
	 */
	private void refreshAchievementView() {
		try {
			SmallFootPrintFragment fragment = (SmallFootPrintFragment)
					getChildFragmentManager().findFragmentById(
					R.id.achievement);

			if (fragment != null) {
				fragment.setmTravelState(mUser.travelState);
			}
		} catch (Exception e) {
			LogUtil.e(Id, e.getMessage());
		}
	}
	
	/**
	 * The section shows only when the caller asks for it and mUser.showTravelState is set. The
	 * child fragment is created once, with mUserId and the travel state at that moment; later
	 * changes reach it through refreshAchievementView.
	 */
	public void showAchievementView(boolean show) {
		show = mUser.showTravelState && show;
		mRootView.findViewById(R.id.achievement).setVisibility(
				show ? View.VISIBLE : View.GONE);
		Fragment fragment = getChildFragmentManager().findFragmentById(
				R.id.achievement);
		if (show) {
			if (fragment == null) {
				fragment = SmallFootPrintFragment.newInstance(
						mUserId, mUser.travelState);
				getChildFragmentManager().beginTransaction()
						.replace(R.id.achievement, fragment)
						.commitAllowingStateLoss();
			}

		} else {
			if (fragment != null) {
				getChildFragmentManager().beginTransaction()
						.remove(fragment)
						.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Nothing happens while there is no activity. A login takes the current user id, rebuilds the
	 * page and may offer to publish drafts; a logout clears the id, so configViews shows the login
	 * view. Numbered types re-read mUser from UserCenterManager where needed and refresh only the
	 * matching part of the page.
	 */
	@Override
	public void onUserInfoChanged(int type, Bundle bundle) {
		Activity activity=getActivity();
		if(activity!=null){
			switch (type) {
			case UserCenterManager.EVENT_LOGIN:
				mUserId = UserCenterManager.getUserId(activity);
				onUserChanged();
				configViews();
				checkPictureAlbumDraft();
				break;
			case UserCenterManager.EVENT_LOGOUT:
				mUserId = "";
				onUserChanged();
				configViews();
				break;
			case 3:
				refreshNewMsgViewVisibility();
				break;
			// Type 4 is also what the follow and unfollow listeners below post, with a "delta" and
			// "uid" bundle.
			case 4:
				mUser = UserCenterManager.getInstance(activity).getUser();
				refreshFansAndFollowersView();
				break;
			case 5:
				mUser = UserCenterManager.getInstance(activity).getUser();
				refreshRemarkCount();
				break;
			case 6:
				mUser = UserCenterManager.getInstance(activity).getUser();
				refreshPACount();
				break;
			case 8:
				mUser = UserCenterManager.getInstance(activity).getUser();
				refreshAchievementView();
				break;
			case 9:
				mUser = UserCenterManager.getInstance(activity).getUser();
				refreshWhereYouLive();
				break;
			// Type 10 is what the avatar upload posts after a successful upload.
			case 10:
				mUser = UserCenterManager.getInstance(activity).getUser();
				refreshAvatar();
				break;
			// Type 11 does not re-read mUser; it recomputes the wealth view from the object
			// already held.
			case 11:
				refreshScoreAndWealthView();
				break;
			case 12:
				mUser = UserCenterManager.getInstance(activity).getUser();
				// Only this type checks the re-read user for null before refreshing.
				if (mUser != null) {
					refreshPlanCount();
				}
				break;
			// Types 70 to 74 all lead to the same favorite count refresh.
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
				mUser = UserCenterManager.getInstance(activity).getUser();
				refreshFavoriteCount();
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Returns the profile currently shown, or null before any profile has been loaded.
	 */
	public User getUser() {
		return mUser;
	}

	// /----------------关注与取消关注

	private void doFollow() {
		// Needs a loaded user; with nobody signed in, the login page opens instead of a request
		// being sent.
		if (mUser != null) {
			boolean isLogin = UserCenterManager.getInstance(getActivity())
					.isLogin();
			if (!isLogin) {
				UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
			} else {
				// A single request object is reused for every follow tap. The listener is
				// registered on each tap and unregisters itself when the result arrives, so
				// registrations do not pile up.
				if (mDoFollowData == null) {
					mDoFollowData = new UserRequestFollowData(getActivity(),
							mUser.id, true);
				}
				mDoFollowData.registerDataChangedListener(mDoFollowListener);
				showLoading(true, true);
                // Kept disabled until the response arrives, so a second tap cannot send a
                // duplicate request.
                mBtnFollow.setEnabled(false);
				mDoFollowData.postRequest();
			}
		}
	}

	/**
	 * Same flow as doFollow, but the request is sent only from the positive button of a
	 * confirmation dialog; the negative button does nothing.
	 */
	private void unFollow() {
		if (mUser != null) {
			boolean isLogin = UserCenterManager.getInstance(getActivity())
					.isLogin();
			if (!isLogin) {
				UserCenterManager.getInstance(getActivity()).gotoLoginPage(getActivity());
			} else {
				Dialog menu = DialogUtils.getQueryDialog(getActivity(),
						getString(R.string.stop_favorite_query),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mCancelFollowData == null) {
									mCancelFollowData = new UserRequestFollowData(
											getActivity(), mUser.id, false);
								}
								mCancelFollowData
										.registerDataChangedListener(mCancelFollowListener);
								showLoading(true, true);
                                mBtnCancleFollow.setEnabled(false);
								mCancelFollowData.postRequest();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				menu.show();
			}
		}
	}

	/**
	 * Both follow requests are created lazily on the first tap and cancelled in onDestroyView.
	 */
	UserRequestFollowData mCancelFollowData = null;
	UserRequestFollowData mDoFollowData = null;

	/**
	 * Whatever the outcome, this listener unregisters itself, hides the loading view and enables
	 * the follow button again.
	 */
	DataChangedListener mDoFollowListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int msg) {
			FragmentActivity activity = getActivity();
			if (activity != null) {

				mDoFollowData.unregisterDataChangedListener(mDoFollowListener);

				showLoading(false, true);
                mBtnFollow.setEnabled(true);

				// On success the relation flips and a type 4 change with delta +1 and the viewed
				// uid goes out, so follow counts elsewhere can adjust; the buttons are swapped
				// directly rather than through refreshFollowButtonState.
				if (status == LvyouData.DATA_SUCCESS) {
					mUser.relation = true;

					// notify the follow count change, count+1
					Bundle bundle = new Bundle();
					bundle.putInt("delta", 1);
					bundle.putString("uid", mUserId);
					UserCenterManager.getInstance(activity).setUserInfoChange(
							4, bundle);

					mBtnFollow.setVisibility(View.GONE);
					mBtnCancleFollow.setVisibility(View.VISIBLE);
				} else {
					DialogUtils.showToast(getString(R.string.dofollow_fail));
				}
			}
		}
	};

	/**
	 * Mirror of mDoFollowListener: on success the relation becomes false and the posted delta is
	 * -1.
	 */
	DataChangedListener mCancelFollowListener = new DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int msg) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				mCancelFollowData
						.unregisterDataChangedListener(mCancelFollowListener);

				showLoading(false, true);
                mBtnCancleFollow.setEnabled(true);

				if (status == LvyouData.DATA_SUCCESS) {
					mUser.relation = false;

					// notify the follow count change, count-1
					Bundle bundle = new Bundle();
					bundle.putInt("delta", -1);
					bundle.putString("uid", mUserId);
					UserCenterManager.getInstance(activity).setUserInfoChange(
							4, bundle);

					mBtnFollow.setVisibility(View.VISIBLE);
					mBtnCancleFollow.setVisibility(View.GONE);
				} else {
					DialogUtils.showToast(getString(R.string.unfollow_fail));
				}
			}
		}
	};

	// ///---------------end
	private final static String FORMAT_JPEG = "image/*";

	/**
	 * Request codes for the avatar flow: camera or gallery return a path, crop or compression turn
	 * it into a 200 by 200 image, and the editor returns the final file; REQUEST_USER_LOGOUT marks
	 * a return from settings.
	 */
	private final static int REQUEST_PICTURE_CAMERA = 100;
	private final static int REQUEST_PICTURE_GALLERY = 101;
	private final static int REQUEST_EDIT_PICTURE = 102;
	private final static int REQUEST_CROP_IMAGE = 103;
	public final static int REQUEST_USER_LOGOUT = 104;

	/**
	 * Index 0 opens the camera through ExternalUtils and 1 opens the gallery; any other index does
	 * nothing.
	 */
	final void onMenuItemClicked(int which) {
		switch (which) {
		case 0:
			ExternalUtils.callCamera(this, REQUEST_PICTURE_CAMERA);
			break;
		case 1:
			getPictureFromGallery();
			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK results are handled, so a step cancelled anywhere in the avatar flow ends it
	 * without a message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String imagePath;
			switch (requestCode) {
			// Camera and gallery paths first try the system crop screen; when no crop activity
			// starts, CompressTask downsamples the image itself and then opens the editor.
			case REQUEST_PICTURE_CAMERA:
				imagePath = ExternalUtils.getCameraImagePath(getActivity(), data);
				if (imagePath != null) {
					if (!startImageZoom(imagePath)) {
						new CompressTask().execute(imagePath);
					}
				}
				break;
			case REQUEST_PICTURE_GALLERY:
				imagePath = ExternalUtils.getExternalImagePath(getActivity(), data);
				if (imagePath != null) {
					if (!startImageZoom(imagePath)) {
						new CompressTask().execute(imagePath);
					}
				}
				break;
			// The editor reports its output file in "Output_Target"; the bitmap is decoded and the
			// temporary file deleted before the upload starts, and a missing result or an
			// undecodable file ends in the reload-picture toast.
			case REQUEST_EDIT_PICTURE:
				Bitmap avatar = null;
				if (data != null) {
					String path = data.getStringExtra("Output_Target");
					if (resultCode == Activity.RESULT_OK) {
						avatar = ImageUtils.createBitmap(path);
					}
					try {
						new File(path).delete();
					} catch (SecurityException e) {
						e.printStackTrace();
					}
				}
				if (avatar != null) {
					uploadNewAvatar(avatar);
				} else {
					DialogUtils.showToast(getString(R.string.user_reload_pic));
				}
				break;
			// A cropped image goes to the editor; a null crop path ends the flow.
			case REQUEST_CROP_IMAGE:
				String corppedImage=ExternalUtils.getCorppedImagePath(data);
				if(corppedImage!=null){
					gotoEditPicture(corppedImage);
				}
				break;
			// Returning from settings with RESULT_OK finishes the host unless it is MainActivity.
			case REQUEST_USER_LOGOUT:
				Activity activity = getActivity();
				if (activity != null && !(activity instanceof MainActivity)) {
					activity.finish();
				}
			default:
				break;
			}
		}
	}

	/**
	 * 从相册得到图片
	 * */
	private void getPictureFromGallery() {
		// ACTION_GET_CONTENT with an image MIME type and CATEGORY_OPENABLE asks for any openable
		// image; when no app handles it, the exception is printed and nothing opens.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType(FORMAT_JPEG);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(intent, REQUEST_PICTURE_GALLERY);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a crop activity was started. It queries activities for the crop
	 * action with an image type, targets the first match explicitly, and asks for a 1:1 crop of
	 * 200 by 200 pixels returned with the result. An empty query or an ActivityNotFoundException
	 * returns false, so the caller falls back to CompressTask, and the exception case also shows a
	 * toast.
	 */
	private boolean startImageZoom(String imagePath) {
		boolean ret = false;
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");
			List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			int size = list != null ? list.size() : 0;
			if (size != 0) {
				intent.setComponent(new ComponentName(list.get(0).activityInfo.packageName, list.get(0).activityInfo.name));
				intent.setData(Uri.fromFile(new File(imagePath)));
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 200);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQUEST_CROP_IMAGE);
				ret = true;
			}
		} catch (ActivityNotFoundException e) {
			DialogUtils.showToast(getString(R.string.unknow_result));
			ret = false;
		}
		return ret;

	}

	/**
	 * 把压缩好的照片传给编辑部件进行编辑
	 * 
	 * */
	final void gotoEditPicture(String pic) {
		// The editor's target size matches the 200 by 200 used by cropping and compression.
		Bundle bundle = new Bundle();
		bundle.putString("Intent_Image_Source", pic);
		bundle.putInt("Intent_Image_Width", 200);
		bundle.putInt("Intent_Image_Height", 200);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(getActivity(), ImageEditActivity.class);
		startActivityForResult(intent, REQUEST_EDIT_PICTURE);
	}

	/**
	 * The upload runs on the AsyncTask worker thread while the tips layout shows the uploading
	 * text.
	 */
	private void uploadNewAvatar(final Bitmap bitmap) {
		mAvatarTask = new AsyncTask<Void, Void, PostAvatarResponse>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mFriendlyTipsLayout.showLoading(true, true, getString(R.string.manage_change_userinfo_uploading));
			}

			@Override
			protected PostAvatarResponse doInBackground(Void... params) {
				return NetEngine.getInstance(getActivity()).submitAvatar(bitmap);
			}

			@Override
			protected void onPostExecute(PostAvatarResponse result) {
				super.onPostExecute(result);
				showLoading(false, false);
				if (result != null) {
					// errno 0 means success: a type 10 change carrying "avatar_url" goes out
					// through UserCenterManager, and the new image loads through mAvatarListener,
					// which also redraws the blurred header. errno 9 has its own toast, other
					// codes get a generic failure toast, and a null response gets the network
					// error toast.
					if (result.errno == 0) {
						String avatarUrl = result.avatarPic;
						//如果成功刷新掉所有依赖头像的地方
						Bundle bundle = new Bundle();
						bundle.putString("avatar_url", avatarUrl);
						UserCenterManager.getInstance(getActivity()).setUserInfoChange(10, bundle);
						mAvatar.setVisibility(View.VISIBLE);
						ImageUtils.displayImage(avatarUrl, mAvatar, mOptions,mAvatarListener);
					} else if (result.errno == 9) {
						DialogUtils.showToast(getString(R.string.manage_change_userinfo_illegal_pic));
					} else {
						DialogUtils.showToast(getString(R.string.manage_change_userinfo_upload_fail));
					}
				} else {
					DialogUtils.showToast(getString(R.string.network_error));
				}
			}

			// Runs instead of onPostExecute after onDestroyView cancels the task; it hides the
			// loading view and tells the user the upload stopped.
			@Override
			protected void onCancelled() {
				super.onCancelled();
				showLoading(false, false);
				DialogUtils.showToast(R.string.manage_change_userinfo_upload_stop);
			}
		};
		mAvatarTask.execute();
	}

	/**
	 * Decodes the first path downsampled towards 200 by 200, writes it to a fresh temporary name
	 * from FileUtils, and hands that name to gotoEditPicture on the main thread. With no path
	 * parameter the result is null.
	 */
	private class CompressTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {
			String target = null;
			if (params != null && params.length > 0) {
				Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(params[0], 200, 200);
				target = FileUtils.generateTempPicName();
				if (bitmap != null && target != null) {
					ImageUtils.writeToFile(bitmap, target, 100, false);
				}
			}

			return target;
		}

		@Override
		protected void onPostExecute(String result) {
			gotoEditPicture(result);
		}

	}

	/**
	 * retrieve user saved draft. if exists, tell user to publish it.
	 * */
	private static boolean mPictureAlbumPublishRemindDialogShown = false;
	/**
	 * Built once per fragment instance, the first time the reminder is due, and reused afterwards.
	 */
	private AlertDialog mPictureAlbumPublishRemindDialog;
	/**
	 * Offers to publish saved picture album drafts only when all of these hold: the signed-in
	 * user's own page, the static shown flag still false, the reminder preference on, a Wi-Fi
	 * connection, at least one draft, and the publish service not running. Because the shown flag
	 * is static, the reminder appears at most once across all instances while the class stays
	 * loaded.
	 */
	private void checkPictureAlbumDraft() {
		// show remind dialog if user turn on wifi and has draft of picture album
		if (mIsLogin && mIsMyself && !mPictureAlbumPublishRemindDialogShown
				&& PreferenceHelper.shouldRemindPictureAlbumPublish(getActivity().getApplicationContext())
				&& HttpUtils.isWIFI(getActivity())) {
			String[] draftFiles = PictureAlbumFileManager.getInstance().getAllDrafts();
			if (draftFiles.length < 1) {
				return;
			}

			// No reminder while PictureAlbumPublishService reports that it is running.
			if (!PictureAlbumPublishService.mRunning.get()) {
				if (mPictureAlbumPublishRemindDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.dialog_title);
					builder.setMessage(R.string.dialog_message);
					// Publishing starts through autoPublishPictureAlbum.
					builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// publish
							autoPublishPictureAlbum();

							StatisticsHelper.onEvent("启动提醒展现量", "启动提醒-立即发布点击");
						}
					});
					// Turns the reminder preference off, so later checks stop at that condition
					// and the dialog never appears again.
					builder.setNegativeButton(R.string.dialog_never_ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// never
							PreferenceHelper.setShouldRemindPictureAlbumPublish(getActivity().getApplicationContext(), false);

							StatisticsHelper.onEvent("启动提醒展现量", "启动提醒-不再提醒点击");
						}
					});
					builder.setNeutralButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// cancel, do nothing
							StatisticsHelper.onEvent("启动提醒展现量", "启动提醒-暂不发布点击");
						}
					});
					// Dismissing with the back key is recorded like the cancel button and changes
					// nothing else.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// cancel, do nothing
							StatisticsHelper.onEvent("启动提醒展现量", "启动提醒-暂不发布点击");
						}
					});
					mPictureAlbumPublishRemindDialog = builder.create();
				}
				// The shown flag is set only when the dialog really appears, so a finishing
				// activity leaves the reminder pending.
				if (!getActivity().isFinishing()) {
					mPictureAlbumPublishRemindDialogShown = true;
					mPictureAlbumPublishRemindDialog.show();
				}
			}
		}
	}

	/**
	 * Opens the album list for mUserId, shows a long toast, and 2000 ms later starts
	 * PictureAlbumPublishService.publishAll and cancels the toast. The Handler binds to the
	 * calling thread, which is the main thread when the dialog button calls this method.
	 */
	final void autoPublishPictureAlbum() {
		TravelNoteOrAlbumActivity.startPA(getActivity(), mUserId);
		final Toast toast = Toast.makeText(getActivity(), R.string.dialog_missions, Toast.LENGTH_LONG);
		toast.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PictureAlbumPublishService.publishAll();
				toast.cancel();
			}

		}, 2000);
	}

	/**
	 * Retry from the tips layout: the other user's profile is requested again only when the
	 * network check passes; otherwise nothing happens.
	 */
	@Override
	public void reLoad() {
		if(NetworkUtils.isNetworkConnected(getActivity(),true)){
			requestOtherUserData();
		}
	}
}
