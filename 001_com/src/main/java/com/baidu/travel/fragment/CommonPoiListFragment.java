/*
 * Shows a paged list of points of interest for one place, fetched through a PoiListAndTagsData
 * source, with optional type and sort filters shown in a FilterWidget that the host attaches.
 * onCreate reads the arguments written by newInstance, and onViewCreated wires the list, footer
 * and tips layout, then starts the first load unless the fragment lives in a pager, where
 * setUserVisibleHint starts it instead. The data source reports back through DataStatusChanged,
 * which appends each page to the adapter, builds the filter tabs once from the first response that
 * carries them, and shows or hides the load-more footer by comparing the adapter count with the
 * server total. Scrolling to the end or tapping the footer asks for the next page, while a new
 * filter selection clears the list and loads from the first page.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.travel.R;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PoiListAndTagsData;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.FilterTags.SortItem;
import com.baidu.travel.model.FilterTags.TagItem;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.PoiListAdapter;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as every listener it needs: footer clicks, list touches and scrolls, row
 * clicks, data-source callbacks, filter changes and the tips layout's retry.
 */
public class CommonPoiListFragment extends Fragment implements
        View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, DataChangedListener, OnFilterListener, ReLoadListener{

    public static final String TAG = CommonPoiListFragment.class.getSimpleName();

    /**
     * Indexes into the selection list in onFilterChange, matching the order setupFilterTags adds
     * the tabs: type tab first, sort tab second.
     */
    private static final int TAB_TYPE = 0;
    private static final int TAB_SORT = 1;

    private View mPlaceHolder;
    private ListView mListView;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private FilterWidget mFilterWidget;
    private LoadMoreFooter mFooter;

    private PoiListAndTagsData mPoiListData;

    private PoiListAdapter mAdapter;

    /**
     * Type 3 adds statistics events under "domestic_hotel_list_page", and showBubbleMap opens a
     * map only for types 1, 3 and 4.
     */
    private int mType = 1;
    private String mSid;
    private double mX;
    private double mY;
    /**
     * Total item count reported by the last successful response; checkMore compares the adapter
     * count against it, and onFilterChanged resets it to 0.
     */
    private int mTotal;
    private boolean mIsChina;
    private boolean mNeedTags;
    private String mParentId;

    private FilterTags mFilterTags;
    /**
     * Filter values are applied in loadData only when tags are needed and both this and
     * mFilterSort are non-null.
     */
    private String mFilterType;
    private String mFilterSort;
    /**
     * Last selection from the widget, kept so that a widget attached later through setFilterWidget
     * starts with the same selection.
     */
    private List<FilterTag> mSelected;

    /**
     * 是否采用在ViewPager中加载，如果是的话，需要避免预加载
     */
    private boolean mUseInPager = false;
    /**
     * Makes startToLoad fetch at most once, even though setUserVisibleHint can fire each time the
     * page becomes visible.
     */
    private boolean mLoadDataEver = false;

    /**
     * Sort order from the arguments; loadData sets it on every request, and a filter sort chosen
     * in the widget then overrides it.
     */
    private String mSortType;

    /**
     *
     * @param needtags 是否需要显示过滤条件
     * @param useinPager 是否采用在ViewPager中加载，如果是的话，需要避免预加载
     */
    public static CommonPoiListFragment newInstance(int type, String sid, double x,
                                                    double y, String parentid, boolean ischina, boolean needtags, String sortType,
                                                    boolean useinPager) {
        // These keys must match the ones onCreate reads back.
        Bundle bundle = new Bundle();
        bundle.putInt("poi_type", type);
        bundle.putString("sid", sid);
        bundle.putDouble("x", x);
        bundle.putDouble("y", y);
        bundle.putString("parent_sid", parentid);
        bundle.putBoolean("need_tags", needtags);
        bundle.putBoolean("is_china", ischina);
        bundle.putString("sort_type", sortType);
        bundle.putBoolean("useinpager", useinPager);


        CommonPoiListFragment fragment = new CommonPoiListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("poi_type");
            mSid = bundle.getString("sid");
            mX = bundle.getDouble("x");
            mY = bundle.getDouble("y");
            mIsChina = bundle.getBoolean("is_china");
            mParentId = bundle.getString("parent_sid");
            mNeedTags = bundle.getBoolean("need_tags");
            mUseInPager = bundle.getBoolean("useinpager");
            mSortType = bundle.getString("sort_type");
        }
        // The adapter is built here, not with the view, so its rows survive onDestroyView; when
        // the view is recreated, startToLoad sees a non-empty adapter and does not fetch again.
        mAdapter = new PoiListAdapter(mType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_poilist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlaceHolder = view.findViewById(R.id.placeholder);
        mListView = (ListView) view.findViewById(R.id.listview);
        // Bottom padding with clipping turned off lets the last row scroll up past the margin
        // instead of being hidden under it.
        mListView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.local_and_travel_margin));
        mListView.setClipToPadding(false);
        mFriendlyTipsLayout = (FriendlyTipsLayout)view.findViewById(R.id.friendly_tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);
        // The footer is created once and reused across view recreations; onDestroyView removes it
        // from the old list so it is never added twice.
        if (mFooter == null) {
            mFooter = new LoadMoreFooter(getActivity());
            mFooter.showFooter(false);
        }
        mFooter.setOnClickListener(this);
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView to take effect.
        mListView.addFooterView(mFooter);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);
        // Inside a pager the first load waits for setUserVisibleHint, so pages created ahead of
        // time by the pager do not fetch.
        if (!mUseInPager) {
            startToLoad();
        }
    }

    /**
     * setupFilterTags uses mFilterWidget without a null check, so the host must attach the widget
     * before a response carrying filter tags arrives.
     */
    public void setFilterWidget(FilterWidget filterWidget) {
        if (filterWidget != null) {
            mFilterWidget = filterWidget;
            mFilterWidget.setFilterListener(this);
            mFilterWidget.setSelected(mSelected);
        }
    }

    private void startToLoad() {
        // Loads only when nothing is listed and no load has ever started; after a failed first
        // load, fetching again depends on reLoad from the tips layout.
        if (mAdapter.getCount() == 0 && !mLoadDataEver) {
            showLoading(true);
            loadData(false);
            mLoadDataEver = true;
        }
        if (mAdapter != null && mAdapter.getCount() > 0) {
            showButton(true);
        } else {
            showButton(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and cancelling keeps a pending request from calling back into a fragment
        // whose list has been detached.
        if (mPoiListData != null) {
            mPoiListData.unregisterDataChangedListener(this);
            mPoiListData.cancelCurrentTask();
        }
        mListView.setAdapter(null);
        mListView.removeFooterView(mFooter);
        mFooter.setLoading(false);
        // Nulled so that onTouch, which checks for null, does nothing after the view is gone.
        mListView = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mUseInPager) {
            startToLoad();
        }
    }

    private void showButton(boolean visible) {
        // Only the page the user sees changes the host activity's title buttons, so hidden pager
        // pages cannot hide or show them.
        if (getUserVisibleHint()) {
            ImageButton mapButton = (ImageButton) getActivity().findViewById(R.id.title_button2);
            ImageButton sortButton = (ImageButton) getActivity().findViewById(R.id.title_button3);
            if (mapButton != null && sortButton != null) {
                if (!visible) {
                    sortButton.setVisibility(View.GONE);
                    mapButton.setVisibility(View.GONE);
                } else {
                    // When showing is requested outside China, the buttons keep whatever
                    // visibility they already had.
                    if (mIsChina) {
                        sortButton.setVisibility(View.VISIBLE);
                        mapButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     *  检查是否已经加载所有的项
     * @return 如果加载所有的项，则隐藏footer，返回false，否则显示footer，返回true
     */
    private boolean checkMore() {
        // With a total of 25 and 20 rows listed, hasMore is true and the footer shows; after a
        // 5-row page arrives, 25 < 25 is false and it hides.
        boolean hasMore = mAdapter.getCount() < mTotal;
        if (hasMore) {
            mFooter.showFooter(true);
        } else {
            mFooter.showFooter(false);
        }
        return hasMore;
    }

    private void loadMore() {
        // With no network, the user gets a toast and no request is sent.
        if(!HttpUtils.isNetworkConnected()){
            DialogUtils.showToast(getActivity(), R.string.network_buzy);
        } else if (checkMore()) {
            mFooter.setLoading(true);
            loadData(true);
        }
    }


    private void loadData(boolean isLoadMore) {
        if(mPoiListData == null) {
            mPoiListData = new PoiListAndTagsData(getActivity(), mSid, mType);
        }
        // The argument sort is set first so that a filter sort set just below replaces it.
        if (!TextUtils.isEmpty(mSortType)) {
            mPoiListData.setSort(mSortType);
        }
        if (mNeedTags && mFilterType != null && mFilterSort != null) {
            mPoiListData.setTags(new String[] { mFilterType });
            mPoiListData.setSort(mFilterSort);
        }
        // Coordinates are sent only when both exceed 0.001 in magnitude, so the 0.0 defaults from
        // missing arguments send no location.
        if(Math.abs(mX) > 0.001 && Math.abs(mY) > 0.001) {
            mPoiListData.setXY(mX, mY);
        }
        //标签的获取只需要第一次即可
        if (isLoadMore) {
            // A filter change calls loadData(false), so tags are requested again, but
            // requestSuccess keeps the first set it received.
            mPoiListData.setNeedTag(false);
        } else {
            mPoiListData.setNeedTag(mNeedTags);
        }
        mPoiListData.registerDataChangedListener(this);
        mPoiListData.loadData(isLoadMore);
        // Updates the footer from the current counts while the request is in flight;
        // DataStatusChanged calls checkMore again once data arrives.
        checkMore();
    }

    private void showLoading(boolean bshow) {
        mFriendlyTipsLayout.showLoading(bshow);
    }

    /**
     * True means the request succeeded but returned no items; false picks a load-failed or
     * network-error tip depending on connectivity.
     */
    private void showFailedView(boolean bshow) {

        if (bshow){
            mFriendlyTipsLayout.showTip(TIP.TIP_EMPTY_PAGE);
        } else {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                mFriendlyTipsLayout.showLoadFailed(true);
            } else {
                mFriendlyTipsLayout.showNetworkError(true);
            }
        }
    }

    private void requestSuccess() {
        // The filter tabs are built only from the first response that carries tags, so later pages
        // and reloads do not rebuild them.
        if (mFilterTags == null && mPoiListData.getData().getFilterTags() != null) {
            mFilterTags = mPoiListData.getData().getFilterTags();
            setupFilterTags();
        }
        mTotal = mPoiListData.getData().total;
        if (mPoiListData.getData().stores != null) {
            // Pages are appended, so the list grows page by page; onFilterChanged clears it before
            // a fresh load.
            mAdapter.addAll(Arrays.asList(mPoiListData.getData().stores));
            mAdapter.notifyDataSetChanged();
        }

        if (mAdapter != null && mAdapter.getCount() > 0) {
            showButton(true);
        } else {
            showButton(false);
        }
        // An empty list after a successful request shows the empty-page tip instead of the failure
        // tip.
        if (mAdapter.getCount() <= 0) {
            showFailedView(true);
        }
    }

    private void requestFailed(int errorCode) {
        // A failure replaces the page with a tip only when nothing is listed; if rows exist, a
        // failed next page only stops the footer spinner.
        if (mAdapter.getCount() < 1) {
            showFailedView(false);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int errorCode) {
        // A null activity means the fragment is detached, so the callback is ignored.
        if (getActivity() != null) {
            showLoading(false);
            // The footer spinner stops for every status, which lets onScroll trigger another
            // loadMore.
            mFooter.setLoading(false);
            switch(status) {
                case LvyouData.DATA_SUCCESS:
                    requestSuccess();
                    break;
                case LvyouData.DATA_NET_ERROR:
                    requestFailed(errorCode);
                    break;
                default:
                    break;
            }
            checkMore();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the list position, is used to index the adapter.
        PoiItem item = (PoiItem) mAdapter.getItem((int) id);
        if (item != null) {
            if (mType == 3) {
                StatisticsV5Helper.onEvent("domestic_hotel_list_page", "列表点击量");
            }
            // The parent id is passed when present; otherwise the list's own sid is used.
            PoiDetailActivity.startPoiActivity(getActivity(), item.place_uid, item.poid, TextUtils.isEmpty(mParentId) ? mSid : mParentId, mIsChina);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row is visible, the list holds more than its footer, and the network
        // is up; with 20 items and 1 footer, totalItemCount is 21, so first 15 plus 6 visible
        // equals 21 and a load is triggered.
        if (totalItemCount > mListView.getFooterViewsCount() && (firstVisibleItem + visibleItemCount) == totalItemCount && NetClient.isNetworkConnected()) {
            // The footer's loading flag, set in loadMore, blocks duplicate requests while a page
            // is in flight.
            if (!mFooter.isLoading()) {
                if (mType == 3) {
                    StatisticsV5Helper.onEvent("domestic_hotel_list_page", "加载更多");//加载更多数据事件
                }
                loadMore();
            }
        }
    }
    //--------------------------------------------加载地图数据----------------------
    public void showBubbleMap() {
        // Builds map bubbles from the rows currently in the adapter, so only pages already loaded
        // appear on the map.
        ArrayList<BubbleItem> data = null;
        if (mAdapter != null) {
            data = BubbleParseUtils.toBubbleItems(mAdapter.getObjects(), mSid);
        }
        if (data != null) {
            Intent intent = new Intent();
            intent.putExtra("bubbleitems", data);
            switch (mType) {
                case 1: {
                    intent.putExtra("intent_marker_type", 4);
                    intent.putExtra("activitytitle", "餐馆");
                    break;
                }
                case 3: {
                    intent.putExtra("intent_marker_type", 3);
                    intent.putExtra("activitytitle", "酒店");
                    break;
                }
                case 4: {
                    intent.putExtra("intent_marker_type", 5);
                    intent.putExtra("activitytitle", "娱乐");
                    break;
                }
                // Other types open no map.
                default:
                    return;
            }
            intent.putExtra("intent_poi_type", mType);
            intent.putExtra("ischina", mIsChina);
            intent.putExtra("targetclass", PoiDetailActivity.class);
            intent.putExtra("target_intent_data_key", "intent_data_parameters");
            intent.setClass(getActivity(), CommonMapActivity.class);
            startActivity(intent);
            RaiderTracer.addStepIfOnTrace(); //追踪足迹
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_load_more_footer:
                loadMore();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Counts the visible data rows, excluding header and footer; if that differs from the
        // adapter count, the list has rows off screen, and touching it collapses an expanded
        // filter widget. For example, rows 0 to 9 visible with one footer gives 9 data rows.
        if (mListView != null && mAdapter != null &&
                (mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1 - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount() != mAdapter.getCount())) {
            if (mNeedTags && mFilterWidget != null) {
                mFilterWidget.collapse();
            }
        }
        // Returns false so the list still handles the touch and scrolls.
        return false;
    }

    @Override
    public void onFilterChange(List<FilterTag> selected) {
        mSelected = selected;
        String filterType = null;
        String filterSort = null;
        // A selection with fewer than two tabs is only stored and triggers no reload; each tab
        // contributes only its first selected item.
        if (selected != null && selected.size() > 1) {
            FilterTag tag0 = selected.get(TAB_TYPE);
            FilterTag tag1 = selected.get(TAB_SORT);

            if (tag0 != null && tag0.mTags != null && tag0.mTags.size() > 0) {
                TagItem tagItem = (TagItem)tag0.mTags.get(0).mData;
                if (tagItem != null) {
                    filterType = tagItem.tag_id;
                    if (mType == 3) {
                        StatisticsV5Helper.onEvent("domestic_hotel_list_page", String.format("筛选项%s的点击量", filterType));
                    }
                }
            }

            if (tag1 != null && tag1.mTags != null && tag1.mTags.size() >0) {
                SortItem sortItem = (SortItem)tag1.mTags.get(0).mData;
                if (sortItem != null) {
                    filterSort = sortItem.sort_field;
                    if (mType == 3) {
                        StatisticsV5Helper.onEvent("domestic_hotel_list_page", String.format("排序项%s的点击量", filterSort));
                    }
                }
            }
            // Called even when both values stay null; loadData then applies no filter and only the
            // argument sort.
            onFilterChanged(filterType, filterSort);
        }
    }

    @Override
    public void onFilterTabClick(FilterTag filterTag) {

    }

    @Override
    public void onFilterTagClick(FilterTagItem filterTagItem) {

    }

    private void setupFilterTags() {
        // Tabs are built only when both tags and sorts are non-empty; otherwise the widget is left
        // as it was.
        if (getActivity() != null
                && mFilterTags != null
                && mFilterTags.data != null
                && mFilterTags.data.tags != null
                && mFilterTags.data.tags.length > 0
                && mFilterTags.data.sorts != null
                && mFilterTags.data.sorts.length > 0) {
            mFilterWidget.setVisibility(View.VISIBLE);

            List<FilterTag> tabList = new ArrayList<FilterTag>();

            FilterTag tagTab = new FilterTag();
            tagTab.mName = getResources().getString(R.string.filter_tag);
            // 0 marks the type tab and 1 the sort tab; tabList adds them in the order that
            // TAB_TYPE and TAB_SORT index.
            tagTab.mTagType = 0;
            tagTab.mTags = new ArrayList<FilterTagItem>();
            if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.tags != null) {
                for (TagItem item : mFilterTags.data.tags) {
                    FilterTagItem tagItem = new FilterTagItem();
                    tagItem.mName = item.tag_name;
                    tagItem.mData = item;
                    tagTab.mTags.add(tagItem);
                }
            }

            FilterTag sortTab = new FilterTag();
            sortTab.mName = getResources().getString(R.string.filter_sort);
            sortTab.mTagType = 1;
            sortTab.mTags = new ArrayList<FilterTagItem>();
            if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.sorts != null) {
                for (SortItem item : mFilterTags.data.sorts) {
                    FilterTagItem tagItem = new FilterTagItem();
                    tagItem.mName = item.sort_name;
                    tagItem.mData = item;
                    sortTab.mTags.add(tagItem);
                }
            }

            tabList.add(tagTab);
            tabList.add(sortTab);
            mFilterWidget.setupData(tabList);
        }
    }

    /**
     * Clears the rows and resets the total to 0 so the footer hides, then loads the first page
     * with the new filter.
     */
    private void onFilterChanged(String type, String sort) {
        mFilterType = type;
        mFilterSort = sort;
        showLoading(false);
        showButton(false);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mTotal = 0;
        showLoading(true);
        loadData(false);
    }

    /**
     * Returns true when the back press was used to collapse an expanded filter widget, so the host
     * should not handle it further.
     */
    public boolean onBackPressed() {
        boolean handleSelf = false;
        if (mFilterWidget != null && !mFilterWidget.isCollapsed()) {
            handleSelf = true;
            mFilterWidget.collapse();
        }
        return handleSelf;
    }

    @Override
    public void reLoad() {
        showLoading(true);
        loadData(false);
    }
}
