/*
 * Shows a user's travel plans in a pager with one tab, or two when the list's user is a counselor,
 * loading them through PlanDataHelper. onCreate reads the type and uid and, for the user's own
 * plans, registers for login changes. onViewCreated then shows the login prompt, starts a request,
 * shows loading for a request already pending, or rebuilds the pager from a list kept across view
 * recreation. The onPlanDataChanged callback stores the list and calls setupView, or shows a
 * failure tip whose reload requests again. mStatus tracks a pending request so a recreated view
 * does not send a second one.
 */
package com.baidu.travel.fragment;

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

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TravelPlanListData;
import com.baidu.travel.manager.PlanDataHelper;
import com.baidu.travel.manager.PlanDataHelper.PlanDataChangedListener;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.manager.UserCenterManager.IUserInfoChangedListener;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.view.DepthPageTransformer;

public class PlanListFragment extends TopTabNoTitleFragment implements
		View.OnClickListener, PlanDataChangedListener,
		IUserInfoChangedListener, ReLoadListener {

	/**
	 * Creates a new PlanListMyFragment for each position: page 0 gets is_my_plan true plus the
	 * loaded PlanList, and any other position gets is_my_plan false and no list. It keeps the last
	 * created fragments so checkManagement can reach page 0.
	 */
	public static class TabsPagerAdapter extends FragmentStatePagerAdapter {
		private Context mContext = BaiduTravelApp.getContext();
		private int mCount;
		private Bundle mArgs;
		private PlanList mPlanList;
		private int mType;

		private PlanListMyFragment myList;
		private PlanListMyFragment otherList;

		public TabsPagerAdapter(FragmentManager fm, int count,
				Bundle args, int type, PlanList planList) {
			super(fm);
			mCount = count;
			mArgs = args;
			mType = type;
			mPlanList = planList;
		}

		/**
		 * Does nothing until page 0 has been instantiated.
		 */
		public void checkManagement() {
			if (myList != null) {
				myList.checkManagement();
			}
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fg = null;

			switch (position) {
			case 0:
				// Copies the shared arguments, which carry only "uid", so per-page keys never leak
				// into mArgs or the other page.
				Bundle myUserArgs = new Bundle(mArgs);
				myUserArgs.putBoolean("is_my_plan", true);
				myUserArgs.putSerializable("data", mPlanList);
				myList = (PlanListMyFragment) Fragment.instantiate(mContext,
						PlanListMyFragment.class.getName(), myUserArgs);
				fg = myList;
				break;
			default: // 其它顾问
				Bundle otherArgs = new Bundle(mArgs);
				otherArgs.putBoolean("is_my_plan", false);
				otherList = (PlanListMyFragment) Fragment.instantiate(mContext,
						PlanListMyFragment.class.getName(), otherArgs);
				fg = otherList;
			}

			return fg;

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Page 0's title depends on whether another user's plans are shown; setupView sets
			// only counts 1 or 2, so the default title is not reached there.
			int resId = 0;
			switch (position) {
			case 0:
				resId = mType == TYPE_OTHER_PLAN ? R.string.his_trip_plan
						: R.string.my_trip_plan; // 我的行程
				break;
			case 1:
				resId = R.string.my_trip_plan_consultant; // 顾问专属
				break;
			default:
				resId = R.string.my_trip_plan_group; // 跟团游
				break;
			}
			return ResUtils.getString(resId);
		}

		public void setCount(int count) {
			mCount = count;
		}

		public void setPlanList(PlanList planList) {
			mPlanList = planList;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every page, which is how
			// a new list or count reaches fresh fragments through getItem.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mCount;
		}

	}

	// 我的Tab和唯顾问Tab
	private static final int TAB_MY_PLAN = 0;
	private static final int TAB_CONSULTANT_PLAN = 1;

	private FriendlyTipsLayout mFriendlyTipsLayout;
	private View mLoginView;
	/**
	 * STATUS_NONE means nothing is pending or the last request failed; STATUS_GETTING_DATA is set
	 * by requestData and is not reset on success, when mPlanList is non-null instead.
	 */
	private int mStatus;
	private static final int STATUS_NONE = -1;
	private static final int STATUS_GETTING_DATA = 3;

	private TabsPagerAdapter mTabsAdapter;

	private String mUid; // 获取行程单列表的uid
	private int mType;

	public static final String KEY_TYPE = "type";
	public final static int TYPE_MY_PLAN = 1;
	public final static int TYPE_OTHER_PLAN = 2;

	private PlanDataHelper mPlanDataHelper;

	private PlanList mPlanList;

	private boolean mPlansBelongToMe;// 行程单是否属于自己

	private UserCenterManager mUserManager;

	private Button mBtnManagement;

	/**
	 * Returns null without a context; for the user's own plans the uid is replaced by the
	 * logged-in user's id in onViewCreated.
	 */
	public static PlanListFragment newInstance(Context context, int type,
			String uid) {
		if (context == null) {
			return null;
		}

		Bundle args = new Bundle();
		args.putInt(KEY_TYPE, type);
		args.putString("uid", uid);

		PlanListFragment f = new PlanListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onPlanDataChanged(LvyouData lvyouData, RequestTask task, int ret, int errno) {
		// Results arriving after detach, or without data, are ignored; ret 0 is treated as
		// success.
		if (getActivity() != null && lvyouData != null) {
			PerformanceTest.stop("Plan_list");
			showLoading(false);
			if (ret == 0) {
				TravelPlanListData data = (TravelPlanListData) lvyouData;
				mPlanList = data.getData();
				setupView();
			} else {
				// Resets to STATUS_NONE so the next onViewCreated sends a fresh request.
				mStatus = -1;
				showFailedView();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PerformanceTest.start("Plan_list");
		initArguments();
		mPlanDataHelper = new PlanDataHelper(getActivity());

		// 如果是登陆用户的行程单列表，那么则监听用户登陆变化
		if (mPlansBelongToMe) {
			mUserManager = UserCenterManager.getInstance(getActivity());
			mUserManager.addUserChangedListener(this);
		}
	}

	private void initArguments() {
		Bundle args = getArguments();
		mStatus = STATUS_NONE;
		if (args != null) {
			// A missing key defaults to TYPE_MY_PLAN, but with no arguments at all mType stays 0,
			// matches neither case, and mPlansBelongToMe stays false.
			mType = args.getInt(KEY_TYPE, TYPE_MY_PLAN);
			mUid = args.getString("uid");
		}

		switch (mType) {
		case TYPE_MY_PLAN:
			mPlansBelongToMe = true;
			break;
		case TYPE_OTHER_PLAN:
			mPlansBelongToMe = false;
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_plan, container, false);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.plan_tips);
		mFriendlyTipsLayout.setReloadListener(this);

		mBtnManagement = (Button) view.findViewById(R.id.btn_management);
		mLoginView = view.findViewById(R.id.login_view);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		view.findViewById(R.id.btn_register).setOnClickListener(this);

		((TextView) view.findViewById(R.id.tv_title)).setText(mPlansBelongToMe ? "我的行程"
				: "TA的行程");
		// Tabs stay hidden until setupView learns whether the counselor tab exists.
		enableTabs(false);

		// mPlanList lives on the fragment rather than the view, so a recreated view rebuilds the
		// pager directly without a new request.
		if (mPlanList == null) {
			if (!mPlansBelongToMe) {
				switch (mStatus) {
				case STATUS_NONE:
					requestData(mUid, 0, 15);
					break;
				case STATUS_GETTING_DATA:
					showLoading(true);
					break;
				}
			} else {
				// A logged-out user sees only the login prompt; no request is sent until
				// onUserInfoChanged reports a login.
				if (!mUserManager.isLogin()) {
					mLoginView.setVisibility(View.VISIBLE);
				} else {
					switch (mStatus) {
					case STATUS_NONE:
						mUid = UserCenterManager.getUserId(getActivity());
						requestData(mUid, 0, 15);
						break;
					case STATUS_GETTING_DATA:
						showLoading(true);
						break;
					}
				}

			}
		} else {
			setupView();
		}
		mViewPager.setPageTransformer(true, new DepthPageTransformer());

	}

	/**
	 * Sets the status before requesting so a view recreated while waiting shows loading instead of
	 * sending again.
	 */
	private void requestData(String uid, int pid, int rn) {
		mStatus = STATUS_GETTING_DATA;
		showLoading(true);
		mPlanDataHelper.requestPlanList(uid, 0, rn, pid,this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling pending requests and removing the login listener stops callbacks after
		// destruction.
		mPlanDataHelper.cancelAllData();
		if (mUserManager != null) {
			mUserManager.removeUserChangedListener(this);
		}
	}

	private void showLoading(boolean show) {
		if (mFriendlyTipsLayout != null) {
			if (show) {
				mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
			} else {
				mFriendlyTipsLayout.hideTip();
			}
		}
	}

	@Override
	public void onUserInfoChanged(int what, Bundle data) {

		if (getActivity() == null) {
			return;
		}
		if (mPlansBelongToMe) {
			// For event value 2 the code hides the login prompt, reads the current user id and
			// reloads the first 15 plans.
			if (2 == what) {
				showLoginView(false);
				mUid = UserCenterManager.getUserId(getActivity());
				if (getActivity() != null) {
					requestData(mUid, 0, 15);
				}
			} else if (what == UserCenterManager.EVENT_LOGOUT) {
				showLoginView(true);
			}
		}
	}

	private void showLoginView(boolean show) {
		if (mLoginView != null)
			mLoginView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void showFailedView() {

		if (mFriendlyTipsLayout != null) {
			// The failure tip depends on connectivity, so the user sees a network tip rather than
			// a generic failure when offline.
			if (NetworkUtils.isNetworkConnected(getActivity())) {
				mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
			} else {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			}
		}
	}

	private void setupView() {
		StatisticsV4Helper.onEvent("V4_5_plan","登录后有计划页面的展现量");
		Bundle otherArgs = new Bundle();
		otherArgs.putString("uid", mUid);

		// 如果有顾问行程单，那么增加顾问tab.
		if (mPlanList == null || mPlanList.user == null
				|| !mPlanList.user.isCounselor()) {
			enableTabs(false);
			if (mTabsAdapter == null) {
				mTabsAdapter = new TabsPagerAdapter(
						getChildFragmentManager(), 1, otherArgs, mType,
						mPlanList);
			} else {
				mTabsAdapter.setCount(1);
			}
		} else {
			enableTabs(true);
			if (mTabsAdapter == null) {
				mTabsAdapter = new TabsPagerAdapter(
						getChildFragmentManager(), 2, otherArgs, mType,
						mPlanList);
			} else {
				mTabsAdapter.setCount(2);
			}
		}

		// The adapter is attached once; later calls update its list and count and notify it.
		mTabsAdapter.setPlanList(mPlanList);
		// The adapter is set only when the pager has none, so later loads reuse it.
		if (mViewPager != null && mViewPager.getAdapter() == null) {
			setAdapter(mTabsAdapter);
		} else {
			mTabsAdapter.notifyDataSetChanged();
		}

	}

	public int getCurrentPage() {
		return mViewPager != null ? mViewPager.getCurrentItem() : 0;
	}

	public int getPageCount() {
		// getChildCount counts the page views the pager currently holds, which can differ from the
		// adapter's count.
		return mViewPager != null ? mViewPager.getChildCount() : 0;
	}

	@Override
	public void onClick(View v) {
		if (v == null || getActivity() == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_login:
			StatisticsV4Helper.onEvent("V4_5_plan","未登录状态登录按钮点击量");
			mUserManager.gotoLoginPage(getActivity());
			break;
		case R.id.btn_register:
			mUserManager.gotoRegisterPage(getActivity());
			break;
		default:
			break;

		}

	}

	@Override
	public void reLoad() {
		// Offline, the network tip is shown and no request is made, so mStatus is left unchanged.
		if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
			if (mFriendlyTipsLayout != null) {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			}
			return;
		} else {
			requestData(mUid, 0, 15);
		}

	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Only page 0 of the user's own plans lets its list decide the management button; every
		// other page hides it.
		if (position == 0 && mType == TYPE_MY_PLAN && mTabsAdapter != null) {
			mTabsAdapter.checkManagement();
		} else {
			mBtnManagement.setVisibility(View.GONE);
		}
	}
}
