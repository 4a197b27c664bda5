package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.activity.LiveImageDetailActivity;
import com.baidu.travel.activity.LiveShowActivity;
import com.baidu.travel.data.LiveShowRequestData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.model.LiveShow;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;

/**
 * 此刻: the live photo and remark stream of a scene (sid), two items a row, loaded page by page
 * through LiveShowRequestData. An item opens the image detail pager over the items loaded.
 */
public class LiveShowFragment extends Fragment implements DataChangedListener, ReLoadListener {

    public static final String TAG = LiveShowFragment.class.getSimpleName();

    private String mSid;
    private String mLayer;
    private String mTitle;

    private TextView mTitleView;
    private GridView mGridView;
    private FriendlyTipsLayout mTipsLayout;
    private LiveShowFragment$LiveShowAdapter mAdapter;
    private LiveShowRequestData mData;
    private int mPn = 0;
    private boolean mHasMore = true;
    private boolean mLoading = false;

    /**
     * Opens the stream in LiveShowActivity; layer and title may be null.
     */
    public static void start(Context context, String sid, String layer, String title) {
        LiveShowActivity.start(context, sid, layer, title);
    }

    public static LiveShowFragment newInstance(String sid, String layer, String title) {
        LiveShowFragment fragment = new LiveShowFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        args.putString("layer", layer);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            mLayer = args.getString("layer");
            mTitle = args.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        mTitleView.setText(SafeUtils.safeStringEmpty(mTitle) ? "" : mTitle);
        root.addView(mTitleView);
        FrameLayout body = new FrameLayout(context);
        mGridView = new GridView(context);
        mGridView.setNumColumns(2);
        body.addView(mGridView);
        mTipsLayout = new FriendlyTipsLayout(context);
        body.addView(mTipsLayout);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        mAdapter = new LiveShowFragment$LiveShowAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                LiveImageDetailActivity.start(getActivity(), mAdapter.mListData, position);
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last row comes into view.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });

        mData = new LiveShowRequestData(getActivity(), mSid);
        mData.registerDataChangedListener(this);
        requestPage(0);
        mTipsLayout.showTip(TIP.TIP_LOADING);
    }

    @Override
    public void onDestroyView() {
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
            mData = null;
        }
        super.onDestroyView();
    }

    private void requestPage(int pn) {
        mLoading = true;
        mData.setPn(pn);
        mData.requestData();
    }

    final void loadMore() {
        if (!mLoading && mHasMore && mData != null) {
            requestPage(mPn);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int extra) {
        mLoading = false;
        if (getActivity() == null || mData == null) {
            return;
        }
        mTipsLayout.hideTip();
        if (status == 0) {
            LiveShow live = mData.getData();
            if (live != null) {
                if (live.list != null) {
                    mAdapter.addAll(live.list);
                }
                // The next page starts after the items this page returned.
                mPn = live.pn + (live.list != null ? live.list.size() : 0);
                mHasMore = live.list != null && !live.list.isEmpty() && mPn < live.total;
                if (SafeUtils.safeStringEmpty(mTitle) && !SafeUtils.safeStringEmpty(live.sname)) {
                    mTitleView.setText(live.sname);
                }
            } else {
                mHasMore = false;
            }
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() == 0) {
                mTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
            }
        } else if (mAdapter.getCount() == 0) {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                mTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
            }
        }
    }

    @Override
    public void reLoad() {
        if (mData != null) {
            mTipsLayout.showTip(TIP.TIP_LOADING);
            requestPage(mPn);
        }
    }
}
