/*
 * Base screen for a filterable list of places, either POI items or hot scenes depending on mType,
 * with a type-and-sort filter widget, a paging footer and loading tips. Online, it first fetches
 * filter tags from FilterTagsData when the widget is shown, then pages list data from
 * RecommendData and re-requests from the server on every filter change. Offline, it derives the
 * tags from the first loaded data and filters and sorts that data locally through a
 * FilterInterface, asking MyLocation for a position first when sorting by distance and falling
 * back to the server when no local scene matches. Results from every path land in the shared
 * adapter, and mTotal against the adapter count decides whether more pages are offered. Subclasses
 * supply row views through setupView and may override the protected hooks.
 */
package com.baidu.travel.ui;

import com.baidu.travel.model.HotScene;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.data.LvyouData;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.FilterTagsData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.RecommendData;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.FilterTags.SortItem;
import com.baidu.travel.model.FilterTags.TagItem;
import com.baidu.travel.model.HotScene.HotSceneItem;
import com.baidu.travel.model.HotScene.HotSceneList;
import com.baidu.travel.model.PoiListModel.Data;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.DeviceInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.MyLocation;
import com.baidu.travel.util.MyLocation.OnGetLocationListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class FilterBaseFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, LvyouData.DataChangedListener,
        FilterWidget.OnFilterListener, View.OnTouchListener {

    /**
     * Values of FilterTag.mTagType that onFilterTabClick switches on; setupFilterTags assigns them
     * to the type group and the sort group.
     */
    private static final int TAB_TYPE = 0;
    private static final int TAB_SORT = 1;

    public static final String KEY_TYPE = "type";

    public static final String DEFAULT_SORT_TAG = "default";

    /**
     * Sort field names; they are compared with SortItem.sort_field and passed to
     * RecommendData.setSort.
     */
    public static final String SORT_TAG_RATE = "rating";
    public static final String SORT_TAG_PRICE = "price";
    public static final String SORT_TAG_DISTANCE = "distance";

    ListView mListView = null;
    /**
     * Item kind; TYPE_SCENE means HotScene items and a HotSceneItemFilter, any other value means
     * PoiListModel items and a RecommendItemFilter.
     */
    int mType = RecommendData.TYPE_SCENE;
    // filter tag list
    FilterTags mFilterTags = null;

    // selected filters
    private String mFilterType = null;
    /**
     * Current sort field, defaulting to rating and replaced on each filter change.
     */
    String mFilterSort = SORT_TAG_RATE;

    protected String mParentId = null;
    protected String mSId = null; // scene id

    /**
     * Kept across view re-creation, so rows survive when the fragment's view is rebuilt.
     */
    protected FilterBaseFragment$FilterBaseAdapter mAdapter = null;
    RecommendData mRecommendData = null;

    private FilterWidget mFilter = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;
    private View mFooterView = null;

    private View mPlaceHolder = null;

    /**
     * Only the one matching mType is created in onCreate; the other stays null.
     */
    FilterBaseFragment$FilterInterface<PoiListModel.PoiItem> mRecommendFilter;
    FilterBaseFragment$FilterInterface<HotScene.HotSceneItem> mHotSceneFilter;

    private LvyouData.DataChangedListener mFilterTagsListener;
    FilterTagsData mFilterTagsData = null;
    View mLoadingTip = null;
    View mLoadingOngonig = null;
    private List<FilterWidget.FilterTag> mSelected = null;
    /**
     * Total reported for the current filter; the footer's more tip shows while the adapter holds
     * fewer items.
     */
    int mTotal = 0;
    /**
     * From the loadonline argument; false switches filtering and sorting to local data.
     */
    protected boolean mIsOnline = true;
    private boolean IsDistSortReq = false;
    /**
     * First offline scene page, kept for local type filtering and per-tag counts.
     */
    private HotScene.HotSceneList mOfflineHotSceneList = null;
    /**
     * True between starting a load-more request and its callback, so onDataSuccess merges scenes
     * instead of replacing them.
     */
    boolean mIsLoadMore = false;
    /**
     * Offline mode: number of scenes already fetched from the server by load-more, used as the
     * page for the next one.
     */
    private int mOnlineCount = 0;

    private String mIsChina;

    private float mDownX, mDownY;
    /**
     * Minimum vertical movement before onTouch treats a gesture as a scroll.
     */
    private int mTouchSlop;

    /**
     * Builds one list row; FilterBaseAdapter.getView calls it for every position.
     */
    protected abstract View setupView(int position, View convertView,
                                      ViewGroup parent);

    /**
     * Starts the first page request once filter tags are known, using the selected sort, the page
     * size from getRn and at most one type tag. A new RecommendData replaces the previous one on
     * each request, so onDestroy cancels only the latest.
     */
    final void onGetFilterTags() {
        // request data list
        mRecommendData = new RecommendData(BaiduTravelApp.getContext(), mParentId, mSId,
                mType);

        mRecommendData.setSort(mFilterSort);
        mRecommendData.setRn(getRn());
        if (mFilterType != null) {
            String[] tags = new String[1];
            tags[0] = mFilterType;
            mRecommendData.setTags(tags);
        } else {
            mRecommendData.setTags(null);
        }
        mRecommendData.registerDataChangedListener(this);
        mRecommendData.requestData();
    }

    /**
     * Requests the next page and shows the footer's progress view. Without a network it only
     * toasts and stops the loading tip. Offline on a non-Wi-Fi network it asks the user first
     * through the traffic dialog; confirming sends the request, declining hides progress and
     * re-evaluates the more tip.
     */
    final void loadMoreData() {
        if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            ((BaseActivity) getActivity())
                    .showToast(getString(R.string.error_general));
            showLoading(false);
            return;
        }
        // A visible progress view means a load-more is already running, so a second call returns
        // here instead of sending a duplicate request.
        synchronized (mListView) {
            if (mLoadingOngonig.getVisibility() == View.VISIBLE)
                return;
        }
        // request data list
        mRecommendData = new RecommendData(BaiduTravelApp.getContext(), mParentId, mSId,
                mType);

        mRecommendData.setSort(mFilterSort);
        if (mFilterType != null) {
            String[] tags = new String[1];
            tags[0] = mFilterType;
            mRecommendData.setTags(tags);
        } else {
            mRecommendData.setTags(null);
        }
        // Offline paging requests a count derived from the local tag count and uses mOnlineCount
        // as the page; online paging uses the adapter count. Example: 20 local scenes for the tag
        // give rn 30, while 8 give the minimum of 15. mFilterTags must be non-null whenever the
        // offline list exists.
        if (!mIsOnline) {
            int count = 0;
            if (mOfflineHotSceneList != null) {
                String tag = mFilterTags.getTagNameById(mFilterType);
                count = mOfflineHotSceneList.getCountByTag(tag);
                if (count >= 15)
                    count += 10;
                else
                    count = 15;
            } else
                count = 15;
            mRecommendData.setRn(count);
            mRecommendData.setPage(mOnlineCount);
        } else
            mRecommendData.setPage(mAdapter.getCount());

        mRecommendData.registerDataChangedListener(this);

        // Online mode, or offline on Wi-Fi, requests straight away; only offline on another
        // network reaches the dialog.
        if (mIsOnline || DeviceInfo.isWifi()) {
            mIsLoadMore = true;
            mLoadingTip.setVisibility(View.GONE);
            mLoadingOngonig.setVisibility(View.VISIBLE);
            mRecommendData.forceRequest(LvyouData.TARGET_SERVER);
            if (mType == RecommendData.TYPE_SCENE)
                StatisticsHelper.onEvent(
                        "V2_scene_page", "\u4e0a\u62c9\u52a0\u8f7d\u6b21\u6570");
            return;
        }

        DialogUtils.showNetWorkTrafficTips(getActivity(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsLoadMore = true;
                        mLoadingTip.setVisibility(View.GONE);
                        mLoadingOngonig.setVisibility(View.VISIBLE);
                        mRecommendData.forceRequest(LvyouData.TARGET_SERVER);
                        if (mType == RecommendData.TYPE_SCENE)
                            StatisticsHelper.onEvent(
                                    "V2_scene_page", "\u4e0a\u62c9\u52a0\u8f7d\u6b21\u6570");
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsLoadMore = false;
                        showLoading(false);
                        mLoadingOngonig.setVisibility(View.GONE);
                        checkMoreData();
                    }

                });
    }

    /**
     * Returns the footer built in onCreateView; subclasses may override it.
     */
    protected View getFooterView() {
        return mFooterView;
    }

    /**
     * Override to return false to disable load-more on scroll and the more tip.
     */
    protected boolean showMoreFooter() {
        return true;
    }

    /**
     * Override to return false to keep the filter widget and its placeholder hidden and to skip
     * fetching filter tags.
     */
    protected boolean showFilterWidget() {
        return true;
    }

    /**
     * Page size passed to the first request only.
     */
    protected int getRn() {
        return RecommendData.PAGE_COUNT;
    }

    /**
     * Reads scene id, online flag, ischina and parent id from the arguments; without arguments the
     * defaults stay, so the fragment runs online.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceTest.start("filter base");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSId = bundle.getString("keysceneid");
            mIsOnline = bundle.getBoolean("loadonline", true);
            mIsChina = bundle.getString("ischina");
            mParentId = bundle.getString("scene_parent_id");
        }

        if (mAdapter == null)
            mAdapter = new FilterBaseFragment$FilterBaseAdapter(this);

        // The filter implementation is chosen from mType as it stands when onCreate runs.
        if (mType != RecommendData.TYPE_SCENE)
            mRecommendFilter = new FilterBaseFragment$RecommendItemFilter();
        else
            mHotSceneFilter = new OfflineSceneListFragment.HotSceneItemFilter();
        mFilterTagsData = new FilterTagsData(BaiduTravelApp.getContext());

        ViewConfiguration conf = ViewConfiguration.get(BaiduTravelApp.getContext());
        mTouchSlop = conf.getScaledTouchSlop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new footer is inflated for each view, and clicks on it go to onClick.
        View footer = View.inflate(getActivity(), R.layout.footer_view_item,
                null);
        footer.setOnClickListener(this);
        mFooterView = footer;

        mLoadingTip = mFooterView.findViewById(R.id.loading_tip);
        mLoadingOngonig = mFooterView.findViewById(R.id.loading_ongoing);

        // Inflated without a parent, so the container's layout params are not applied to the root.
        return inflater.inflate(R.layout.listview_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.listview_layout);
        mPlaceHolder = view.findViewById(R.id.placeholder);
        mFilter = (FilterWidget) view.findViewById(R.id.filter_widget);
        mFilter.setFilterListener(this);

        mFriendlyTipsLayout = (FriendlyTipsLayout) view
                .findViewById(R.id.friendly_tip);

        // When the view is rebuilt while the adapter already holds rows, the footer and adapter
        // are reattached at once; otherwise onDataSuccess attaches them when data first arrives.
        // The footer goes in before setAdapter, which ListView requires before API level 19.
        if (mAdapter.getCount() > 0) {
            mListView.addFooterView(getFooterView());
            mListView.setAdapter(mAdapter);
        }
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, including the footer, is on screen; requests stop once
                // the adapter holds mTotal items or a load is in progress.
                if (showMoreFooter() && totalItemCount > 0
                        && (firstVisibleItem + visibleItemCount == totalItemCount)
                        && HttpUtils.isNetworkConnected()) {
                    synchronized (mListView) {
                        if (mLoadingOngonig.getVisibility() == View.VISIBLE)
                            return;
                    }
                    if (mAdapter == null || mAdapter.getCount() >= mTotal)
                        return;
                    loadMoreData();
                }
            }
        });
        mListView.setOnTouchListener(this);
        checkMoreData();
        // Offline with no tags yet, the filter stays hidden until onDataSuccess derives tags from
        // the first page.
        if (!mIsOnline && mFilterTags == null) {
            mFilter.setVisibility(View.GONE);
            mPlaceHolder.setVisibility(View.GONE);
        }
    }

    final void showLoading(boolean loading) {
        mFriendlyTipsLayout.showLoading(loading);
    }

    /**
     * textResId -1 keeps the tip's current text.
     */
    final void showLoadFailed(boolean failed, int textResId) {
        if (failed) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
            if (textResId != -1)
                mFriendlyTipsLayout.setText(textResId);
        } else
            mFriendlyTipsLayout.hideTip();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Online, tags are fetched first and the list request is chained from their success
        // callback; offline or with tags already loaded, the list is requested directly only when
        // the adapter is empty, so a recreated view does not reload.
        if (mFilterTags == null && mIsOnline && showFilterWidget()) {
            showLoading(true);
            mFilterTagsData.setSceneId(mSId);

            mFilterTagsListener = new LvyouData.DataChangedListener() {

                @Override
                public void DataStatusChanged(LvyouData.RequestTask task, int status,
                        int errCode) {
                    // The callback can arrive after the fragment left its activity, when getString
                    // and the views are no longer usable.
                    if (getActivity() == null)
                        return;

                    switch (status) {
                    case LvyouData.DATA_NET_ERROR:
                        showLoading(false);
                        showLoadFailed(true, R.string.list_error_text);
                        if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext()))
                            DialogUtils.showToast(getString(R.string.error_general),
                                    false);
                        break;
                    // The widget is set up from the new tags before the first page is requested.
                    case LvyouData.DATA_SUCCESS:
                        mFilterTags = mFilterTagsData.getData();
                        setupFilterTags();
                        onGetFilterTags();
                        break;
                    }
                }
            };
            mFilterTagsData.requestData();
            mFilterTagsData.registerDataChangedListener(mFilterTagsListener);
        } else {
            // setupFilterTags returns early while mFilterTags is null, so offline the widget waits
            // for onDataSuccess.
            setupFilterTags();
            if (mAdapter.getCount() <= 0) {
                showLoading(true);
                onGetFilterTags();
            }
        }
    }

    /**
     * Sorts tags and sort options in place before they become widget items; called only for tags
     * derived offline.
     */
    private void sortFilterTags() {
        if (mFilterTags != null && mFilterTags.data != null) {
            FilterTags.TagItem[] tags = mFilterTags.data.tags;
            if (tags != null && tags.length > 0)
                Arrays.sort(tags, new FilterBaseFragment$TagItemComparator(this, mType));
            FilterTags.SortItem[] sorts = mFilterTags.data.sorts;
            if (sorts != null && sorts.length > 0)
                Arrays.sort(sorts, new FilterBaseFragment$SortItemComparator(this, mType));
        }
    }

    /**
     * Builds the widget's type group and sort group from mFilterTags, then restores the previous
     * selection. Returns without touching the widget before attachment or while tags are missing.
     */
    final void setupFilterTags() {
        if (getActivity() == null || mFilterTags == null
                || mFilterTags.data == null)
            return;
        List<FilterWidget.FilterTag> filterList = new ArrayList<FilterWidget.FilterTag>();
        FilterWidget.FilterTag tag = new FilterWidget.FilterTag();
        tag.mName = getResources().getString(R.string.type);
        tag.mTagType = TAB_TYPE;
        tag.mTags = new ArrayList<FilterWidget.FilterTagItem>();
        // The leading all item carries null data, which onFilterChange turns into a null type
        // filter.
        FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
        item.mName = getString(R.string.type_all);
        item.mData = null;
        tag.mTags.add(item);
        if (mFilterTags != null && mFilterTags.data != null
                && mFilterTags.data.tags != null)
            for (FilterTags.TagItem tagItem : mFilterTags.data.tags) {
                item = new FilterWidget.FilterTagItem();
                item.mName = tagItem.tag_name;
                item.mData = tagItem;
                tag.mTags.add(item);
            }

        FilterWidget.FilterTag tagAll = new FilterWidget.FilterTag();
        tagAll.mName = getResources().getString(R.string.sort);
        tagAll.mTagType = TAB_SORT;
        tagAll.mTags = new ArrayList<FilterWidget.FilterTagItem>();
        if (mFilterTags != null && mFilterTags.data != null
                && mFilterTags.data.sorts != null)
            for (FilterTags.SortItem sortItem : mFilterTags.data.sorts) {
                item = new FilterWidget.FilterTagItem();
                item.mName = sortItem.sort_name;
                item.mData = sortItem;
                tagAll.mTags.add(item);
            }
        // tagRate holds only the rating sort entries; it is not added to filterList but is passed
        // to setSelected after mSelected whenever it is non-empty.
        FilterWidget.FilterTag tagRate = new FilterWidget.FilterTag();
        tagRate.mName = getResources().getString(R.string.sort);
        tagRate.mTagType = TAB_SORT;
        tagRate.mTags = new ArrayList<FilterWidget.FilterTagItem>();
        if (mFilterTags != null && mFilterTags.data != null
                && mFilterTags.data.sorts != null)
            for (FilterTags.SortItem sortItem : mFilterTags.data.sorts) {
                if (sortItem.sort_field == null)
                    continue;
                if (sortItem.sort_field.contentEquals(SORT_TAG_RATE)) {
                    item = new FilterWidget.FilterTagItem();
                    item.mName = sortItem.sort_name;
                    item.mData = sortItem;
                    tagRate.mTags.add(item);
                }
            }

        // Order matters: onFilterChange reads the type group at index 0 and the sort group at
        // index 1.
        filterList.add(tag);
        filterList.add(tagAll);

        mFilter.setupData(filterList);
        mFilter.setSelected(mSelected);
        if (tagRate.mTags.size() > 0)
            mFilter.setSelected(tagRate);

        showOrHideFilterWidget();
    }

    private void showOrHideFilterWidget() {
        if (showFilterWidget()) {
            mFilter.setVisibility(View.VISIBLE);
            mPlaceHolder.setVisibility(View.VISIBLE);
        } else {
            mFilter.setVisibility(View.GONE);
            mPlaceHolder.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Detaches both data sources and cancels the running list request so no callback reaches a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (mFilterTagsData != null) {
            mFilterTagsData.unregisterDataChangedListener(mFilterTagsListener);
            mFilterTagsListener = null;
            mFilterTagsData = null;
        }
        if (mRecommendData != null) {
            mRecommendData.cancelCurrentTask();
            mRecommendData.unregisterDataChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the old ListView; the adapter itself is kept for the next
        // view.
        mListView.setAdapter(null);
        super.onDestroyView();
    }

    // view.OnClickListener callback
    @Override
    public void onClick(View v) {
        // Only taps on the view with this id start a load-more.
        switch (v.getId()) {
        case 2131624435:
            loadMoreData();
            break;
        }

    }

    /**
     * Counts taps for scene lists and warns when there are no tags and no network.
     */
    private void onFilterTypeClick() {
        if (mType == RecommendData.TYPE_SCENE)
            StatisticsHelper.onEvent(
                    "V2_scene_page", "\u666f\u70b9\u7b5b\u9009\u6309\u94ae\u70b9\u51fb\u91cf");
        if (mFilterTags == null
                && !NetClient.isNetworkConnected(BaiduTravelApp.getContext()))
            DialogUtils.showToast(getString(R.string.error_general), false);
    }

    private void onFilterSortClick() {
        if (mType == RecommendData.TYPE_SCENE)
            StatisticsHelper.onEvent(
                    "V2_scene_page", "\u6392\u5e8f\u6309\u94ae\u70b9\u51fb\u91cf");
        if (mFilterTags == null
                && !NetClient.isNetworkConnected(BaiduTravelApp.getContext()))
            DialogUtils.showToast(getString(R.string.error_general), false);
    }

    /**
     * True when MyLocation has no cached position, so distance sorting must wait for a fix.
     */
    private boolean needToLocate() {
        return (MyLocation.getCurrLocation() == null);
    }

    /**
     * Sorts the given locally filtered items after getting a location fix. On timeout or an
     * immediate failure the items are added in their filtered order without distance sorting; on a
     * fix they are sorted and then added. For offline scenes the more tip is re-evaluated after
     * each handled outcome. Return code 20494 also opens the system location settings, and any
     * exception from starting that screen is ignored.
     */
    private void doLocate(final Object[] items) {
        MyLocation myLocation = new MyLocation();
        int ret = myLocation.locate(getActivity().getApplicationContext(),
                new MyLocation.OnGetLocationListener() {
                    @Override
                    public void didTimeout() {
                        DialogUtils.showToast(R.string.error_get_my_location);
                        showLoading(false);
                        mLoadingOngonig.setVisibility(View.GONE);
                        sortByTag(items);
                        if (!mIsOnline
                                && mType == RecommendData.TYPE_SCENE)
                            checkMoreData();
                    }

                    @Override
                    public void didGetLocation(BDLocation loc) {
                        if (loc != null) {
                            showLoading(false);
                            // With a location now cached, onFilterSort can compute distances
                            // before the items are added.
                            if (mType != RecommendData.TYPE_SCENE)
                                mRecommendFilter.onFilterSort((PoiListModel.PoiItem[]) items, mFilterSort);
                            else
                                mHotSceneFilter.onFilterSort((HotScene.HotSceneItem[]) items, mFilterSort);
                            sortByTag(items);
                            if (!mIsOnline
                                    && mType == RecommendData.TYPE_SCENE)
                                checkMoreData();
                        }
                    }
                }, 20000);
        if (ret != 0) {
            DialogUtils.showToast(R.string.error_get_my_location);
            showLoading(false);
            sortByTag(items);
            if (!mIsOnline && mType == RecommendData.TYPE_SCENE)
                checkMoreData();
            if (20494 == ret) {
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Like doLocate but for when no local scene matched: once a location arrives it loads the next
     * page from the server instead of sorting local items.
     */
    private void doLocateEx() {
        MyLocation myLocation = new MyLocation();
        int ret = myLocation.locate(getActivity().getApplicationContext(),
                new MyLocation.OnGetLocationListener() {
                    @Override
                    public void didTimeout() {
                        DialogUtils.showToast(R.string.error_get_my_location);
                        showLoading(false);
                        mLoadingOngonig.setVisibility(View.GONE);
                        if (!mIsOnline
                                && mType == RecommendData.TYPE_SCENE)
                            checkMoreData();
                    }

                    @Override
                    public void didGetLocation(BDLocation loc) {
                        if (loc != null) {
                            loadMoreData();
                        }
                    }
                }, 20000);
        if (ret != 0) {
            DialogUtils.showToast(R.string.error_get_my_location);
            showLoading(false);
            mLoadingOngonig.setVisibility(View.GONE);
            if (!mIsOnline && mType == RecommendData.TYPE_SCENE)
                checkMoreData();
            if (20494 == ret) {
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Appends items to the adapter; it does not sort. For rating sort items go in reverse, because
     * RecommendItemFilter sorts ascending: ratings 3.5, 4.0, 4.8 are added as 4.8, 4.0, 3.5. For
     * POI lists mTotal becomes the adapter count, so no more tip appears.
     */
    final void sortByTag(Object[] items) {
        if (mFilterSort.contentEquals(SORT_TAG_RATE)) {
            for (int i = items.length - 1; i >= 0; i--)
                mAdapter.add(items[i]);
        } else
            mAdapter.add(items);
        if (mType != RecommendData.TYPE_SCENE)
            mTotal = mAdapter.getCount();
    }

    /**
     * Sorts scenes in place with the current sort field, then appends them.
     */
    private void sortScene(HotScene.HotSceneItem[] items) {
        mHotSceneFilter.onFilterSort(items, mFilterSort);
        sortByTag(items);
    }

    /**
     * Re-filters offline data after a filter change. POI lists use the data already held by
     * mRecommendData, and no matches leave the list empty. Scene lists filter mOfflineHotSceneList
     * by tag name and, when nothing matches locally, fall back to a server page if the network is
     * up.
     */
    private void onOfflineFilterChanged() {
        List<?> list = null;
        if (mType != RecommendData.TYPE_SCENE) {
            // Requires an earlier successful load, since the stores come from mRecommendData.
            PoiListModel.Data data = (PoiListModel.Data) mRecommendData.getData(mType);
            PoiListModel.PoiItem[] items = data.stores;
            list = mRecommendFilter.onFilterType(items, mFilterType);
            if (list != null && list.size() > 0) {
                items = new PoiListModel.PoiItem[list.size()];
                list.toArray(items);

                // Without a cached location the distance sort runs asynchronously in doLocate,
                // which adds the items itself, so this returns early.
                if (SORT_TAG_DISTANCE.contentEquals(mFilterSort)
                        && needToLocate()) {
                    showLoadFailed(false, -1);
                    showLoading(true);
                    doLocate(items);
                    return;
                } else
                    mRecommendFilter.onFilterSort(items, mFilterSort);
                sortByTag(items);
            }
        } else {
            HotScene.HotSceneItem[] items = mOfflineHotSceneList.scene_list;

            // mTotal is the tag's count from the tags, or the list total for all types, so the
            // more tip can offer server pages beyond the local ones.
            if (mFilterType != null)
                mTotal = mFilterTags.getCountByTag(mFilterType);
            else
                mTotal = mOfflineHotSceneList.total;

            // The scene filter is given the tag name looked up from the id, not the id itself.
            list = mHotSceneFilter.onFilterType(items,
                    mFilterTags.getTagNameById(mFilterType));
            if (list != null && list.size() > 0) {
                items = new HotScene.HotSceneItem[list.size()];
                list.toArray(items);
                if (SORT_TAG_DISTANCE.contentEquals(mFilterSort)
                        && needToLocate()) {
                    showLoadFailed(false, -1);
                    showLoading(true);
                    // Hides the more tip while the location lookup is pending.
                    showMore(false);
                    doLocate(items);
                    return;
                } else
                    sortScene(items);
                onGetData();
                checkMoreData();
            } else {
                // No local match: the hook runs with an empty list, then a server page is
                // requested, after locating first for a distance sort.
                onGetData();
                if (HttpUtils.isNetworkConnected()) {
                    if (SORT_TAG_DISTANCE.contentEquals(mFilterSort)
                            && needToLocate()) {
                        showLoadFailed(false, -1);
                        doLocateEx();
                    } else
                        loadMoreData();
                } else {
                    showMore(false);
                    showLoading(false);
                    showLoadFailed(true, R.string.list_error_text);
                }
                // Returns without the final showLoading(false); when a server page is requested,
                // its callbacks end loading.
                return;
            }
        }

        showLoading(false);
    }

    /**
     * Refreshes from the server for the new filters. Without a network it shows the error tip and
     * calls onGetDataFailed. A distance sort with no cached location first asks for a fix and
     * requests only from didGetLocation; a timeout shows the location-unknown tip.
     */
    private void onlineFilterChanged(String filterSort) {
        if (!NetClient.isNetworkConnected(BaiduTravelApp.getContext())) {
            DialogUtils.showToast(getString(R.string.error_general), false);
            showLoadFailed(true, R.string.list_error_text);
            onGetDataFailed();
            return;
        }
        showLoadFailed(false, -1);
        showLoading(true);
        IsDistSortReq = false;
        if (SORT_TAG_DISTANCE.equals(filterSort)) {
            IsDistSortReq = true;
            if (MyLocation.getCurrLocation() == null) {
                MyLocation myLocation = new MyLocation();
                int ret = myLocation.locate(getActivity()
                                .getApplicationContext(),
                        new MyLocation.OnGetLocationListener() {
                            @Override
                            public void didTimeout() {
                                showLoadFailed(true, R.string.current_location_unknown);
                                showLoading(false);
                                mLoadingOngonig.setVisibility(View.GONE);
                            }

                            @Override
                            public void didGetLocation(BDLocation loc) {
                                if (loc != null) {
                                    requestRecommendData();
                                }
                            }
                        }, 20000);
                // An immediate failure shows the failure tip with the given text resource; return
                // code 20494 also opens the location settings.
                if (ret != 0) {
                    showLoadFailed(true, 2131690343);
                    showLoading(false);
                    if (20494 == ret) {
                        try {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                        }
                    }
                }
                // data is requested once the location arrives
                return;
            }
        }
        requestRecommendData();
    }

    /**
     * Stores the new selection and empties the list and counters before reloading, so results for
     * the old filter never mix with the new ones. Online, checkMoreData with zero rows and zero
     * total hides the more tip before the request.
     */
    private void onFilterChanged(String filterType, String filterSort) {
        mFilterType = filterType;
        mFilterSort = filterSort;
        mAdapter.clear();
        mTotal = 0;
        mOnlineCount = 0;
        if (!mIsOnline) {
            showLoadFailed(false, -1);
            showLoading(true);
            onOfflineFilterChanged();
        } else {
            checkMoreData();
            onlineFilterChanged(filterSort);
        }
    }

    /**
     * Sends a fresh request for the current sort and type; used after online filter changes.
     */
    final void requestRecommendData() {
        mRecommendData = new RecommendData(BaiduTravelApp.getContext(), mParentId, mSId,
                mType);

        mRecommendData.setSort(mFilterSort);
        if (mFilterType != null) {
            String[] tags = new String[1];
            tags[0] = mFilterType;
            mRecommendData.setTags(tags);
        } else
            mRecommendData.setTags(null);
        mRecommendData.registerDataChangedListener(this);
        mRecommendData.requestData();
    }

    /**
     * Callback for every RecommendData request; both loading indicators are cleared first,
     * whatever the status. Success adds the data and shows the empty tip when no rows result; a
     * network error shows the error tip only when nothing is displayed, keeping rows already
     * loaded.
     */
    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int errCode) {
        showLoading(false);
        mLoadingOngonig.setVisibility(View.GONE);
        switch (status) {
        case LvyouData.DATA_SUCCESS:
            onDataSuccess();
            if (mAdapter != null && mAdapter.getCount() <= 0)
                showLoadFailed(true, R.string.empty_text);
            else
                showLoadFailed(false, -1);
            break;

        case LvyouData.DATA_NET_ERROR:
            // A toast appears only for error code 20485.
            if (errCode == 20485)
                DialogUtils.showToast(getString(R.string.error_general), false);
            if (mAdapter.getCount() <= 0)
                showLoadFailed(true, R.string.list_error_text);
            onGetDataFailed();
            break;
        }
        checkMoreData();

        // Reset last, because onDataSuccess reads mIsLoadMore to choose between merging and
        // replacing scenes.
        mIsLoadMore = false;
    }

    /**
     * Adds a successful page to the adapter. Offline, the first data also supplies the filter
     * tags: POI tags are derived from the stores, while scene tags come from the server's
     * filterTags when present and are derived otherwise.
     */
    private void onDataSuccess() {
        PerformanceTest.stop("filter base");
        Object data = mRecommendData.getData(mType);
        // When the fragment is detached it returns after stopping the timer, leaving the data
        // unused.
        if (getActivity() == null)
            return;

        if (!mIsOnline) {
            boolean newTags = mFilterTags == null;
            if (mFilterTags == null) {
                if (mType != RecommendData.TYPE_SCENE)
                    mFilterTags = mRecommendFilter
                            .getFilterTags(((PoiListModel.Data) data).stores);
                else {
                    HotScene.HotSceneList list = (HotScene.HotSceneList) data;
                    if (list.filterTags != null)
                        mFilterTags = list.filterTags;
                    else
                        mFilterTags = mHotSceneFilter
                            .getFilterTags(list.scene_list);
                }
            }
            // Tags are sorted and pushed to the widget only on the call that created them, not on
            // later pages.
            if (newTags && mFilterTags != null) {
                sortFilterTags();
                setupFilterTags();
            }
        }

        if (data != null) {
            if (mType != RecommendData.TYPE_SCENE) {
                mTotal = ((PoiListModel.Data) data).total;
                mAdapter.add(((PoiListModel.Data) data).stores);
            } else {
                HotScene.HotSceneList list = (HotScene.HotSceneList) data;
                // Offline scenes: a load-more page is merged with the rows already shown and its
                // size added to mOnlineCount for the next page; the first page becomes
                // mOfflineHotSceneList and sets mTotal.
                if (!mIsOnline) {
                    if (mIsLoadMore) {
                        mOnlineCount += list.getCountByTag(null);
                        onGetMoreScene(list.scene_list);
                    } else {
                        mOfflineHotSceneList = list;
                        mTotal = list.total;
                        mAdapter.add(list.scene_list);
                    }
                } else {
                    mTotal = list.total;
                    mAdapter.add(list.scene_list);
                }
            }
            // The footer and adapter are attached only once, on the first data to arrive.
            if (mListView.getFooterViewsCount() < 1) {
                mListView.addFooterView(getFooterView());
                mListView.setAdapter(mAdapter);
            }
            onGetData();
        }
    }

    /**
     * Merges a server page with the current rows by sid. New items go in first, so when an sid
     * repeats the server item wins, and the merged set is then re-sorted. Example: rows A and B
     * plus new A and C give three items, with the new A.
     */
    private void onGetMoreScene(HotScene.HotSceneItem[] items) {
        HashMap<String, HotScene.HotSceneItem> map = new HashMap<String, HotScene.HotSceneItem>();
        if (items != null)
            for (HotScene.HotSceneItem item : items)
                map.put(item.sid, item);
        int count = mAdapter.getCount();
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                HotScene.HotSceneItem item = (HotScene.HotSceneItem) mAdapter.getItem(i);
                if (!map.containsKey(item.sid))
                    map.put(item.sid, item);
            }
        }
        // The adapter is cleared only after its items were copied into the map, since clear drops
        // them.
        items = new HotScene.HotSceneItem[map.size()];
        map.values().toArray(items);
        mAdapter.clear();
        sortScene(items);
    }

    /**
     * Shows the more tip while the adapter holds fewer than mTotal items, for example 20 rows of
     * 57.
     */
    final void checkMoreData() {
        if (showMoreFooter())
            showMore(mAdapter.getCount() < mTotal);
    }

    private void showMore(boolean show) {
        if (show)
            mLoadingTip.setVisibility(View.VISIBLE);
        else
            mLoadingTip.setVisibility(View.GONE);
    }

    /**
     * Hook called after data is added or re-filtered; empty by default.
     */
    protected void onGetData() {

    }

    /**
     * Hook called when an online request fails or the network is missing; empty by default.
     */
    protected void onGetDataFailed() {

    }

    /**
     * Subclasses return map markers for the list; null makes showBubbleMap do nothing.
     */
    protected ArrayList<BubbleItem> toBubbleItems() {
        return null;
    }

    /**
     * Opens the map screen with the items from toBubbleItems; scene lists also pass the title, sid
     * key, marker type, online flag, ischina flag, optional parent id and SceneOverviewActivity as
     * target.
     */
    public void showBubbleMap() {
        ArrayList<BubbleItem> items = toBubbleItems();
        if (items != null) {
            Intent intent = new Intent();
            intent.putExtra("bubbleitems", items);
            if (mType == RecommendData.TYPE_SCENE) {
                intent.putExtra("activitytitle",
                        getString(R.string.scene_around));
                intent.putExtra("target_intent_data_key",
                        "sid");
                intent.putExtra("intent_marker_type",
                        2);
                intent.putExtra("intent_target_online", mIsOnline ? 1 : 0);
                // Only the string "1" counts as true; null or any other value gives false.
                intent.putExtra("ischina",
                        "1".equals(mIsChina) ? true : false);
                if (mParentId != null)
                    intent.putExtra("scene_parent_id", mParentId);
                intent.putExtra("targetclass", SceneOverviewActivity.class);
            }
            intent.putExtra("intent_poi_type", mType);
            intent.setClass(getActivity(), CommonMapActivity.class);
            startActivity(intent);
            RaiderTracer.addStepIfOnTrace();
        }
    }

    /**
     * Distances above 1000 become kilometres with one decimal, others stay in metres: 2345 gives
     * "2.3km", 1000 gives "1000m".
     */
    protected String convertDistance(int distance) {
        String distStr = null;
        if (distance > 1000)
            distStr = String.format("%.1fkm", (float) distance / 1000);
        else
            distStr = distance + "m";
        return distStr;
    }

    // FilterWidget.OnFilterListener callback
    // called when data changed
    @Override
    public void onFilterChange(List<FilterWidget.FilterTag> selected) {
        // The selection is kept so setupFilterTags can restore it when the widget is rebuilt;
        // fewer than two groups is ignored.
        mSelected = selected;
        if (selected != null && selected.size() > 1) {
            String typeTag = null;
            String sortTag = null;

            FilterWidget.FilterTag type = selected.get(0);
            FilterWidget.FilterTag sort = selected.get(1);

            if (type != null && type.mTags != null && type.mTags.size() > 0) {
                // Only the first chosen item of each group counts; the all type item or a missing
                // item leaves the tag null.
                FilterTags.TagItem item = (FilterTags.TagItem) type.mTags.get(0).mData;
                if (item != null)
                    typeTag = item.tag_id;
            }

            if (sort != null && sort.mTags != null && sort.mTags.size() > 0) {
                FilterTags.SortItem item = (FilterTags.SortItem) sort.mTags.get(0).mData;
                if (item != null)
                    sortTag = item.sort_field;
            }

            onFilterChanged(typeTag, sortTag);
        }
    }

    // FilterWidget.OnFilterListener callback
    @Override
    public void onFilterTagClick(FilterWidget.FilterTagItem item) {
    }

    // FilterWidget.OnFilterListener callback
    @Override
    public void onFilterTabClick(FilterWidget.FilterTag tag) {
        // Dispatches by tab kind to the type or sort handler; other values do nothing.
        if (tag != null) {
            switch (tag.mTagType) {
            case TAB_TYPE:
                onFilterTypeClick();
                break;
            case TAB_SORT:
                onFilterSortClick();
                break;
            default:
                break;
            }
        }
    }

    // AdapterView.OnItemClickListener callback
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    private void onScrollUp() {
        mFilter.collapse();
    }

    /**
     * Collapses the filter widget on an upward swipe, unless every row already fits on screen.
     * Always returns false, so the ListView still receives the event and scrolls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int lastVisible = mListView.getLastVisiblePosition();
        int firstVisible = mListView.getFirstVisiblePosition();
        int headerCount = mListView.getHeaderViewsCount();
        int footerCount = mListView.getFooterViewsCount();
        // Visible rows minus header and footer rows equal to the adapter count means nothing can
        // scroll, so the gesture is ignored.
        if (lastVisible - firstVisible + 1 - headerCount - footerCount == mAdapter
                .getCount()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = event.getX();
            mDownY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            float newX = event.getX(), newY = event.getY();
            int dx = (int) Math.abs(newX - mDownX), dy = (int) Math
                    .abs(newY - mDownY);
            // Counts only mostly vertical moves past the touch slop. Example: down at y 500, then
            // y 470 with dx 5 and slop 16 gives dy 30, so the widget collapses.
            if (dy >= dx && dy >= mTouchSlop) {
                if (!(newY > mDownY)) {
                    onScrollUp();
                }
                // The anchor moves after each accepted step, so the next step is measured from
                // here.
                mDownX = newX;
                mDownY = newY;
            }
            break;
        default:
            break;
        }
        return false;
    }
}
