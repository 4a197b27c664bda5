/*
 * Lists the user's downloaded city guides in a pinned-header list, limited to either Chinese or
 * non-Chinese cities by mIsChinaCity, and passes select, select-all and delete actions to the
 * adapter. onActivityCreated builds a GuideDownloadedData loader, registers this fragment with it
 * and requests data; results come back through DataStatusChanged, which fills the adapter and
 * shows or hides the empty tip. Offline package events arrive through OPMStatusChanged: some
 * trigger an immediate reload, others only set mIsDataChanged so that onResume or the next
 * onActivityCreated reloads. The package listener lives from onCreate to onDestroy, the data
 * listener from onActivityCreated to onDestroyView.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.R;
import com.baidu.travel.data.GuideDownloadedData;
import com.baidu.travel.data.GuideDownloadedData.RegionData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.adapter.GuideDownloadedAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.PinnedHeaderListViewEx;
import com.baidu.travel.util.SceneRegionUtils;

import java.util.ArrayList;

/**
 * 城市页面之已下载
 */
public class GuideDownloadedCityFragment extends GuideTopControlBaseFragment
		implements DataChangedListener, OfflinePackageChangedListener {

	private static final String TAG = "GuideDownloadedDomesticFragment";

	/**
	 * Decides which region is shown: it goes to the GuideDownloadedData constructor and is
	 * compared with each changed package's region, so subclasses must set it before
	 * onActivityCreated runs.
	 */
	protected boolean mIsChinaCity = true;

	private PinnedHeaderListViewEx mDownloadedListView;
	private GuideDownloadedAdapter mAdapter;
	private GuideDownloadedData mGuideDownloadedData;

	private FriendlyTipsLayout mFriendlyTipsLayout;

	private NewOfflinePackageManager mOfflinePackageManager = null;
	
	/**
	 * Stale flag set by OPMStatusChanged for a matching city package; every path that calls
	 * requestData clears it.
	 */
	private boolean mIsDataChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mOfflinePackageManager = NewOfflinePackageManager
				.getInstance(getActivity());
		mOfflinePackageManager.addOfflinePackageChangedListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_downloaded_domestic, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mDownloadedListView = (PinnedHeaderListViewEx) view
				.findViewById(R.id.domestic_downloaded_list);
		mFriendlyTipsLayout = (FriendlyTipsLayout) view
				.findViewById(R.id.friendly_tips_layout);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// The adapter and the loader are kept in fields across onDestroyView, so a recreated view
		// reuses them and only binds them again.
		if (mAdapter == null) {
			mAdapter = new GuideDownloadedAdapter(activity, this);
		}
		mAdapter.setShowMode(getShowMode());
		if (mDownloadedListView != null) {
			mDownloadedListView.setAdapter(mAdapter);
		}
		// First time: create the loader and load with the spinner shown. Later times: register
		// again, because onDestroyView unregistered it, and reload only if marked stale; otherwise
		// redraw the cached rows and restore the empty state.
		if (mGuideDownloadedData == null) {
			mGuideDownloadedData = new GuideDownloadedData(activity, mIsChinaCity);
			mGuideDownloadedData.registerDataChangedListener(this);
			refreshData();
		}
		else {
			mGuideDownloadedData.registerDataChangedListener(this);
			if(mIsDataChanged){
				mGuideDownloadedData.requestData();
				mIsDataChanged = false;
			}
			mAdapter.notifyDataSetChanged();
			if (mAdapter.getCount() == 0) {
				showEmpty(true);
			}else{
				showEmpty(false);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mGuideDownloadedData != null) {
			// Unregistered before cancelling, so a request still running cannot call back into a
			// fragment whose views are gone.
			mGuideDownloadedData.unregisterDataChangedListener(this);
			mGuideDownloadedData.cancelCurrentTask();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mOfflinePackageManager.removeOfflinePackageChangedListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mIsDataChanged && mGuideDownloadedData != null){
			mGuideDownloadedData.requestData();
			mIsDataChanged = false;
		}
	}

	@Override
	public void setShowMode(int showMode) {
		super.setShowMode(showMode);
		if (mAdapter != null) {
			mAdapter.setShowMode(getShowMode());
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void selectAll() {
		if (mAdapter != null) {
			mAdapter.selectAll(true);
		}
	}

	@Override
	public void unselectAll() {
		if (mAdapter != null) {
			mAdapter.selectAll(false);
		}
	}

	@Override
	public void deleteSelected() {
		if (mAdapter != null) {
			mAdapter.deleteSelected();
		}
	}

	@Override
	public boolean isSelectAll() {
		// Compares the selected count with getItemCount, not getCount; e.g. 3 selected of 3 items
		// gives true, and an empty list with none selected also gives true.
		int selectedCount = mAdapter.getSelectedCount();
		return mAdapter.getItemCount() == selectedCount;
	}

	@Override
	public int getSelectedCount() {
		return mAdapter != null ? mAdapter.getSelectedCount() : 0;
	}

	@Override
	public int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	@Override
	public void refreshData() {
		showLoading(true);
		if (mGuideDownloadedData != null) {
			mGuideDownloadedData.requestData();
			mIsDataChanged = false;
		}
	}

	private void showLoading(boolean b) {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showLoading(b);
		}
	}
	
	/**
	 * Besides the tip, this toggles the edit button, so editing is disabled while the list is
	 * empty.
	 */
	private void showEmpty(boolean b) {
		if (mFriendlyTipsLayout != null) {
			if (b) {
				enabledEditButton(false);
				mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, "暂无下载数据，\n使用下载节省更多流量");
			} else {
				enabledEditButton(true);
				mFriendlyTipsLayout.hideTip();
			}
		}
	}

	@Override
	public void DataStatusChanged(RequestTask task, int error, int state) {
		// Only DATA_SUCCESS is handled; any other result leaves the loading indicator as it was.
		switch (error) {
		// 0: request finished without error
		case LvyouData.DATA_SUCCESS:
			// Ends the timing started by GuideDownloadedDomesticFragment.onCreate.
			PerformanceTest.stop("guide_download");
			showLoading(false);
			ArrayList<RegionData> showsData = mGuideDownloadedData.getShowsData();
			mAdapter.addAll(showsData);
			mAdapter.notifyDataSetChanged();
			int count = mAdapter.getCount();
			if (count == 0) {
				showEmpty(true);
			}else{
				showEmpty(false);
			}
			
			// The count is reported in one bucket: 3 falls in 1-4, 7 in the "5-10" event (counts 5
			// to 9), 15 in 10-20 (10 to 19), 25 in 20+, and 0 sends nothing.
			if(count > 0 && count < 5){
				StatisticsV4Helper.onEvent("v4_guide" , "【已下载】下载1-4本攻略的用户数");
			}else if(count >= 5 && count <10){
				StatisticsV4Helper.onEvent("v4_guide" , "【已下载】下载5-10本攻略的用户数");
			}
			
			if(count >= 10 && count < 20){
				StatisticsV4Helper.onEvent("v4_guide" , "【已下载】下载10-20本攻略的用户数");
			}
			
			if(count >= 20){
				StatisticsV4Helper.onEvent("v4_guide" , "【已下载】下载20本攻略以上的用户数");
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void OPMStatusChanged(int error, NewOfflinePackage nop) {
		// A change without a package and an error of 0 or 1 reloads at once; other errors are
		// ignored.
		if(nop == null){
			if(error == 1 || error == 0){
				refreshData();
			}
		}else{
			// type 1: city package
			if(nop.getType() == 1){
				// Packages from the other region are ignored, so only this fragment's region is
				// marked stale; the reload waits for onResume or onActivityCreated instead of
				// running now.
				boolean isChinaCity = SceneRegionUtils.isChinaScene(nop.getId());
				if(isChinaCity == mIsChinaCity){
					mIsDataChanged = true;
				}
			}
		}
	}
}
