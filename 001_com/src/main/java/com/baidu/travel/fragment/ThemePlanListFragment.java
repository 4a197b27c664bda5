/*
 * Shows a paged list of theme trip plans for one sid, loaded through a ThemePlanListData object
 * that refreshData creates on first use and then reuses. A refresh clears the adapter and the
 * saved total and asks for the first page. Each success appends its items, records the reported
 * total, and hides the footer once the adapter holds that many. Further pages come from scrolling
 * to the end or tapping the footer while fewer items than the total are shown, and an optional
 * parent is told when rows appear or the first result is empty.
 */
package com.baidu.travel.fragment;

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
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PlanDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.ThemePlanListData;
import com.baidu.travel.model.TripThemeList;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.statistics.StatisticsV6Helper;
import com.baidu.travel.ui.adapter.TripThemeListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;

public class ThemePlanListFragment extends Fragment implements OnClickListener, OnScrollListener, OnItemClickListener,
		DataChangedListener, ReLoadListener {

	private String mSid;

	private String mSName;

	private TripThemeListAdapter mAdapter = null;

	private LoadMoreFooter mFooter = null;

	private ThemePlanListData mData = null;

	private ListView mListView = null;

	private FriendlyTipsLayout mFriendlyTipsLayout;

	/**
	 * Total item count reported by the last successful response; it is 0 after a refresh until a
	 * response arrives.
	 */
	private int mTotal = 0;

	private boolean mLoadTags = false;


	/**
	 * Optional; when set, it gets showBottom on each non-empty page and onRemove when the first
	 * result is empty.
	 */
	private IParentCall mParent;

	public void setParent(IParentCall parent) {
		mParent = parent;
	}

	/**
	 * No arguments are set here, so mSid comes from setSid or from arguments the caller adds.
	 */
	public static ThemePlanListFragment newInstance() {
		ThemePlanListFragment fragment = new ThemePlanListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (null != bundle) {
			mSid = bundle.getString("sid");
			mSName = bundle.getString("sname");
		}
		mAdapter = new TripThemeListAdapter();
	}
	
	/**
	 * Must be called before the first refreshData, because the data object is built once with the
	 * sid current at that moment.
	 */
	public void setSid(String sid) {
		mSid = sid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_trip_theme, container, false);
	}

	@Override
	public void onDestroyView() {
		// The data object and adapter outlive the view; only the listener and the running task are
		// dropped here.
		super.onDestroyView();
		if (mData != null) {
			mData.unregisterDataChangedListener(this);
			mData.cancelCurrentTask();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LvStatistics.getInstance().logSrc(getActivity(), "plan_list_more");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The footer is built once and reused when the view is recreated.
		if (null == mFooter) {
			mFooter = new LoadMoreFooter(getActivity());
			mFooter.showFooter(false);
			mFooter.setOnClickListener(this);
		}

		mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips_layout);
		mFriendlyTipsLayout.setReloadListener(this);

		mListView = (ListView) view.findViewById(R.id.lv_trip_theme);
		mListView.setOnItemClickListener(this);
		mListView.addFooterView(mFooter);
		mListView.setOnScrollListener(this);
		mListView.setAdapter(mAdapter);

		// A recreated view with items still in the adapter skips the reload and only restores the
		// footer from the saved total.
		if (null == mAdapter || mAdapter.getCount() <= 0) {
			refreshData(true);
		} else {
			mFooter.showFooter(mTotal > mAdapter.getCount());
		}
	}

	private void showLoading(boolean show) {
		if (show) {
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
		// Needs real rows beyond the header and footer views. At the bottom without network, any
		// stuck loading state is cleared; with network, another page is requested only while the
		// adapter holds fewer items than mTotal.
		if (null != mListView && null != mFooter && totalItemCount > (mListView.getHeaderViewsCount() + mListView.getFooterViewsCount())) {
			if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
				if (!NetClient.isNetworkConnected()) {
					if (mFooter.isLoading()) {
						mFooter.setLoading(false);
					}
				} else {
					if (!mFooter.isLoading() && mAdapter.getCount() < mTotal) {
						mFooter.setLoading(true);
						loadMoreData();
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Marks the footer busy so scrolling and clicks do not ask for the same page again.
	 */
	private void loadMoreData() {
		if (null != mData) {
			mData.requestMore();
		}
		if (null != mFooter) {
			mFooter.setLoading(true);
		}
	}

	/**
	 * Clears the shown items and the saved total before fetching the first page, so a failure
	 * leaves an empty list and the full-page failure tip.
	 */
	private void refreshData(boolean loadingTags) {
		mTotal = 0;
		mLoadTags = loadingTags;

		if (null != mFooter) {
			mFooter.showFooter(false);
		}
		if (null != mAdapter) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
		}

		if (null == mData) {
			mData = new ThemePlanListData(getActivity(), mSid);
			mData.registerDataChangedListener(this);
		}
		mData.requestData();

		showLoading(true);
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int errCode) {
		// Responses are ignored once the fragment is detached from its activity.
		if (getActivity() == null || mData == null) {
			return;
		}

		showLoading(false);

		if (mFooter != null && mFooter.isLoading()) {
			mFooter.setLoading(false);
		}

		switch (status) {
			case LvyouData.DATA_SUCCESS:
				TripThemeList data = mData.getData();
				if (null != data) {
					mTotal = data.total;
				}
				// A page with items is appended and the parent notified. An empty page with
				// nothing yet shown ends in the empty view and onRemove, leaving via break before
				// the footer check; an empty later page falls through to that check.
				if (null != data && null != data.theme_list && data.theme_list.size() > 0) {
					if (null != mAdapter) {

						if (mParent != null) {
							mParent.showBottom();
						}

						mAdapter.addData(data.theme_list);
						mAdapter.notifyDataSetChanged();
					}
				} else if (null != mAdapter && mAdapter.getCount() <= 0) {
					showDataEmptyView();

					if (mParent != null) {
						mParent.onRemove();
					}

					break;
				}

				if (null != mAdapter && mAdapter.getCount() > 0 && mLoadTags) {
					mLoadTags = false;
				}

				// The footer hides once everything is shown: a total of 25 with 25 items loaded
				// hides it, while 20 of 25 leaves it unchanged.
				if (mAdapter.getCount() >= mTotal && null != mFooter) {
					mFooter.showFooter(false);
				}
				break;
			case LvyouData.DATA_NET_ERROR: {
				requestFailed(errCode);
				break;
			}
		}
	}

	private void requestFailed(int errCode) {
		// Errors only change the page when no items are shown, so loaded items stay visible. One
		// specific error code selects the network-error tip and any other selects the load-failed
		// tip.
		if (mAdapter.getCount() < 1) {
			if (20485 == errCode) {
				mFriendlyTipsLayout.showNetworkError(true);
			} else {
				mFriendlyTipsLayout.showLoadFailed(true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, cast to int, is used as the adapter index, and the statistics events are
		// logged before the item is checked.
		TripThemeList.ThemeListItem item = (TripThemeList.ThemeListItem) mAdapter.getItem((int) id);
		StatisticsV4Helper.onEvent("V4_5_plan", "计划列表页计划点击量");
		StatisticsHelper.onEvent("plan_detail","【NA行程详情】从推荐精选行程打开");
		StatisticsV6Helper.onEvent("V6_1_TravelPlanPage", "[行程路线]经典主题查看行程");
		if (null != item) {
			PlanDetailActivity.startPlanDetailActivity(getActivity(), item.pl_id, null);
		}
	}

	@Override
	public void reLoad() {
		// A reload is a full refresh and runs only while the tips layout exists.
		if (null != mFriendlyTipsLayout) {
			refreshData(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored once the fragment is detached from its activity.
		if (getActivity() != null) {
			switch (v.getId()) {
				// A click on the footer retries loading more. Without network it
				// only clears the loading state and shows a toast.
				case R.id.item_load_more_footer: {
					if (!NetClient.isNetworkConnected()) {
						mFooter.setLoading(false);
						DialogUtils.showToast(R.string.tip_title_no_network);
					} else {
						mFooter.setLoading(true);
						loadMoreData();
					}
				}
				break;
			}
		}
	}

}
