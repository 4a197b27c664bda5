/*
 * Shows a plan list in a tabbed pager, either the signed-in user's own plans or those of the user
 * whose uid is passed in, depending on the type argument. requestData marks the fragment as
 * loading and asks PlanDataHelper for the list. The result comes back through onPlanDataChanged,
 * which stores the list and has setupView build a TabsPagerAdapter. That adapter gets a second tab
 * only when the list's user is a counselor. For the user's own plans, the fragment listens to
 * UserCenterManager and shows a login view until sign-in, then loads. mStatus together with
 * mPlanList drives isLoading and isLoadFailed; onDestroy cancels pending requests and removes the
 * listener.
 */
package com.baidu.travel.plugin.plan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.plugin.plan.PlanDataHelper;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.common.NetworkUtils;
import com.baidu.travel.plugin.plan.common.TopTabNoTitleFragment;
import com.baidu.travel.plugin.plan.data.TravelPlanListData;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.view.DepthPageTransformer;

public class PlanListFragment extends TopTabNoTitleFragment implements UserCenterManager.IUserInfoChangedListener,
	View.OnClickListener, FriendlyTipsLayout.ReLoadListener, PlanDataHelper.PlanDataChangedListener{

	/**
	 * Page size of each request.
	 */
	private static final int DEFAULT_RN = 15;
	/**
	 * STATUS_NONE means both "not started" and "last request failed"; only mPlanList tells these
	 * apart.
	 */
	private static final int STATUS_NONE = -1;
	private static final int STATUS_GETTING_DATA = 3;

	private int mStatus;
	public static final String KEY_TYPE 	= "type";

	public static final int TYPE_MY_PLAN 	= 1;
	public static final int TYPE_OTHER_PLAN = 2;
	
	//tab index
	private static final int TAB_MY_PLAN 		= 0;
	private static final int TAB_CONSULTANT_PLAN  = 1;

	private int mType;
	/**
	 * Derived from mType; it decides the title, the login check and whether a user listener is
	 * registered.
	 */
	private boolean mPlansBelongToMe;

	//data
	private PlanList mPlanList;
	
	//view
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private Button mBtnManagement;
	private View mLoginView;

	private PlanDataHelper mPlanDataHelper;
	private TabsPagerAdapter mTabsAdapter;
	private UserCenterManager mUserManager;

	private String mUid;

	/**
	 * Returns null only when context is null; the context is not used otherwise.
	 */
	public static PlanListFragment newInstance(Context context, int type, String uid) {

		if (context == null) {
			return null;
		}

		Bundle bundle = new Bundle();
		bundle.putInt(KEY_TYPE, type);
		bundle.putString("uid", uid);

		PlanListFragment f = new PlanListFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onPlanDataChanged(LvyouData data, LvyouData.RequestTask task, int requestType, int retCode) {
		// Results that arrive after detaching, or without data, are dropped.
		if(getActivity() == null || data == null) {
			return;
		}

		PerformanceTest.stop("Plan_list");

		showLoading(false);

		// A requestType of 0 counts as success; on success mStatus stays STATUS_GETTING_DATA, but
		// isLoading turns false because mPlanList is no longer null.
		if(requestType == 0) {
			mPlanList = ((TravelPlanListData)data).getData();

			setupView();
		} else {
			// Resetting the status makes isLoadFailed true and lets a later onViewCreated or
			// reLoad request again.
			mStatus = STATUS_NONE;

			showFailedView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PerformanceTest.start("Plan_list");

		initArguments();

		mPlanDataHelper = new PlanDataHelper(getActivity());

		// Only own-plan lists register; onDestroy unregisters only when mUserManager was set here.
		if(mPlansBelongToMe) {
			mUserManager = UserCenterManager.getInstance(getActivity());
			mUserManager.addUserChangedListener(this);
		}

	}

	private void initArguments() {
		Bundle bundle = getArguments();
		mStatus = STATUS_NONE;

		if (bundle != null) {
			// A missing key defaults to TYPE_MY_PLAN. With no arguments at all, or an unknown type
			// such as 5, mType matches no case and mPlansBelongToMe stays false.
			mType = bundle.getInt(KEY_TYPE, TYPE_MY_PLAN);
			mUid = bundle.getString("uid");
		}

		switch (mType) {
		case TYPE_MY_PLAN:
			mPlansBelongToMe = true;
			break;

		case TYPE_OTHER_PLAN:
			mPlansBelongToMe = false;
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.plan_list_fragment, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
		mFriendlyTipsLayout.setReloadListener(this);
		mBtnManagement = (Button)view.findViewById(R.id.btn_management);
		mLoginView = view.findViewById(R.id.login_view);

		view.findViewById(R.id.login_btn).setOnClickListener(this);
		view.findViewById(R.id.qr_login).setOnClickListener(this);
		view.findViewById(R.id.register_btn).setOnClickListener(this);

		//设置标题
		((TextView)view.findViewById(R.id.title)).setText(mPlansBelongToMe ? "我的行程" : "TA的行程");
		// Tabs stay disabled until setupView knows whether there is a second tab.
		enableTabs(false);

		// When the view is recreated while the list is still held, the pager is rebuilt from it
		// without a new request; while a request is still running, only the loader is shown again.
		if(mPlanList == null){
			if(!mPlansBelongToMe) {
				switch (mStatus) {
				case STATUS_NONE:
					requestData(mUid, 0, DEFAULT_RN);
					break;
				case STATUS_GETTING_DATA:
					showLoading(true);
					break;
				default:
					break;
				}
			} else {

				// mUserManager is set here, because onCreate creates it whenever mPlansBelongToMe
				// is true.
				if (!mUserManager.isLogin()) {
					mLoginView.setVisibility(View.VISIBLE);
				} else {
					switch (mStatus) {
					case STATUS_NONE:
						// For own plans, the uid comes from the current login and overrides the
						// uid argument.
						mUid = UserCenterManager.getUserId(getActivity());
						requestData(mUid, 0, DEFAULT_RN);
						break;
					case STATUS_GETTING_DATA:
						showLoading(true);
						break;
					default:
						break;
					}
				}
			}

		}else{
			setupView();
		}
		
		mViewPager.setPageTransformer(true, new DepthPageTransformer());

	}

	/** Whether the plan list is being requested. */
	public boolean isLoading() {
		return mPlanList == null && mStatus == STATUS_GETTING_DATA;
	}

	/** Whether no plan list is held and none is being requested (the last request failed). */
	public boolean isLoadFailed() {
		return mPlanList == null && mStatus == STATUS_NONE;
	}

	/** Cancels the pending requests, so their results no longer reach this list. */
	public void release() {
		mPlanDataHelper.cancelAllData();
	}

	/**
	 * Every caller passes page 0 and DEFAULT_RN; the result arrives in onPlanDataChanged.
	 */
	private void requestData(String uid, int pn, int rn) {
		mStatus = STATUS_GETTING_DATA;
		showLoading(true);
		mPlanDataHelper.requestPlanList(uid, 0, rn, pn, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPlanDataHelper.cancelAllData();

		if(mUserManager != null) {
			mUserManager.removeUserChangedListener(this);
		}
	}
	
	private void showLoading(boolean show) {
		if (mFriendlyTipsLayout != null) {
			if (show) {
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOADING);
			} else {
				mFriendlyTipsLayout.hideTip();
			}
		}
	}


	@Override
	public void onUserInfoChanged(int status, Bundle data){
		if(getActivity() == null) {
			return;
		}

		// Login changes matter only for the user's own list.
		if(!mPlansBelongToMe) {
			return;
		}

		// 2: logged in, 0: logged out
		if (2 == status) {
			showLoginView(false);

			// After sign-in, the new user's id replaces mUid and the list is loaded for it.
			mUid = UserCenterManager.getUserId(getActivity());
			if(getActivity() != null) {
				requestData(mUid, 0, DEFAULT_RN);
			}
		} else if(status == UserCenterManager.EVENT_LOGOUT) {
			showLoginView(true);
		}
	}

	private void showLoginView(boolean b) {
		if(mLoginView != null) {
			mLoginView.setVisibility( b ? View.VISIBLE : View.GONE);
		}
	}

	private void showFailedView() {
		if (mFriendlyTipsLayout != null) {

			// The failure tip depends on connectivity, so the user sees either a network message
			// or a load error.
			if(NetworkUtils.isNetworkConnected(getActivity())) {
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED, true);
			}else{
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			}

		}
	}

	/**
	 * 初始化
	 */
	private void setupView() {
		StatisticsV4Helper.onEvent("V4_5_plan", "登录后有计划页面的展现量");

		Bundle args = new Bundle();
		args.putString("uid", mUid);

		// One tab when there is no list, no user or a non-counselor user; a counselor's list gets
		// a second tab.
		if (mPlanList == null || mPlanList.user == null || !mPlanList.user.isCounselor()) {

			enableTabs(false);

			mTabsAdapter = new TabsPagerAdapter(getActivity(), getChildFragmentManager(), 1, args, mType, mPlanList);
		} else {
			enableTabs(true);

			mTabsAdapter = new TabsPagerAdapter(getActivity(), getChildFragmentManager(), 2, args, mType, mPlanList);
		}

		// Each load gets a new adapter with its count, list and uid, built on the current child
		// fragment manager (a fragment added again after removal has a new one), and the pager
		// and tabs are set up again from it.
		if (mViewPager != null) {
			setAdapter(mTabsAdapter);
		}
	}
	
	public int getCurrentPage()
	{
		// Returns 0 before the pager exists.
		return (mViewPager != null) ? mViewPager.getCurrentItem() : 0;
	}

	public int getPageCount() {
		return (mViewPager != null) ? mViewPager.getChildCount() : 0;
	}

	@Override
	public void onClick(View v) {
		if(v == null || getActivity() == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.login_btn:
			StatisticsV4Helper.onEvent("V4_5_plan", "未登录状态登录按钮点击量");
			mUserManager.gotoLoginPage(getActivity());
			break;
			
		case R.id.register_btn:
			mUserManager.gotoRegisterPage(getActivity());
			break;

		default:
			break;
		}
			
	}

	@Override
	public void reLoad() {
		// Without a connection, the network tip is shown again instead of sending a request.
		if(!NetworkUtils.isNetworkConnected(getActivity(), true)) {
			if(mFriendlyTipsLayout != null) {
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			}
		} else {
			requestData(mUid, 0, DEFAULT_RN);
		}

	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// The management button is checked only on the first tab of the user's own plans; every
		// other case hides it.
		if(position == 0 && mType == TYPE_MY_PLAN && mTabsAdapter != null){
			mTabsAdapter.checkManagement();
		}else{
			mBtnManagement.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the pages from a fixed count. Page 0 holds the loaded list; any other position gets a
	 * list fragment with is_my_plan set to false.
	 */
	public static class TabsPagerAdapter extends FragmentStatePagerAdapter {

		private Context mContext;
		private PlanListMyFragment myList;
		private PlanListMyFragment otherList;
		private int mCount;
		private Bundle mArgs;
		private int mType;
		private PlanList mPlanList;

		public TabsPagerAdapter(Context context, FragmentManager fm, int count, Bundle args, int type, PlanList data) {
			super(fm);

			mContext = context;
			mCount = count;
			mArgs = args;
			mType = type;
			mPlanList = data;
		}
		
		public void checkManagement(){
			if(myList != null){
				myList.checkManagement();
			}
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f;

			switch (position) {
			case TAB_MY_PLAN:
				// The shared argument bundle is copied, so the flag and the data added here don't
				// leak into the other tab's arguments.
				Bundle myArgs = new Bundle(mArgs);
				myArgs.putBoolean("is_my_plan", true);
				myArgs.putSerializable("data", mPlanList);
				// The last created fragment is kept so that checkManagement can reach the first
				// tab.
				myList = (PlanListMyFragment) PlanListMyFragment.instantiate(mContext, PlanListMyFragment.class.getName(), myArgs);
				f = myList;
				break;

			case TAB_CONSULTANT_PLAN:
			default:
				Bundle args = new Bundle(mArgs);
				args.putBoolean("is_my_plan", false);
				otherList = (PlanListMyFragment) PlanListMyFragment.instantiate(mContext, PlanListMyFragment.class.getName(), args);
				f = otherList;
				break;
			}

			return f;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions other than 0 and 1 keep this fallback title.
			int titleId = R.string.guide_domestic;
			switch (position) {
			case TAB_MY_PLAN:
				// The first tab's title depends on whether the list belongs to another user.
				titleId = mType == TYPE_OTHER_PLAN ? R.string.plan_title_other : R.string.my_plan;
				break;

			case TAB_CONSULTANT_PLAN:
				titleId = R.string.consultant_plan;
				break;

			default:
				break;
			}
			return mContext.getString(titleId);
		}

		@Override
		public int getCount() {
			return mCount;
		}

	}
}
