/*
 * Lists the food guides of one destination and pages through them as the user scrolls.
 * onViewCreated wires a two-line ArrayAdapter over mItems, registers for results and asks for the
 * first page. Each answer to DataStatusChanged appends its entries, and onScroll asks for the next
 * page once the last row is visible and more data exists. mLoading is the only guard against
 * overlapping requests. onDestroyView detaches the listener and cancels the request so late
 * answers stop arriving.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.travel.data.CateStrategyListData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.CateStrategyDataModel;
import com.baidu.travel.model.CateStrategyDataModel.CateEntity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;

/**
 * 美食攻略: the food guides (cate catalogue) of a destination (argument sid), page by page through
 * CateStrategyListData. A guide opens its detail page (CateStrategyDetailFragment).
 */
public class CateStrategyListFragment extends TipsListFragment implements DataChangedListener, ReLoadListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private String mSid;
    private CateStrategyListData mData;
    private ArrayAdapter<CateEntity> mAdapter;
    private final ArrayList<CateEntity> mItems = new ArrayList<CateEntity>();
    /**
     * True from a request until its answer reaches DataStatusChanged; onScroll starts no new page
     * while it is set.
     */
    private boolean mLoading;

    public static CateStrategyListFragment newInstance(Bundle args) {
        CateStrategyListFragment fragment = new CateStrategyListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSid = getArguments().getString("sid");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        mAdapter = new ArrayAdapter<CateEntity>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                CateEntity item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        StringUtils.isEmpty(item.desc) ? "" : item.desc);
                return row;
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mData = new CateStrategyListData(getActivity());
        mData.setDestinationSid(mSid);
        // The listener is registered before the first request is sent, so that request's answer
        // cannot be missed.
        mData.registerDataChangedListener(this);
        mTipsLayout.showLoading(true);
        mLoading = true;
        mData.requestData(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        // Cleared before the activity check, so a late answer that arrives after detaching still
        // unlocks paging.
        mLoading = false;
        if (getActivity() == null) {
            return;
        }
        mTipsLayout.showLoading(false);
        CateStrategyDataModel data = mData.getData();
        if (status == LvyouData.DATA_SUCCESS && data != null) {
            if (data.list != null) {
                // Pages accumulate: each answer's list is added after the items already shown.
                mItems.addAll(data.list);
            }
            mAdapter.notifyDataSetChanged();
            if (mItems.isEmpty()) {
                mTipsLayout.showEmptyPage();
            }
        } else if (mItems.isEmpty()) {
            if (error == 20485) {
                mTipsLayout.showNetworkError(true);
            } else {
                mTipsLayout.showLoadFailed(true);
            }
        }
    }

    @Override
    public void reLoad() {
        mTipsLayout.showLoading(true);
        mLoading = true;
        // Passes the same flag as the first request only while nothing is listed. With items
        // already shown, it matches the call onScroll makes for the next page.
        mData.requestData(mItems.isEmpty());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with 20 rows, the first visible at 13 and 7 visible, 13 + 7 >= 20, so the next
        // page is requested unless one is already loading or moreDataValid reports none left.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mLoading && mData != null && mData.moreDataValid()) {
            mLoading = true;
            mData.requestData(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CateEntity item = mItems.get(position);
        Bundle args = new Bundle();
        args.putString("sid", mSid);
        // The detail page receives the destination sid and the guide's bk_sid.
        args.putInt(CateStrategyDetailFragment.BUNDLE_PARAMS_BKSID, item.bk_sid);
        CateStrategyDetailFragment.launchWithActivity(getActivity(), args);
    }
}
