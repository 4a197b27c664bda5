/*
 * Shows a paged list of travel plans for the user given by the "uid" argument, either that user's
 * own plans or plans made for others. In onCreate the arguments are read and the adapter is
 * seeded, and onViewCreated wires up the list, headers and footer, calling refreshData only when
 * no rows were seeded. Each page arrives in onPlanDataChanged, which hands it to onGetDataSucceed
 * to append rows, and scrolling to the end asks for the next page with the row count as offset.
 * When the viewer owns the list, PlanManager broadcasts keep rows in step with edits made
 * elsewhere, and mAdapter, mTotal and mManagement are shared by all these paths.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PlanCreateActivity;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.activity.TempPlanListActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanDeleteData;
import com.baidu.travel.data.PlanTempCountData;
import com.baidu.travel.data.PlanTempSyncData;
import com.baidu.travel.data.TravelPlanListData;
import com.baidu.travel.manager.PlanDataHelper;
import com.baidu.travel.manager.PlanDataHelper.PlanDataChangedListener;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.model.PlanList.PlanListItem;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.PlanEditTitleActivity;
import com.baidu.travel.ui.adapter.PlanListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.TimeUtils;

import java.util.Calendar;

/**
 * The fragment is itself the callback for the date picker, button clicks, list scrolling, row
 * clicks, plan-list responses and the tips layout's reload button.
 */
