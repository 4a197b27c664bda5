/*
 * Shows a paged list of scenes for one city id, loading pages through CityListData and appending
 * them to a list kept across view recreation. A request starts on the first onActivityCreated and
 * again whenever the list footer is clicked, either by the user or by the scroll listener once the
 * last row comes into view. DataStatusChanged receives each result, and onGetDataFinish merges the
 * rows, advances the page offset mPn and drops the footer once no more rows remain. Offline
 * package state from NewOfflinePackageManager is attached to every row after each load and each
 * package change. Tapping a row opens the scene overview unless its package is being upgraded.
 */
package com.baidu.travel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.CityListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.adapter.RaiderListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.RefreshController;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CityListAllFragment extends Fragment implements 
	View.OnClickListener, AdapterView.OnItemClickListener, LvyouData.DataChangedListener,
	NewOfflinePackageManager.OfflinePackageChangedListener{
    /**
     * Bundle key under which newInstant stores the city id, read back in onCreate.
     */
    private final static String CID = "cid";

    RaiderListAdapter mAdapter;

    private ArrayList<RaiderSceneData> mDatas;

    private CityListData mData;
    
    private String mCid;
    
    private FriendlyTipsLayout mFriendlyTipsLayout;

    ListView mListView;

    View mListFooter;

    View mLoadingTip;

    View mLoadingOngonig;

    /**
     * Set after the first page arrives from data target 2; while set, scrolling does not auto-load
     * and a footer click first shows the traffic tips dialog.
     */
    boolean mNeedCheckNet = false;
    
    /**
     * Values for mStatus passed to setEmptyStatus; any other value only updates mStatus.
     */
    private final static int STATUS_EMPTY = 11;

    private final static int STATUS_ERROR = 12;

    private final static int STATUS_LIST = 13;

    private NewOfflinePackageManager mOfflinePackageManager;

    private int mStatus = STATUS_LIST;

    /**
     * Offset of the next page to request, equal to the last page's pn plus rn; 0 means nothing has
     * loaded yet.
     */
    int mPn = 0;
    
	/**
	 * Limits the first request to the first onActivityCreated, so a recreated view reuses mDatas
	 * instead of reloading.
	 */
	private boolean mIsFirstCreate = true;
    
    /**
     * Puts the city id in the arguments bundle, where onCreate reads it, so it survives fragment
     * recreation.
     */
    static CityListAllFragment newInstant(String cid) {
    	Bundle bundle = new Bundle();
    	bundle.putString(CID, cid);
    	CityListAllFragment fragment = new CityListAllFragment();
    	fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle bundle = getArguments();
    	if (bundle != null) {
    		mCid = bundle.getString(CID);
    	}
    	if(null == mDatas) {
    		mDatas = new ArrayList<RaiderSceneData>();
    	}
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.citylist_detail_layout, null);
		mListView = (ListView) rootView.findViewById(R.id.list_all_place);
        mFriendlyTipsLayout = (FriendlyTipsLayout) rootView.findViewById(R.id.friendlyTipsLayout);
		// The footer is inflated once and reused when the view is recreated; it is added to each
		// new ListView.
		if (null == mListFooter) {
			mListFooter = inflater.inflate(R.layout.list_footer_layout, null);
			mLoadingTip = mListFooter.findViewById(R.id.loading_tip);
			mLoadingOngonig = mListFooter.findViewById(R.id.loading_ongoing);
		}
		mListView.addFooterView(mListFooter);
		mListFooter.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mOfflinePackageManager = NewOfflinePackageManager
				.getInstance(getActivity());
		// Registered here and removed in onDestroyView, so each view lifetime holds one
		// registration.
		mOfflinePackageManager.addOfflinePackageChangedListener(this);
		if (null == mAdapter) {
			mAdapter = new RaiderListAdapter(getActivity(), mDatas, null);
		}
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(mListScrollListener);
		if (mIsFirstCreate) {
			requestListData(0);
			mIsFirstCreate = false;
		}
	}

    /**
     * Replaces the current data source with a new one for page offset pn, unregistering the old
     * one first so its callbacks stop reaching this fragment. The choice between requestData and
     * forceRequest(1) depends on the mPn field, not on pn: 0 means no page has loaded yet.
     */
    final void requestListData(int pn) {
		if (null != mData) {
			mData.unregisterDataChangedListener(this);
		}
		mData = new CityListData(getActivity(), mCid);
        mData.setPn(pn);
        mData.registerDataChangedListener(this);
        showLoading(true);
        if (0 == mPn) {
            mData.requestData();
        }
        else {
            mData.forceRequest(1);
        }
    }
    
    /**
     * The footer spinner and tap tip are shown in opposite states; onClick and the scroll listener
     * read the spinner's visibility to avoid starting a second request.
     */
    private void showLoading(boolean isShow) {
        if (null != mLoadingOngonig) {
            mLoadingOngonig.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (null != mLoadingTip) {
        	mLoadingTip.setVisibility(isShow ? View.GONE : View.VISIBLE);
        }
    }
    
    /**
     * mStatus is recorded even when the views are not yet created.
     */
    private void setEmptyStatus(int status) {
        mStatus = status;
        if (null == mFriendlyTipsLayout || null == mListView) {
            return;
        }
        switch (status) {
        case STATUS_EMPTY:
            mListView.setVisibility(View.GONE);
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
            mFriendlyTipsLayout.setText(R.string.search_eara_list_empty);
            break;
        case STATUS_ERROR:
            mListView.setVisibility(View.GONE);
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(R.string.getdata_center_load_data_fail);
            break;
        case STATUS_LIST:
            mListView.setVisibility(View.VISIBLE);
            mFriendlyTipsLayout.hideTip();
            break;
        }
    }
    
	@Override
    public void onDestroyView() {
        // The adapter and mDatas stay on the fragment; only the ListView's reference to the
        // adapter is dropped.
        if (null != mListView) {
            mListView.setAdapter(null);
        }

        if (null != mOfflinePackageManager) {
            mOfflinePackageManager.removeOfflinePackageChangedListener(this);
        }
        super.onDestroyView();
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // Rows are looked up in mDatas by the row id passed in.
        if (id < 0 || id > mDatas.size()) {
            return;
        }
        RaiderSceneData bean = mDatas.get((int)id);
        if (null != bean) {
            NewOfflinePackage poiOfflinePackage = bean.getOfflinePackage();

            if (null != poiOfflinePackage) {
                // status 3: the offline package is being upgraded
                if (3 == poiOfflinePackage.getStatus()) {
                    DialogUtils.showToast(getString(R.string.tip_offline_in_upgrade), false);
                } else {
                    gotoSceneActivity(bean);
                }
            }
            else {
            	gotoSceneActivity(bean);
            }
        }
    }
    
    private void gotoSceneActivity(RaiderSceneData bean) {
        if (null != bean && null != getActivity()) {
            String sname = bean.getSceneName();
            Intent intent = new Intent(getActivity(), SceneOverviewActivity.class);
            intent.putExtra("sid", bean.getId());
            // The name extra is added only when it is non-empty.
            if (!TextUtils.isEmpty(sname)) {
                intent.putExtra("sname", sname);
            }
            getActivity().startActivity(intent);
        }
    }
    
	@Override
	public void onClick(View view) {
		// A visible spinner means a request is running, so clicks during loading are dropped.
		if (null == view || mLoadingOngonig.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!DialogUtils.checkNetWorkWithToast()) {
            return;
        }
        // Confirming the traffic dialog loads the next page and clears the flag; the negative
        // button leaves everything as it is.
        if (mNeedCheckNet) {
            DialogUtils.showNetWorkTrafficTips(getActivity(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestListData(mPn);
                    mNeedCheckNet = false;
                }

            }, new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });
        }
        else {
            requestListData(mPn);
        }
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int dataTargetState) {
		// Status 0 is success. Any other status shows the error page while no rows are loaded yet.
		showLoading(false);
        // The footer spinner is hidden for either outcome just above, so the footer can be tapped
        // again to retry or to load more.
        if (status == LvyouData.DATA_SUCCESS) {
			PerformanceTest.stop("citylist");
            // first page loaded from the network
            if (0 == mData.getPn() && 2 == mData.getDataTarget()) {
                mNeedCheckNet = true;
            }
            else {
                mNeedCheckNet = false;
            }
            onGetDataFinish();
        }
        else {
            if(DialogUtils.checkNetWorkWithToast()) {
            	showToast(2131690338);
            }
            // Rows already shown stay visible after a failed page; the error page appears only
            // when nothing has loaded.
            if (mDatas.isEmpty()) {
                setEmptyStatus(STATUS_ERROR);
            }
        }
    }
    
    private void showToast(int messageId) {
        if (null != getActivity()) {
            DialogUtils.showToast(messageId);
        }
    }
    
    private void onGetDataFinish() {
        if (null != mData) {
            ArrayList<RaiderSceneData> list = mData.getList();
            // Example: pn 0 and rn 20 give mPn 20, the offset the next footer click requests.
            mPn = mData.getPn() + mData.getRn();
            // An empty first page shows the empty tip; an empty later page only shows a toast.
            if (null == list || list.size() == 0) {
                if (mData.getPn() == 0) {
                    setEmptyStatus(STATUS_EMPTY);
                }
                else {
                    showToast(R.string.no_more_data);
                }
            }
            else {
		        // New rows are merged into mDatas through RefreshController, then offline state is
		        // attached before the adapter redraws.
		        RefreshController.addDataWithoutDuplicate(list, mDatas);
		        checkOfflinePackage();
		        mAdapter.notifyDataSetChanged();
            }
            // Example: total 45 with pn 40 and rn 20 gives 45 > 60 false, so the footer is removed
            // and scrolling stops requesting.
            checkFooter(mData.getTotal() > (mData.getPn() + mData.getRn()));
        }
    }
    
    /**
     * Walks every row in mDatas; it needs mOfflinePackageManager, which onActivityCreated sets
     * before any request.
     */
    final void checkOfflinePackage(){
        RaiderSceneData bean;
        NewOfflinePackage Nop;
        if (mDatas == null || mDatas.size() == 0) {
            return;
        }
        
		for (Iterator<RaiderSceneData> iterator = mDatas.iterator(); iterator
				.hasNext();) {
			bean = iterator.next();
			// status 1: the offline package manager is still initializing
			if (mOfflinePackageManager.getStatus() == 1) {
				bean.setCheckOfflineFinsh(false);
				continue;
			}

			bean.setCheckOfflineFinsh(true);
			// The package, or null, replaces whatever the row held before.
			Nop = mOfflinePackageManager.getOfflinePackage(bean.getId());
			bean.setOfflinePackage(Nop);
			if (null == Nop) {
				continue;
			}
			// Package URL and length are copied only when the package has a URL and the row has
			// none, so a URL already on the row is kept.
			if ((!SafeUtils.safeStringEmpty(Nop
					.getPackageUrl()))
					&& SafeUtils.safeStringEmpty(bean
							.getPackageUrl())) {
				bean.setPackageUrl(Nop
						.getPackageUrl());
				bean.updatePackageLength(Nop
						.getPackageLength());
				bean.setPackageExist(true);
			}
		}
	}
    
    /**
     * Only removes the footer and never re-adds it, though a recreated view adds it again in
     * onCreateView.
     */
    private void checkFooter(boolean isShow) {
        if (null != mListFooter && null != mListView && !isShow) {
        	mListView.removeFooterView(mListFooter);
        }
    }
    
	@Override
	public void OPMStatusChanged(int status
			, NewOfflinePackage offlinePackage) {
		// Rows are updated and the adapter notified on the main looper, where the list and adapter
		// are used.
		if (null != offlinePackage) {
			(new Handler(Looper.getMainLooper())).post(new Runnable() {
				public void run() {
					checkOfflinePackage();
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	    
    private AbsListView.OnScrollListener mListScrollListener = new AbsListView.OnScrollListener() {
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // True when the last item, the footer, is on screen; e.g. first 10, visible 5, total
            // 15.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount 
                    && null != mLoadingTip 
                    && null != mLoadingOngonig && null != mListView) {
                if (0 == mListView.getFooterViewsCount()) {
                    return ;
                }
                if (null == mListFooter) {
                    return ;
                }
                // Clicking the footer runs onClick, so auto-loading goes through the same checks
                // and cannot overlap a running request; while mNeedCheckNet is set it waits for a
                // tap instead.
                if (NetClient.isNetworkConnected() && mLoadingOngonig.getVisibility() != View.VISIBLE) {
                	if (!mNeedCheckNet && mLoadingTip.getVisibility() == View.VISIBLE) {
                		mListFooter.performClick();
                	}
                }
            }
        }
    };
}
