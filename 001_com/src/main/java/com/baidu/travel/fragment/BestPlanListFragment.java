/*
 * Shows a paged list of travel plans for the place id passed in the arguments, and lets the user
 * filter it by day count and month. refreshData clears the adapter and sends a first request
 * through BestPlanListData, optionally asking for filter tags. Scrolling to the end or tapping the
 * footer calls requestMore instead. Every response comes back through DataStatusChanged, which
 * appends the rows, updates mTotal and builds the filter groups once from the tag list. The host
 * must attach the widget through setFilterWidget before tags arrive, because setupFilterTags uses
 * mFilterWidget without a null check.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.data.BestPlanListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.PlanList;
import com.baidu.travel.model.PlanList.PlanListItem;
import com.baidu.travel.model.PlanList.Tag;
import com.baidu.travel.model.PlanList.TagItem;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.adapter.PlanListAdapter;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BestPlanListFragment extends Fragment implements
View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, DataChangedListener, ReLoadListener {

	/**
	 * Values for FilterTag.mTagType, set in setupFilterTags; onFilterChange uses them to route a
	 * group's selection into mFilterDays or mFilterMonths.
	 */
	private static final int FILTER_TAG_DAYS = 1;
	private static final int FILTER_TAG_MONTH = 2;

	private ListView mListView;
	private PlanListAdapter mAdapter;
	private LoadMoreFooter mFooter;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private String mSid;
	private String mSName;

	/**
	 * Total reported by the latest successful response. Load-more only runs while the adapter
	 * holds fewer rows than this, and refreshData resets it to 0.
	 */
	private int mTotal;

	private BestPlanListData mPlanListData;

	FilterWidget mFilterWidget;
	/**
	 * The last filter selection that was accepted. It is put back on the widget when the network
	 * check fails and again whenever a widget is attached.
	 */
	List<FilterTag> mLastTags = null;
	private ArrayList<Tag> mTagList = null;
	/**
	 * Ids sent to the data source on every refresh: null until a filter is chosen, and "" when the
	 * "all" entry is picked.
	 */
	String mFilterDays = null;
	String mFilterMonths = null;
	/**
	 * Set by refreshData and cleared once the tag list has been consumed, so later pages never
	 * rebuild the filter widget.
	 */
	private boolean mLoadTags = false;

	public static BestPlanListFragment newInstance() {
		return new BestPlanListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle data = getArguments();
		if (data != null) {
			mSid = data.getString("sid");
			mSName = data.getString("sname");
		}

		// The adapter is created once per fragment and outlives the view, so a recreated view can
		// show rows that were already loaded.
		mAdapter = new PlanListAdapter(null, false, null, true);

		PerformanceTest.start("Best_Plan_list");
	}

	public void setSid(String sid) {
		mSid = sid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_traveller_plan_list, container, false);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling and unregistering here stops a late callback from touching views that are
		// about to be nulled.
		if (null != mPlanListData) {
			mPlanListData.cancelCurrentTask();
			mPlanListData.unregisterDataChangedListener(this);
		}
		if (null != mListView) {
			mListView.setAdapter(null);
			mListView = null;
		}
		mFooter = null;
		mFriendlyTipsLayout = null;
		mFilterWidget = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		//hanle the statistic.
		LvStatistics.getInstance().logSrc(getActivity(), "plan_list_topic");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mFooter == null) {
			mFooter = new LoadMoreFooter(getActivity());
			mFooter.showFooter(false);
			mFooter.setOnClickListener(this);
		}
		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.guide_detail_friendly_tips);
		mFriendlyTipsLayout.setReloadListener(this);
		mListView = (ListView) view.findViewById(R.id.traveller_plan_list);
		mListView.setOnItemClickListener(this);
		mListView.addFooterView(mFooter);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(mAdapter);
		mListView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.rec_bar_height));
		mListView.setClipToPadding(false);

		// A recreated view with existing rows only restores the footer (total 30, count 20 shows
		// it); otherwise it starts a fresh load that includes tags.
		if ((null != mAdapter) && (mAdapter.getCount() > 0)) {
			mFooter.showFooter(mTotal > mAdapter.getCount());
		} else {
			refreshData(true);
		}
	}

	/**
	 * Assumes onViewCreated has already set mFriendlyTipsLayout.
	 */
	private void showLoading(boolean isShow) {
		if (isShow) {
			mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
		} else {
			mFriendlyTipsLayout.hideTip();
		}
	}

	private void showDataEmptyView() {
		if (null != mFriendlyTipsLayout) {
			mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
			mFriendlyTipsLayout.setText("暂无行程");
		}
	}

	private void showFailedView() {
		if (null != mFriendlyTipsLayout) {
			if (!NetworkUtils.isNetworkConnected(getActivity())) {
				mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
			} else {
				mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListView == null || mFooter == null) {
			return ;
		}
		//第一个选中项的索引 + 当前屏幕上可见列表的数量 == 列表的总数量时开始加载更多。
		if (totalItemCount > mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			// When offline, a stuck spinner is cleared and no request is made. The loading flag
			// otherwise blocks repeat triggers until DataStatusChanged resets it.
			if (!NetClient.isNetworkConnected()) {
				if (mFooter.isLoading()) {
					mFooter.setLoading(false);
				}
			} else if (!mFooter.isLoading() && (mAdapter.getCount() < mTotal)) {
				mFooter.setLoading(true);
				loadMoreData();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Asks the data source for the next page; the result arrives later through DataStatusChanged.
	 */
	private void loadMoreData() {
		if (mPlanListData != null) {
			mPlanListData.requestMore();
		}
		if (mFooter != null) {
			mFooter.setLoading(true);
		}
	}

	/**
	 * Starts over from the first page: resets the total, hides the footer, empties the adapter,
	 * then applies the current filters before requesting.
	 */
	final void refreshData(boolean loadTags) {
		mTotal = 0;
		mLoadTags = loadTags;
		if (mFooter != null) {
			mFooter.showFooter(false);
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}
		// The data source is created lazily once and then reused, so the listener is registered
		// only once.
		if (mPlanListData == null) {
			mPlanListData = new BestPlanListData(getActivity(), mSid);
			mPlanListData.registerDataChangedListener(this);
		}
		mPlanListData.setDayCnt(mFilterDays);
		mPlanListData.setSeason(mFilterMonths);
		mPlanListData.setNeedTag(loadTags);
		mPlanListData.requestData();

		showLoading(true);
	}

	@Override
	public void DataStatusChanged(RequestTask taskTyp, int taskStatus, int controlType) {
		
		// A null activity means the fragment is detached, so the UI is not updated.
		if (getActivity() == null) {
			return;
		}
		// Every status, including failure, clears the loading overlay and the footer spinner.
		showLoading(false);
		if ((mFooter !=null) && (mFooter.isLoading())) {
			mFooter.setLoading(false);
		}
		switch (taskStatus) {
		case LvyouData.DATA_SUCCESS:
			PlanList datas = mPlanListData.getData();
			if (datas != null) {
				mTotal = datas.total;
			}
			if ((datas != null) && (datas.plan_list != null) && (datas.plan_list.size() > 0)) {
				if (mAdapter != null) {
					mAdapter.addPlanList(datas.plan_list, datas.isExample());
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// The empty tip appears only when nothing is loaded, so an empty later page leaves
				// earlier rows visible.
				if ((mAdapter != null) && (mAdapter.getCount() <= 0)) {
					showDataEmptyView();
				}
			}

			if ((mAdapter != null) && (mAdapter.getCount() > 0)) {
				// Tags are read only after a refresh that requested them produced rows;
				// filter-driven refreshes pass false and keep the existing groups.
				if (mLoadTags) {
					mTagList = datas.tag_list;
					mLoadTags = false;
					setupFilterTags();
				}
			}

			// Hides the footer once every row is loaded, for example total 20 and count 20.
			if (mAdapter.getCount() >= mTotal) {
				if (mFooter != null) {
					mFooter.showFooter(false);
				}
			}
			break;
		case LvyouData.DATA_NET_ERROR:
			requestFailed(controlType);
			break;
		default:
			break;
		}

		PerformanceTest.stop("Best_Plan_list");

	}
	
	/**
	 * Replaces the content with an error tip only when no rows exist; a failed load-more leaves
	 * the list in place. One specific controlType value selects the network-error tip, and any
	 * other value selects the load-failed tip.
	 */
	private void requestFailed(int controlType) {
		if (mAdapter.getCount() < 1) {
			if (20485 == controlType) {
				mFriendlyTipsLayout.showNetworkError(true);
			} else {
				mFriendlyTipsLayout.showLoadFailed(true);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlanListItem item = (PlanListItem) mAdapter.getItem((int) id);
		StatisticsV4Helper.onEvent("V4_5_plan", "计划列表页计划点击量");
		StatisticsHelper.onEvent("plan_detail", "【NA行程详情】从推荐精选行程打开");
		StatisticsV6Helper.onEvent("V6_1_TravelPlanPage", "[行程路线]更多行程查看行程");
		StatisticsHelper.onEvent("Planlist_7.1","行程路线二级页行程点击pv");
		if (item != null) {
			PlanDetailActivity.startPlanDetailActivity(getActivity(),item.pl_id, null);
		}
	}

	@Override
	public void reLoad() {
		// Reload only works while the view exists, and it runs a full refresh that includes tags.
		if (mFriendlyTipsLayout != null) {
			refreshData(true);
		}
	}

	@Override
	public void onClick(View v) {
		final Activity activity = getActivity();
		if (activity != null) {
			switch (v.getId()) {
			// Footer tap: when offline, it resets the footer and shows a toast; otherwise it
			// requests the next page.
			case R.id.item_load_more_footer:
				if (!NetClient.isNetworkConnected()) {
					mFooter.setLoading(false);
					DialogUtils.showToast(R.string.toast_msg_can_not_connect);
					break;
				}
				mFooter.setLoading(true);
				loadMoreData();
				break;
			}
		}
	}

	private OnFilterListener mOnFilterListener = new OnFilterListener() {

		@Override
		public void onFilterTabClick(FilterTag tab) {
			StatisticsHelper.onEvent("Planlist_7.1","行程路线二级页筛选点击pv");
		}

		@Override
		public void onFilterTagClick(FilterTagItem tag) {
		}

		@Override
		public void onFilterChange(List<FilterTag> list) {
			final Activity activity = BestPlanListFragment.this.getActivity();
			if (activity != null) {
				// If the network check fails, the widget reverts to the previous selection and the
				// active filters stay unchanged.
				if (!DialogUtils.checkNetWorkWithToast()) {
					mFilterWidget.setSelected(mLastTags);
					return ;
				}
				mLastTags = list;
				// Acts only when exactly two groups are reported. Each non-empty group stores the
				// data of its first selected item, then the list reloads without requesting tags.
				if ((list != null) && (list.size() == 2)) {
					for (FilterTag ft : list) {
						if ((ft == null) || (ft.mTags == null) || (ft.mTags.size() <= 0)) {
							continue;
						}
						if (ft.mTagType == FILTER_TAG_DAYS) {
							mFilterDays = (String) ft.mTags.get(0).mData;
						} else if (ft.mTagType == FILTER_TAG_MONTH) {
							mFilterMonths = (String) ft.mTags.get(0).mData;
						}
					}
					refreshData(false);
				}
			}
		}
	};

	/**
	 * Builds the month group and the day group from mTagList. Each group starts with an "all"
	 * entry whose data is "", followed by one entry per TagItem with its id as data. Unknown types
	 * and empty lists are skipped, and a repeated type replaces the earlier group. The widget is
	 * shown only if at least one group was built, and it is collapsed before the data is set.
	 */
	private void setupFilterTags() {
		List<FilterTag> filterTags = new ArrayList<FilterTag>();
		FilterTag month = null;
		FilterTag day = null;
		for (int i = 0; (mTagList != null) && (i < mTagList.size()); i++) {
			Tag tag = mTagList.get(i);
			if (tag == null || TextUtils.isEmpty(tag.type) ||
					(tag.list == null) || (tag.list.size() <= 0)) {
				continue;
			}
			if (tag.type.equals("search_day")) {// 天数筛选
				day = new FilterTag();
				day.mName = "全部天数";
				day.mTagType = FILTER_TAG_DAYS;
				day.mTags  = new ArrayList<FilterTagItem>();

				FilterTagItem item = new FilterTagItem();
				item.mName = "全部天数";
				item.mData = "";
				day.mTags.add(item);
				for (TagItem oneItem : tag.list) {
					item = new FilterTagItem();
					item.mName = oneItem.name;
					item.mData = oneItem.id;
					day.mTags.add(item);
				}
			} else if (tag.type.equals("search_month")) {// 月份筛选
				month = new FilterTag();
				month.mName = "全部月份";
				month.mTagType = FILTER_TAG_MONTH;
				month.mTags  = new ArrayList<FilterTagItem>();

				FilterTagItem item = new FilterTagItem();
				item.mName = "全部月份";
				item.mData = "";

				month.mTags.add(item);
				for (TagItem oneItem : tag.list) {
					item = new FilterTagItem();
					item.mName = oneItem.name;
					item.mData = oneItem.id;
					month.mTags.add(item);
				}
			}
		}
		if (month != null) {
			filterTags.add(month);
		}
		if (day != null) {
			filterTags.add(day);
		}
		if ((filterTags != null) && (filterTags.size() > 0)) {
			mFilterWidget.collapse();
			mFilterWidget.setupData(filterTags);
			mFilterWidget.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lets the host supply the widget. A null argument is ignored, and the last accepted selection
	 * is reapplied.
	 */
	public void setFilterWidget(FilterWidget filter) {
		if (filter != null) {
			mFilterWidget = filter;
			mFilterWidget.setFilterListener(mOnFilterListener);
			mFilterWidget.setSelected(mLastTags);
		}
	}

	/**
	 * Returns true when an expanded filter widget was collapsed, meaning the back press was
	 * consumed and the host should skip its default handling.
	 */
	public boolean onBackPressed() {
		boolean ret = false;
		if ((mFilterWidget != null) &&
				(mFilterWidget.isCollapsed() == false)) {
			ret = true;
			mFilterWidget.collapse();
		}

		return ret;
	}

}