public class PlanListMyFragment extends Fragment implements OnDateSetListener, OnClickListener, OnScrollListener,
		OnItemClickListener, PlanDataChangedListener, ReLoadListener {

	/**
	 * Request code handed to PlanEditTitleActivity.startForResult when a plan title is edited.
	 */
	private static final int REQUEST_CODE_EDIT_TITLE = 1000;
	ListView mListView;
	View mTempPlanHeader;
	private View mExampleHeader;
	PlanListAdapter mAdapter;
	private LoadMoreFooter mFooter;
	FriendlyTipsLayout mFriendlyTipsLayout;
	PlanDeleteData mPlanDeleteData;
	private PlanDataHelper mPlanDataHelper;
	private boolean bMyPlanTab;
	PlanTempSyncData mSyncData;
	private boolean bIsCurrentUser;
	PlanTempCountData tempData;
	/**
	 * Page size: each loadMoreData request asks for this many plans, and refreshData never asks
	 * for fewer.
	 */
	private static final int DEFAULT_RN = 15;
	/**
	 * Total plan count reported by the server. Once the adapter holds this many rows the footer is
	 * hidden and scrolling stops requesting pages.
	 */
	private int mTotal;
	private String mUid;
	/**
	 * Whether rows are in manage mode. checkManagement forces it back to false when the list is
	 * empty or only shows example plans.
	 */
	private boolean mManagement = false;
	/**
	 * Registered in onCreate only when the viewer owns the list, so other users' lists never react
	 * to these broadcasts.
	 */
	private PlanManager.OnPlanDataChangedListener mPlanDataChangedListener = new PlanManager.OnPlanDataChangedListener() {

		@Override
		public void onCreatePlan(String planId) {
			refreshData();
		}

		@Override
		public void onDeletePlan(String plid) {
			// The row is removed locally without a request. A full reload follows only when the
			// last row is gone, so the empty view or the example plans can appear.
			if (mAdapter != null) {
				mAdapter.deletePlan(plid);
				mAdapter.notifyDataSetChanged();
				if (mAdapter.getCount() <= 0) {
					refreshData();
				}
			}
			checkManagement();
		}

		@Override
		public void onModifyPlanStartTime(String plid, long timestamp) {
			if (mAdapter != null) {
				mAdapter.updateStartTime(plid, timestamp);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onModifyPlanTitle(String plid, String title) {
			if (mAdapter != null) {
				mAdapter.updatePlanName(plid, title);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onAdjustPlan(String plid) {
			refreshData();
		}
	};

	/**
	 * check show temp plan or not
	 */
	LvyouData.DataChangedListener planTmpCountDataListner = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(RequestTask task, int status, int statusCode) {
			// Shows the temporary-plan header only when the count is positive, and shows the sync
			// dialog once per install through a stored preference flag. Otherwise the header is
			// removed and nulled, which makes later checkTempPlanCount calls skip the request.
			if (status == LvyouData.DATA_SUCCESS) {
				if (mTempPlanHeader != null && tempData.getCount() > 0) {
					mTempPlanHeader.setVisibility(View.VISIBLE);
					if (!PreferenceHelper.getBoolean(getActivity(), "hasShowSyncDialog", false)) {
						showSyncDialog(getActivity());
						PreferenceHelper.setBoolean(getActivity(), "hasShowSyncDialog", true);
					}
				} else {
					if (mListView != null) {
						mListView.removeHeaderView(mTempPlanHeader);
					}
					mTempPlanHeader = null;
				}
			}
		}
	};
	/**
	 * Handles the sync result. On success the header is dropped and the list reloaded, because the
	 * synced plans are now listed with the account's own plans.
	 */
	LvyouData.DataChangedListener tempPlanSyncListner = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int status, int statusCode) {
			showLoading(false, 2131691649);
			if (status == LvyouData.DATA_SUCCESS) {
				if (mListView != null) {
					mListView.removeHeaderView(mTempPlanHeader);
				}
				mTempPlanHeader = null;
				refreshData();
			} else {
				DialogUtils.showToast(2131691650);
			}
		};
	};

	/**
	 * On success the deletion is broadcast through PlanManager, which reaches onDeletePlan above
	 * to remove the row. Statuses other than success and network error only hide the loading view.
	 */
	LvyouData.DataChangedListener mPlanDeleteListener = new LvyouData.DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int status, int statusCode) {
			showLoading(false, 2131689897);
			switch (status) {
			case LvyouData.DATA_SUCCESS:
				DialogUtils.showToast("删除成功");
				if (mPlanDeleteData != null) {
					String planId = mPlanDeleteData.getPlanId();
					PlanManager.getInstance().notifyDeletePlan(planId);
				}
				break;
			case LvyouData.DATA_NET_ERROR:
				DialogUtils.showToast("删除失败，请稍后重试");
				break;
			}
		}
	};
	/**
	 * Plan whose date picker is open. onDateSet reads it because the picker callback carries no
	 * plan id.
	 */
	String mPlanIdForSetDate = "";
	/**
	 * Start time of that plan before an optimistic update; -1 means nothing is saved.
	 */
	long mLastStartTime = -1;

	/**
	 * Status 0 means success. On failure the failed view appears only when no rows are listed, so
	 * a failed page load keeps the rows already shown.
	 */
	@Override
	public void onPlanDataChanged(LvyouData lvyouData, RequestTask requestTask, int status, int statusCode) {
		if (lvyouData != null) {
			showLoading(false, 2131689897);
			if (mFooter != null) {
				if (mFooter.isLoading()) {
					mFooter.setLoading(false);
				}
			}
			if (status == 0) {
				onGetDataSucceed(((TravelPlanListData) lvyouData).getData());
			} else {
				if (mAdapter.getCount() <= 0) {
					showFailedView();
				}
			}
			checkManagement();
			PerformanceTest.stop("my_Plan_list");
		}
	}

	/**
	 * Appends a page and hides the footer once all plans are listed. For example, with total 40,
	 * pages of 15, 15 and 10 give 15, 30, then 40, and 40 >= 40 hides the footer.
	 */
	private void onGetDataSucceed(PlanList planList) {
		if (planList != null) {
			mTotal = planList.total;
		}
		if (planList != null && planList.plan_list != null && planList.plan_list.size() > 0) {
			if (mAdapter != null) {
				mAdapter.setNickName(planList.user.nickname);
				mAdapter.addPlanList(planList.plan_list, planList.isExample());
				mAdapter.notifyDataSetChanged();
			}
			if (mExampleHeader != null) {
				mExampleHeader.setVisibility(planList.isExample() ? View.VISIBLE : View.GONE);
			}
		} else {
			// An empty page while rows are already listed changes nothing; only an empty list
			// shows the empty view.
			if (mAdapter != null && mAdapter.getCount() <= 0) {
				showDataEmptyView();
				if (mExampleHeader != null) {
					mExampleHeader.setVisibility(View.GONE);
				}
			}
		}
		if (mAdapter.getCount() >= mTotal) {
			if (mFooter != null) {
				mFooter.showFooter(false);
			}
		}
	}

	/**
	 * Reads "uid", "is_my_plan" and an optional serialized PlanList. When that list is given, its
	 * rows are shown at once and onViewCreated skips the first request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlanDataHelper = new PlanDataHelper(getActivity());
		mSyncData = new PlanTempSyncData(getActivity());
		mSyncData.registerDataChangedListener(tempPlanSyncListner);
		PlanList list = null;

		final Bundle args = getArguments();

		if (args != null) {
			mUid = args.getString("uid");
			bMyPlanTab = args.getBoolean("is_my_plan");
			list = (PlanList) args.getSerializable("data");
		}

		bIsCurrentUser = UserCenterManager.isCurrentUser(getActivity(), mUid);

		if (bIsCurrentUser && bMyPlanTab) {
			PlanManager.getInstance().registPlanDataChangedListener(mPlanDataChangedListener);
		}

		mAdapter = new PlanListAdapter(this, bMyPlanTab, mUid);

		if (list != null && list.user != null) {
			mTotal = list.total;
			mAdapter.setNickName(list.user.nickname);
			mAdapter.addPlanList(list.plan_list, list.isExample());
		}
		PerformanceTest.start("my_Plan_list");
	}

	/**
	 * Only runs when the header exists, which happens only on the viewer's own tab. The count data
	 * object is created and its listener registered once, then reused on each resume.
	 */
	private void checkTempPlanCount() {
		if (mTempPlanHeader != null) {
			if (bIsCurrentUser && bMyPlanTab) {
				if (tempData == null) {
					tempData = new PlanTempCountData(getActivity());
					tempData.registerDataChangedListener(planTmpCountDataListner);
				}
				tempData.requestData();
			}
		}
	}

	/**
	 * Confirming shows the loading view and starts the sync, whose result arrives in
	 * tempPlanSyncListner; the other button does nothing.
	 */
	final void showSyncDialog(final Context context) {
		if (context != null) {
			Dialog dialog = DialogUtils.getQueryDialog(context, null, "您有部分行程未同步到当前登录账号，是否立即同步？",
					"立即同步", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mFriendlyTipsLayout.showLoading(true, true, getString(2131691649));
							mSyncData.requestData();
						}
					}, "下次再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, true);
			dialog.show();
		}
	}

	/**
	 * Cancels pending requests and unregisters every listener so no callback reaches the fragment
	 * after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		mPlanDataHelper.cancelAllData();
		PlanManager.getInstance().unregistPlanDataChangedListener(mPlanDataChangedListener);
		mSyncData.cancelCurrentTask();
		mSyncData.unregisterDataChangedListener(tempPlanSyncListner);
		if (tempData != null) {
			tempData.cancelCurrentTask();
			tempData.unregisterDataChangedListener(planTmpCountDataListner);
		}
		super.onDestroy();
	}

	/**
	 * The manage button is looked up in the host activity's layout, not the fragment's view. It
	 * appears only when real, non-example plans are listed. The create button and placeholder are
	 * hidden while manage mode is on.
	 */
	public void checkManagement() {
		if (bMyPlanTab && bIsCurrentUser) {
			Activity activity = getActivity();
			if (activity != null) {
				Button btnManage = (Button) activity.findViewById(R.id.btn_manage);
				if (btnManage != null) {
					if (mAdapter != null && mAdapter.getCount() > 0 && !mAdapter.isExample()) {
						btnManage.setVisibility(View.VISIBLE);
						btnManage.setOnClickListener(this);
						mAdapter.setManagement(mManagement);
						btnManage.setText(mManagement ? "完成" : "管理");
					} else {
						mManagement = false;
						btnManage.setVisibility(View.GONE);
						if (mAdapter != null) {
							mAdapter.setManagement(false);
						}
					}
					if (mBtnCreatePlan != null && mPlaceHolder != null) {
						mPlaceHolder.setVisibility(mManagement ? View.GONE : View.VISIBLE);
						mBtnCreatePlan.setVisibility(mManagement ? View.GONE : View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(2130969114, container, false);
		return view;
	}

	/**
	 * Releases view references while keeping mAdapter, so a recreated view reuses the loaded rows
	 * instead of fetching again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mListView != null) {
			mListView.setAdapter(null);
			mListView = null;
		}
		mFooter = null;
		mExampleHeader = null;
		mFriendlyTipsLayout = null;
		mBtnCreatePlan = null;
		mPlaceHolder = null;
	}

	/**
	 * Rechecks the temporary-plan count on every resume, so the header can appear or vanish after
	 * returning from other screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkTempPlanCount();
		if (bMyPlanTab && bIsCurrentUser) {
			StatisticsV5Helper.onEvent("V5_1_plan_list", "行程计划列表页展现量");
		}
	}

	/**
	 * The footer is created only once and survives view recreation. Headers are added before
	 * setAdapter, which older ListView versions require.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mFooter == null) {
			mFooter = new LoadMoreFooter(getActivity());
			mFooter.showFooter(false);
			mFooter.setOnClickListener(this);
		}
		mExampleHeader = view.findViewById(R.id.headview_example_plan);

		mExampleHeader.setVisibility(View.GONE);

		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips_layout);

		mFriendlyTipsLayout.setReloadListener(this);

		mListView = (ListView) view.findViewById(R.id.listview);
		if (bMyPlanTab && bIsCurrentUser) {
			addHeaderView(getActivity());
		}
		mListView.setOnItemClickListener(this);
		mListView.addFooterView(mFooter);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(mAdapter);
		mBtnCreatePlan = view.findViewById(R.id.btn_create_plan);
		mBtnCreatePlan.setOnClickListener(this);
		mPlaceHolder = view.findViewById(R.id.list_item_place_holder);
		mBtnCreatePlan.setVisibility(View.GONE);
		mPlaceHolder.setVisibility(View.GONE);
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// Example: total 20 with 15 rows shows the footer; total 15 with 15 rows hides it.
			mFooter.showFooter(mTotal > mAdapter.getCount() ? true : false);
			mExampleHeader.setVisibility(mAdapter.isExample() ? View.VISIBLE : View.GONE);
		} else {
			mExampleHeader.setVisibility(View.GONE);
			refreshData();
		}
		checkManagement();
	}

	/**
	 * The header opens the temporary-plan list when tapped; it is added to the list before the
	 * adapter is set.
	 */
	private void addHeaderView(final Context context) {
		if (context != null) {
			mTempPlanHeader = LayoutInflater.from(context).inflate(2130969112, null);
			mTempPlanHeader.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TempPlanListActivity.startTempPlanListActivity(context);
				}
			});
			mListView.addHeaderView(mTempPlanHeader);
		}
	}

	/**
	 * The second flag tells the tips layout whether rows are already listed.
	 */
	final void showLoading(boolean show, int textResId) {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showLoading(show, mAdapter != null && mAdapter.getCount() > 0, getString(textResId));
		}
	}

	/**
	 * The empty text depends on both the tab (own plans or plans made for others) and whether the
	 * viewer owns the list.
	 */
	private void showDataEmptyView() {
		if (mFriendlyTipsLayout != null) {
			String tip = null;
			if (bMyPlanTab) {
				tip = bIsCurrentUser ? "没有行程怎么上路？戳最下方定制~"
						: "这家伙暂时没有行程";
			} else {
				tip = bIsCurrentUser ? "没给别人做过行程，快去电脑上接活儿吧！"
						: "这位咨询师还没接过活儿";
			}
			mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
			mFriendlyTipsLayout.setText(tip);
		}
	}

	private void showFailedView() {
		if (mFriendlyTipsLayout != null) {
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			} else {
				mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
			}
		}
	}

	/**
	 * Returns early when only header and footer rows exist. A page is requested when the last item
	 * is visible, no load is running and fewer than mTotal rows are listed. Example: one header,
	 * 15 rows and the footer give 17 items, and first 10 plus 7 visible reaches 17.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListView == null || mFooter == null) {
			return;
		}
		if (totalItemCount <= mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
			return;
		}
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (!NetClient.isNetworkConnected()) {
				if (mFooter.isLoading()) {
					mFooter.setLoading(false);
				}
			} else if (!mFooter.isLoading()) {
				if (mAdapter.getCount() < mTotal) {
					mFooter.setLoading(true);
					loadMoreData();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Type 0 asks for the owner's plans and 1 for plans made for others. The current row count is
	 * the offset, so pages follow on without overlap.
	 */
	private void loadMoreData() {
		int type = bMyPlanTab ? 0 : 1;
		mPlanDataHelper.requestPlanList(mUid, type, DEFAULT_RN, mAdapter.getCount(), this);
		if (mFooter != null) {
			mFooter.setLoading(true);
		}
	}

	/**
	 * Clears rows and requests from offset 0. The size is the larger of the adapter count, read
	 * after clear(), and DEFAULT_RN.
	 */
	final void refreshData() {
		if (mFooter != null) {
			mFooter.showFooter(false);
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		int type = bMyPlanTab ? 0 : 1;
		int count = mAdapter == null ? DEFAULT_RN : (mAdapter.getCount() > DEFAULT_RN ? mAdapter.getCount()
				: DEFAULT_RN);
		mPlanDataHelper.requestPlanList(mUid, type, count, 0, this);
		showLoading(true, 2131689897);
	}

	/**
	 * Position counts the header row, so the adapter index is taken from id instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlanListItem item = (PlanListItem) mAdapter.getItem((int) id);
		StatisticsHelper.onEvent("plan_detail", (bMyPlanTab && bIsCurrentUser) ? "【NA行程详情】从我的行程打开" : "【NA行程详情】从TA的行程打开");
		if (item != null) {
			PlanDetailActivity.startPlanDetailActivity(getActivity(), item.pl_id, mUid);
		}
	}

	/**
	 * Without a network it shows the network tip instead of requesting.
	 */
	@Override
	public void reLoad() {
		if (mFriendlyTipsLayout != null) {
			if (!NetworkUtils.isNetworkConnected(getActivity(), true)) {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			} else {
				refreshData();
			}
		}
	}

	/**
	 * One handler serves the footer's load-more button, the create button and the host activity's
	 * manage button. It branches on the view id.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_load_more) {
			if (!NetClient.isNetworkConnected()) {
				mFooter.setLoading(false);
				DialogUtils.showToast(2131690712);
			} else {
				mFooter.setLoading(true);
				loadMoreData();
			}
		} else if (v.getId() == R.id.btn_create_plan) {
			StatisticsHelper.onEvent("create_plan", "我的行程定制行程点击量");
			StatisticsV6Helper.onEvent("V6_1_PlanListPage", "行程列表页定制行程点击量");
			PlanCreateActivity.start(getActivity(), null, null);
		} else if (v.getId() == R.id.btn_manage) {
			if (bMyPlanTab && bIsCurrentUser) {
				// Toggling only flips the flag; checkManagement then applies it to the adapter,
				// button text and the create button.
				mManagement = !mManagement;
				checkManagement();
			} else {
				v.setVisibility(View.GONE);
			}
		}
	}

	private View mBtnCreatePlan;
	private View mPlaceHolder;

	/**
	 * Opens the title editor only when a network is available.
	 */
	public void editTitle(String planId, String title) {
		if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
			PlanEditTitleActivity.startForResult(this, planId, title, REQUEST_CODE_EDIT_TITLE);
		}
	}

	/**
	 * The network is checked both before the dialog and on confirm. Any earlier delete request is
	 * unregistered and cancelled first, so mPlanDeleteListener only handles the latest plan id.
	 */
	public void deletePlan(final String planId) {
		if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
			Dialog dialog = DialogUtils.getQueryDialog(getActivity(), "您确定要删除此行程么？",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
								if (mPlanDeleteData != null) {
									mPlanDeleteData.unregisterDataChangedListener(mPlanDeleteListener);
									mPlanDeleteData.cancelCurrentTask();
									mPlanDeleteData = null;
								}
								mPlanDeleteData = new PlanDeleteData(getActivity(), planId);
								mPlanDeleteData.registerDataChangedListener(mPlanDeleteListener);
								mPlanDeleteData.postRequest();
								showLoading(true, 2131689897);
							}
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialog.show();

		}
	}

	/**
	 * oldTimestamp is in seconds and is turned into milliseconds; zero or a negative value falls
	 * back to now. Example: 1500000000 becomes 1500000000000.
	 */
	public void setPlanStartTime(final String planId, long oldTimestamp) {
		if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
			oldTimestamp *= 1000;
			long timestamp = oldTimestamp > 0 ? oldTimestamp : TimeUtils.getNowTime();
			mPlanIdForSetDate = planId;
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(timestamp);
			DatePickerDialog d = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			d.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			d.show();
		}
	}

	/**
	 * Calendar.set changes only the date, so the time of day is kept; dividing by 1000 turns it
	 * back into seconds. Success is broadcast through PlanManager, which reaches
	 * onModifyPlanStartTime.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if (NetworkUtils.isNetworkConnected(getActivity(), true)) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);
			final long timestamp = calendar.getTimeInMillis() / 1000;

			if (mAdapter != null) {
				// This updates the row before the server answers. The previous start time is kept
				// in mLastStartTime so a failed request can restore it.
				mLastStartTime = -1;
				// Finds the row for the selected plan; if no row matches, mLastStartTime stays -1.
				for (int i = 0; i < mAdapter.getCount(); i++) {
					PlanListItem item = (PlanListItem) mAdapter.getItem(i);
					if (item != null && item.pl_id != null && item.pl_id.equals(mPlanIdForSetDate)) {
						mLastStartTime = item.start_time;
					}
				}
				mAdapter.updateStartTime(mPlanIdForSetDate, timestamp);
				mAdapter.notifyDataSetChanged();
			}
			mPlanDataHelper.updatePlanStartTime(mPlanIdForSetDate, timestamp, new PlanDataChangedListener() {

				@Override
				public void onPlanDataChanged(LvyouData lvyouData, RequestTask requestTask, int status, int statusCode) {
					if (lvyouData != null && mAdapter != null) {
						if (status == 0) {
							PlanManager.getInstance().notifyModifyPlanStartTime(mPlanIdForSetDate, timestamp);
						} else {
							DialogUtils.showToast("修改出发时间失败，请重试");
							// Restores the start time saved before the update, then clears the
							// saved value.
							mAdapter.updateStartTime(mPlanIdForSetDate, mLastStartTime);
							mAdapter.notifyDataSetChanged();
							mLastStartTime = -1;
						}
					}
				}
			});
		}
	}
}
