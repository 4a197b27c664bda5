/*
 * Shows downloaded guide packages for domestic or non-domestic scenes, chosen by mIsChinaCity, in
 * a pinned-header list fed by GuideDownloadedAdapter. GuideDownloadedData loads asynchronously and
 * calls DataStatusChanged, which fills the adapter and switches between the list and the empty
 * tip. A package change reported by NewOfflinePackageManager only sets mIsDataChanged, and the
 * reload then runs in onResume or onActivityCreated. Destroying the view also sets the flag,
 * because its pending load is cancelled. Selection and delete calls are passed straight to the
 * adapter.
 */
package com.baidu.travel.plugin.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.data.GuideDownloadedData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.widget.PinnedHeaderListViewEx;
import com.baidu.travel.util.SceneRegionUtils;

import java.util.ArrayList;

public class GuideDownloadedCityFragment extends GuideTopControlBaseFragment
		implements LvyouData.DataChangedListener, NewOfflinePackageManager.OfflinePackageChangedListener {

	private static final String TAG = "GuideDownloadedDomesticFragment";
	private GuideDownloadedData mGuideDownloadedData;
	private GuideDownloadedAdapter mAdapter;
	private PinnedHeaderListViewEx mDownloadedListView;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	private NewOfflinePackageManager mOfflinePackageManager = null;
	/**
	 * Set when a matching package changes or a load is cancelled with the view. The reload then waits for onResume or
	 * onActivityCreated.
	 */
	private boolean mIsDataChanged = false;
	/**
	 * Compared with SceneRegionUtils.isChinaScene for each changed package and passed to
	 * GuideDownloadedData; GuideDownloadedDomesticFragment sets it in onCreate.
	 */
	protected boolean mIsChinaCity = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the whole fragment lifetime and removed in onDestroy, so package changes are
		// still flagged while the view is gone.
		mOfflinePackageManager = NewOfflinePackageManager.getInstance(getActivity());
		mOfflinePackageManager.addOfflinePackageChangedListener(this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_downloaded_content_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDownloadedListView = (PinnedHeaderListViewEx) view.findViewById(R.id.downloaded_list);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // The adapter outlives view recreation. An existing adapter keeps its sections and is
            // only reattached to the new list view.
            if (mAdapter == null) {
                mAdapter = new GuideDownloadedAdapter(activity, this);
            }
            mAdapter.setShowMode(getShowMode());
            if (mDownloadedListView != null) {
                mDownloadedListView.setAdapter(mAdapter);
            }
            // First creation registers the listener and starts a load. A later view creation
            // re-registers the listener dropped in onDestroyView and reloads only if something
            // changed in the meantime.
            if (mGuideDownloadedData == null) {
            	mGuideDownloadedData = new GuideDownloadedData(activity, mIsChinaCity);
                mGuideDownloadedData.registerDataChangedListener(this);
                refreshData();
            } else {
                mGuideDownloadedData.registerDataChangedListener(this);
                // 数据在离开期间有变化时重新请求
                if (mIsDataChanged) {
                    mGuideDownloadedData.requestData();
                    mIsDataChanged = false;
                }
                mAdapter.notifyDataSetChanged();
                // The empty tip is set at once from the retained adapter data; a reload requested
                // above updates it again when it completes.
                int count = mAdapter.getCount();
                if (count == 0) {
                    showEmpty(true);
                } else {
                    showEmpty(false);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
		super.onDestroyView();
		if (null != mGuideDownloadedData) {
			mGuideDownloadedData.unregisterDataChangedListener(this);
			// The in-flight load dies with the view, so the flag forces a fresh request when the
			// view returns.
			mGuideDownloadedData.cancelCurrentTask();
			mIsDataChanged = true;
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
        if (mIsDataChanged && mGuideDownloadedData != null) {
            mGuideDownloadedData.requestData();
            mIsDataChanged = false;
        }
    }

    @Override
    public void setShowMode(int mode) {
        super.setShowMode(mode);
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
    	// True when every package counted by getItemCount is selected, for example 9 of 9. An
    	// empty list with nothing selected also gives true, since 0 equals 0.
    	int selectedCount = mAdapter.getSelectedCount();
    	int count = mAdapter.getItemCount();
    	return (count == selectedCount);
    }
    
    @Override
    public int getSelectedCount() {
    	return (mAdapter != null ? mAdapter.getSelectedCount() : 0);
	}
    
	@Override
	public int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}
    
    @Override
    public void refreshData() {
        // The loading tip is shown before the request and hidden in DataStatusChanged on success.
        showLoading(true);
        if (mGuideDownloadedData != null) {
        	mGuideDownloadedData.requestData();
        	mIsDataChanged = false;
        }
    }
    
	private void showLoading(boolean isShow) {
		if (mFriendlyTipsLayout != null) {
			mFriendlyTipsLayout.showLoading(isShow);
		}
	}
	
	private void showEmpty(boolean show) {
		if (mFriendlyTipsLayout != null) {
			if (show) {
				enabledEditButton(false);
				// An empty list also disables the edit button.
				mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, "暂无下载数据，\n使用下载节省更多流量");
			} else {
				enabledEditButton(true);
				mFriendlyTipsLayout.hideTip();
			}
		}
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask requestTask, int status,
			int extrainfo) {
		// Only DATA_SUCCESS is handled; other statuses leave the loading tip as it is.
		switch (status) {
			case LvyouData.DATA_SUCCESS: {
				PerformanceTest.stop("guide_download");
				showLoading(false);
				ArrayList<GuideDownloadedData.RegionData> datas = mGuideDownloadedData.getShowsData();
				mAdapter.addAll(datas);
				mAdapter.notifyDataSetChanged();
				int count = mAdapter.getCount();
				if (count == 0) {
					showEmpty(true);
				} else {
					showEmpty(false);
				}
				// Usage buckets: a count of 7 logs the 5-10 event, while 10 falls only into the
				// 10-20 event because the second branch stops below 10.
				if (count > 0 && count < 5) {
					StatisticsV4Helper.onEvent("v4_guide", "【已下载】下载1-4本攻略的用户数");
				} else if (count >= 5 && count < 10) {
					StatisticsV4Helper.onEvent("v4_guide", "【已下载】下载5-10本攻略的用户数");
				}
				if (count >= 10 && count < 20) {
					StatisticsV4Helper.onEvent("v4_guide", "【已下载】下载10-20本攻略的用户数");
				}
				if (count >= 20) {
					StatisticsV4Helper.onEvent("v4_guide", "【已下载】下载20本攻略以上的用户数");
				}
			}
			break;
			default:
			break;
		}
	}

	@Override
	public void OPMStatusChanged(int status, NewOfflinePackage op) {
		// A null package with status 0 or 1 reloads at once. A changed package of type 1 only
		// flags a reload, and only when its domestic flag matches mIsChinaCity.
		if (op == null) {
			if (status == 1 || status == 0) {
				refreshData();
			}
		} else if (op.getType() == 1) {
			String sid = op.getId();
			boolean currentScenic = SceneRegionUtils.isChinaScene(sid);	// true means domestic
			if (currentScenic == mIsChinaCity) {
				// 只做标记，在界面恢复时再刷新
				mIsDataChanged = true;
			}
		}
	}
    
}
