/*
 * Shows a paged list of picture albums for one scene id and opens an album's detail page when a
 * row is tapped. onCreate reads the arguments set by newInstance, and onViewCreated builds the
 * title, tip layout, footer and scroll listener. onActivityCreated creates the
 * ScenePictureAlbumData source, the list and the adapter once, then starts the first request.
 * refreshData and loadMoreData set mPn and call requestData, and the answer comes back through
 * DataStatusChanged into onTaskFinish, which merges the page into mList and settles the loading
 * and empty states. mIsRefresh, mIsLoading, mPn and mTotal are shared by all these steps and
 * decide whether a page replaces the list or extends it.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.ScenePictureAlbumData;
import com.baidu.travel.manager.PictureAlbumListHelper;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.model.PictureAlbumAbstract;
import com.baidu.travel.model.ScenePictureAlbumModel;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.adapter.TravelAlbumListAdapter;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;

import java.util.ArrayList;

public class GuidePAListFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener {
    /**
     * Argument key, also read in onViewCreated to show or hide the title bar; the title bar shows
     * when the key is absent.
     */
    public static final String ARGS_SHOW_TITLE = "show_title";

    private String mSid;
    private String mSname;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    /**
     * 发起过请求后置为true，在onActivityCreated时，通过这个字段避免重复请求
     */
    private boolean mHasEverRequest = false;
    /**
     * True for a first-page request and false for load-more; onTaskFinish clears the list only
     * when it is true, and showLoading uses it to pick the full-page spinner or the footer.
     */
    private boolean mIsRefresh = true;
    private ArrayList<PictureAlbumAbstract> mList;
    TravelAlbumListAdapter mAdapter;
    /**
     * Set only through showLoading; the scroll listener starts no load-more while it is true, and
     * onActivityCreated uses it to show again a request that is still running when the view is
     * recreated.
     */
    boolean mIsLoading = false;
    /**
     * Read from the load_online argument; when false, a non-Wi-Fi connection can make
     * onActivityCreated ask the user before loading.
     */
    private boolean mIsLoadOnline = true;
    /**
     * Set to true by goonLoad once the user accepts using mobile data, so the prompt is not shown
     * again for this instance.
     */
    private boolean mIsAllowUsingCelular = false;
    /**
     * Item count reported by the server; it stays at Integer.MAX_VALUE until a response carries a
     * valid total, so paging is not cut short before then.
     */
    int mTotal = Integer.MAX_VALUE;
    /**
     * Offset of the requested page: 0 on refresh, and the current list size on load-more.
     */
    private int mPn = 0;
    private View mNetworkRequire;
    ListView mListView;
    private LoadMoreFooter mFooter;
    private ScenePictureAlbumData mData;

    /**
     * Packs the arguments under the keys that onCreate and onViewCreated read back.
     */
    public static GuidePAListFragment newInstance(String sid, String sname, boolean showTitle, boolean isOnline) {
        GuidePAListFragment pal = new GuidePAListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sid", sid);
        bundle.putString("sname", sname);
        bundle.putBoolean(ARGS_SHOW_TITLE, showTitle);
        bundle.putBoolean("load_online", isOnline);
        pal.setArguments(bundle);
        return pal;
    }

    /**
     * Handles both the data callback and local failures; a null obj means no data, which leaves
     * mList and mTotal unchanged.
     */
    private void onTaskFinish(ScenePictureAlbumModel obj) {
        System.out.println("ScenePictureAlbumActivity.onTaskFinish()");
        ArrayList<PictureAlbumAbstract> items = null;
        if (obj != null) {
            items = obj.pictravel_list;
            try {
                // A total that is empty, negative or not a number keeps the previous mTotal; for
                // example, a total of "35" sets mTotal to 35.
                if (!TextUtils.isEmpty(obj.total)) {
                    int total = Integer.parseInt(obj.total);
                    if (total >= 0) {
                        mTotal = total;
                    }
                }
            } catch (NumberFormatException e) {
                // 保留原有的总数
            }
        }

        // A failed load-more past the end, for example mPn 40 with mTotal 40, tells the user the
        // last page has been reached.
        if (items == null && !mIsRefresh && mPn >= mTotal) {
            showToast(R.string.net_reach_last_page);
        }

        if (mList != null && mAdapter != null && items != null) {
            // A refresh replaces the old rows, while a load-more keeps them and adds the new page.
            if (mIsRefresh){
                mList.clear();
            }
                 
            PictureAlbumListHelper.combineOnlineList(mList, items);
            mAdapter.notifyDataSetChanged();
        }

        // Once the list holds the server total, for example 35 of 35, the footer stays hidden.
        if (mTotal <= mList.size()) {
            mFooter.showFooter(false);
        }
        showEmptyView(mList == null || mList.size() <= 0, false);
        showLoading(false);
    }

    private void showLoading(boolean isLoading) {
        // Recorded before the null check so the flag stays correct even after onDestroyView has
        // cleared the views.
        mIsLoading = isLoading;
        if (mFriendlyTipsLayout == null || mFooter == null) {
            return;
        }

        if (isLoading) {
            // A refresh covers the page with the tips layout's spinner; a load-more keeps the rows
            // visible and shows the footer spinner instead.
            if (mIsRefresh) {
                mFooter.showFooter(false);
                mFriendlyTipsLayout.showLoading(true);
            } else {
                mFriendlyTipsLayout.showLoading(false);
                mFooter.setLoading(true);
            }
        } else {
            mFooter.showFooter(false);
            mFriendlyTipsLayout.showLoading(false);
        }
    }

    private void showEmptyView(boolean isEmpty, boolean isNetNotAvailable) {
        if (mFriendlyTipsLayout == null) {
            return;
        }

        // The network tip is chosen only when the caller found no connection; otherwise an empty
        // list gets the empty-page tip.
        if (isEmpty) {
            if (isNetNotAvailable) {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE, true);
            } else {
                mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE, true);
            }
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    private void showToast(int resId) {
        DialogUtils.showToast(resId);
    }

    @Override
    public void onResume() {
        StatisticsHelper.onEvent("v4_guide_detail", "【攻略详情】画册展现量");
        super.onResume();
        LvStatistics.getInstance().logSrc(getActivity(), "album_list");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_pictures_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean showTitle = bundle.getBoolean(ARGS_SHOW_TITLE, true);
            View viewTitle = view.findViewById(R.id.layout_title);
            viewTitle.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        }

        view.findViewById(R.id.backButton).setOnClickListener(this);
        // mSname is set in onCreate, which runs before this method.
        if (!TextUtils.isEmpty(mSname)) {
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(mSname + "画册");
        }

        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);

        mNetworkRequire = view.findViewById(R.id.network_require);
        view.findViewById(R.id.goon).setOnClickListener(this);

        mFooter = new LoadMoreFooter(getActivity());
        mFooter.showFooter(false);
        mFooter.setOnClickListener(this);

        mListView = (ListView) view.findViewById(R.id.list);
        // The footer is added here, before onActivityCreated sets the adapter.
        mListView.addFooterView(mFooter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0) {
                    // True when the last row, counting the footer, is on screen.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        // An empty adapter never triggers load-more, so the first page comes only
                        // from refreshData.
                        if (mListView != null && mAdapter != null && mAdapter.getCount() < mTotal
                                && mAdapter.getCount() > 0 && !mIsLoading) {
                            // 还有未下载的数据，而且当前不处于下载状态，就加载更多
                            if (!HttpUtils.isNetworkConnected()) {
                                DialogUtils.showToast("连接网络查看更多精彩画册！");
                            } else {
                                loadMoreData();
                            }
                        }
                    }
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The data source, list and adapter outlive view recreation, so they are built only once;
        // the listener registered here is removed in onDestroy.
        if (mData == null) {
            mData = new ScenePictureAlbumData(getActivity(), mSid);
            mData.registerDataChangedListener(this);
        }
        if (mList == null) {
            mList = new ArrayList<PictureAlbumAbstract>();
        }

        if (mListView != null) {
            if (mAdapter == null) {
                mAdapter = new TravelAlbumListAdapter(this, mList, false);
            }
            // The adapter is attached again each time because onDestroyView detaches it from the
            // old ListView.
            mListView.setAdapter(mAdapter);
            // In offline mode, before the user has approved mobile data and before any request, a
            // non-Wi-Fi connection with the tip preference on shows the network_require panel and
            // waits for the goon button instead of loading.
            if (!mIsLoadOnline && !mIsAllowUsingCelular && !mHasEverRequest) {
                boolean toast = PreferenceHelper.getShouldShowNetWorkTips(BaiduTravelApp.getContext());
                if (!DeviceInfo.isWifi() && toast) {
                    mNetworkRequire.setVisibility(View.VISIBLE);
                } else if (!mHasEverRequest && NetworkUtils.isNetworkConnected(getActivity())) {
                    refreshData();
                } else {
                    // When no new request starts, a request that is still running is shown again;
                    // otherwise the empty state is shown, with the network tip when there is no
                    // connection.
                    if (mIsLoading) {
                        showLoading(true);
                    } else {

                        boolean notAvalible = false;
                        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getActivity());
                        if (!isNetworkConnected) {
                            notAvalible = true;
                        }
                        showEmptyView(mList == null || mList.size() <= 0, notAvalible);
                    }
                }
            } else if (!mHasEverRequest && NetworkUtils.isNetworkConnected(getActivity())) {
                refreshData();
            } else {
                if (mIsLoading) {
                    showLoading(true);
                } else {
                    boolean notAvalible = false;
                    boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getActivity());
                    if (!isNetworkConnected) {
                        notAvalible = true;
                    }
                    showEmptyView(mList == null || mList.size() <= 0, notAvalible);
                }
            }
        }
    }

    private void goonLoad() {
        // Remembers the approval so that onActivityCreated skips the prompt on later view
        // creations.
        mIsAllowUsingCelular = true;
        if (mNetworkRequire != null)
            mNetworkRequire.setVisibility(View.GONE);

        // Follows the same fallback as onActivityCreated, now that the prompt has been answered.
        if (!mHasEverRequest && NetworkUtils.isNetworkConnected(getActivity())) {
            refreshData();
        } else {
            if (mIsLoading) {
                showLoading(true);
            } else {
                boolean notAvalible = false;
                boolean isNetworkConnected = NetworkUtils.isNetworkConnected(getActivity());
                if (!isNetworkConnected) {
                    notAvalible = true;
                }
                showEmptyView(mList == null || mList.size() <= 0, notAvalible);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSid = getArguments().getString("sid");
        mSname = getArguments().getString("sname");
        mIsLoadOnline = getArguments().getBoolean("load_online", true);
    }

    @Override
    public void onDestroyView() {
        // Detaching the adapter lets go of the old ListView; mAdapter itself is kept for the next
        // view.
        if (mListView != null) {
            mListView.setAdapter(null);
        }
        mFriendlyTipsLayout = null;
        mListView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onActivityCreated.
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.backButton:
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
            break;
        case R.id.goon:
            goonLoad();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Uses the row id as an index into mList; the range check drops any id outside the list,
        // such as a negative one.
        if (mList != null && id >= 0 && id < mList.size()) {
            PictureAlbumAbstract aha = mList.get((int) id);
            if (aha != null) {
                PictureAlbumDetailActivity.start(getActivity(), aha);
            }
        }
    }

    private void refreshData() {
        // Setting mHasEverRequest stops onActivityCreated and goonLoad from starting a second
        // first-page request.
        mIsRefresh = true;
        showLoading(true);
        mHasEverRequest = true;
        mPn = 0;
        // 判断网络状态
        if (HttpUtils.isNetworkConnected()) {
            mData.setPn(mPn);
            mData.requestData();
        } else {
            // Weak Network.
            onTaskFinish(null);
            showToast(R.string.network_error);
        }
    }

    /**
     * load data for list
     */
    final void loadMoreData() {
        mIsRefresh = false;
        showLoading(true);
        // The next offset is the number of rows held: with 20 rows and mTotal 35, offset 20 is
        // requested; with 35 rows the request is skipped and the last-page toast is shown.
        mPn = mList == null ? 0 : mList.size();
        if (mPn >= mTotal) {
            showLoading(false);
            showToast(R.string.net_reach_last_page);
        } else if (HttpUtils.isNetworkConnected()) {
            // request data from network
            mData.setPn(mPn);
            mData.requestData();
        } else {
            // Weak Network.
            onTaskFinish(null);
            showToast(R.string.network_error);
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask request, int what, int result) {
        System.out.println("ScenePictureAlbumActivity.DataStatusChanged()");
        // Only what == LvyouData.DATA_SUCCESS counts as success. Any other value goes down the failure path with no
        // data.
        if (what == LvyouData.DATA_SUCCESS) {
            // mData.getData() is read only on success, and the result argument is not used.
            onTaskFinish(mData.getData());
        } else {
            onTaskFinish(null);
        }
    }

    @Override
    public void reLoad() {
        if (HttpUtils.isNetworkConnected()) {
            // Hides the tip first so that the refresh spinner can be seen.
            showEmptyView(false, false);
            refreshData();
        } else {
            // Weak Network.
            showToast(R.string.network_error);
        }
    }
}
