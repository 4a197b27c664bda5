/*
 * Shows a user's collected items in a paged list backed by StorePageData, with StorePageAdapter
 * handling taps and long presses. onViewCreated wires the list and starts the first page. Each
 * result arrives in DataStatusChanged, which appends the page to the adapter and picks a tip for
 * an empty, offline or failed state. Scrolling to the end asks for the next page, and reLoad
 * clears everything and starts again from the first page.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.StorePageData;
import com.baidu.travel.ui.adapter.StorePageAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.NetworkUtils;

/**
 * The collected items (notes, albums, destinations, activities) of a user (uid), page by page
 * through StorePageData. StorePageAdapter opens an item on a tap and offers to remove it on a
 * long press.
 */
public class StorePageFragment extends TipsListFragment implements DataChangedListener, ReLoadListener,
        AbsListView.OnScrollListener {

    private String mUid;
    private StorePageData mData;
    private StorePageAdapter mAdapter;
    /**
     * Set by load and cleared by a result or by release; onScroll and onSceneComment start no
     * request while it is set.
     */
    private boolean mLoading = false;
    /**
     * Reflects only the latest result.
     */
    private boolean mLoadFailed = false;

    public static StorePageFragment newInstance(String uid) {
        StorePageFragment fragment = new StorePageFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUid = getArguments().getString("uid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        mAdapter = new StorePageAdapter(getActivity(), mUid);
        mAdapter.setPageErrorTipsView(mTipsLayout);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setOnItemLongClickListener(mAdapter);
        mListView.setOnScrollListener(this);

        mData = new StorePageData(getActivity(), mUid);
        mData.registerDataChangedListener(this);
        // The loading tip covers the empty list until the first result hides it.
        mTipsLayout.showTip(TIP.TIP_LOADING);
        load(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    private void load(boolean fromBegin) {
        mLoading = true;
        mData.loadData(fromBegin);
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int extra) {
        // The flags are updated before the activity check, so isLoading and isLoadFailed stay
        // right even after the activity is gone.
        mLoading = false;
        mLoadFailed = status != LvyouData.DATA_SUCCESS;
        if (getActivity() == null) {
            return;
        }
        mTipsLayout.hideTip();
        if (status == LvyouData.DATA_SUCCESS) {
            // Each successful page is appended; only reLoad empties the adapter, so items build up
            // across pages.
            if (mData.getmInfoBaseList() != null) {
                mAdapter.addTomInfoBaseList(mData.getmInfoBaseList());
            }
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() == 0) {
                mTipsLayout.showTip(TIP.TIP_EMPTY_PAGE, true);
            }
        } else if (mAdapter.getCount() == 0) {
            // Reached only when nothing is listed; a failed later page keeps the items already
            // shown and shows no tip.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                mTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** Whether the last request failed. */
    public boolean isLoadFailed() {
        return mLoadFailed;
    }

    /** Stops listening to the favourites and cancels the pending request. */
    public void release() {
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
        // Cleared here because, with the listener removed, no result can clear it, and onScroll
        // would otherwise stay blocked.
        mLoading = false;
    }

    /** A scene's comments changed: the shown favourites are loaded again. */
    public void onSceneComment(String poiId, String poiName, String cid) {
        // Skipped while a request runs, so a comment change during loading does not start a second
        // load.
        if (mAdapter != null && mData != null && !mLoading) {
            reLoad();
        }
    }

    @Override
    public void reLoad() {
        mTipsLayout.showTip(TIP.TIP_LOADING);
        // Emptied first so the fresh first page is not appended to the old items.
        mAdapter.clear();
        load(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page is loaded when the last row comes into view, until the data ends.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mLoading && mData != null && !mData.isDataEnd()) {
            // With rows 10 to 14 visible out of 15, 10 + 5 >= 15 holds, so the next page is asked
            // for with fromBegin false.
            load(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
