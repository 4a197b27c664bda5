/*
 * Lists POIs of one type around a scene in a RecyclerView, in one of two modes chosen by the
 * from_cate_detail argument. On its own it creates a PoiListAndTagsData from the arguments: a
 * first request fills or replaces the rows, loadMore appends further pages, and the first response
 * carrying tags fills the FilterWidget handed in through setFilterWidget. A filter change clears
 * the rows and the total and restarts from the first page. Inside a cate detail page no request
 * object exists at all: the parent pushes rows through updateDataSet, the total through
 * updateDataSize and the footer state through showLoadMore(boolean). mTotal, read by checkMore,
 * decides whether more rows can be fetched.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.travel.R;
import com.baidu.travel.activity.SurroundRecommendActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PoiListAndTagsData;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.LoadMoreFooter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page of POIs (restaurants by default) around a scene, in a RecyclerView with DataAdapter.
 * Arguments: sid, poi_type, parent_sid, x, y, is_china, sort_type, need_tags, poi_items (the
 * first rows, if any), and from a cate detail page from_cate_detail and list_item_height. On its own it pages through PoiListAndTagsData and fills the filter it was
 * given with the returned type and sort tags; inside a cate detail page the parent feeds the rows
 * (updateDataSet, updateDataSize) and the list does not scroll by itself.
 */
public class PoiListPageFragment extends Fragment implements DataChangedListener, ReLoadListener,
        OnFilterListener {

    public static final String TAG = PoiListPageFragment.class.getSimpleName();


    private String mSid;
    /**
     * Default used when the arguments are missing or carry no poi_type.
     */
    private int mPoiType = PoiListAndTagsData.TYPE_RESTAURANT;
    private double mX, mY;
    private String mSortType = PoiListAndTagsData.SORT_DEFAULT;
    private boolean mNeedTags;
    private boolean mFromCateDetail;
    private int mItemHeight;
    /**
     * Rows handed over in the arguments; null when there are none.
     */
    private ArrayList<PoiItem> mFirstItems;

    /**
     * Package-visible. It is set by each successful response, by updateDataSize, raised to the
     * count of given rows, and reset to 0 on a filter change.
     */
    int mTotal;
    /**
     * Only set through showLoadMore(boolean) and read back through isShowingLoadMore; the fragment
     * itself never consults it.
     */
    private boolean mShowingLoadMore;
    /**
     * Becomes true once tags have been applied, so later pages do not rebuild the filter and undo
     * the user's choice.
     */
    private boolean mFilterReady;

    private FilterWidget mFilter;
    private RecyclerView mRecyclerView;
    private FriendlyTipsLayout mTipsLayout;
    private LoadMoreFooter mLoadMore;
    private DataAdapter mAdapter;
    private PoiListAndTagsData mData;

    public static PoiListPageFragment newInstance(Bundle args) {
        PoiListPageFragment fragment = new PoiListPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterWidget(FilterWidget filter) {
        mFilter = filter;
    }

    public boolean isFromCateDetail() {
        return mFromCateDetail;
    }

    /**
     * Row height in dp given by a cate detail page, 0 otherwise.
     */
    public int getItemHeight() {
        return mItemHeight;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            mPoiType = args.getInt("poi_type", PoiListAndTagsData.TYPE_RESTAURANT);
            mX = args.getDouble("x");
            mY = args.getDouble("y");
            // An absent sort_type keeps SORT_DEFAULT rather than setting null.
            if (args.getString("sort_type") != null) {
                mSortType = args.getString("sort_type");
            }
            mNeedTags = args.getBoolean("need_tags");
            mFromCateDetail = args.getBoolean("from_cate_detail");
            mItemHeight = args.getInt("list_item_height", 0);
            // Unchecked cast of whatever was stored under poi_items; null when absent.
            mFirstItems = (ArrayList<PoiItem>) args.getSerializable("poi_items");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tips layout is added after the RecyclerView, so it draws on top of the list in the
        // FrameLayout.
        FrameLayout root = new FrameLayout(inflater.getContext());
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(mRecyclerView);
        mTipsLayout = new FriendlyTipsLayout(inflater.getContext());
        root.addView(mTipsLayout);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        mLoadMore = new LoadMoreFooter(getActivity());
        // The adapter receives the given first rows and the load-more footer before any request,
        // so those rows show at once.
        mAdapter = new DataAdapter(getActivity(), this, mFirstItems, mLoadMore);
        mRecyclerView.setAdapter(mAdapter);
        // setFilterWidget must be called before the view is created, or the filter never gets this
        // listener.
        if (mFilter != null) {
            mFilter.setFilterListener(this);
        }
        // In cate detail mode mData stays null, which makes loadMore, reLoad and onFilterChange do
        // nothing.
        if (mFromCateDetail) {
            return;
        }
        if (mFirstItems != null) {
            // Keeps the total at least as large as the given rows until the server reports its
            // own.
            mTotal = Math.max(mTotal, mFirstItems.size());
        }
        mData = new PoiListAndTagsData(getActivity(), mSid, mPoiType);
        mData.setSort(mSortType);
        mData.setNeedTag(mNeedTags);
        mData.setXY(mX, mY);
        mData.registerDataChangedListener(this);
        // A request is made when there are no rows, or when tags are wanted. The spinner appears
        // only for an empty list. Example: 10 given rows with need_tags true load silently, and
        // because no load-more is in progress the response replaces those 10 rows.
        if (mAdapter.getDataSize() == 0 || mNeedTags) {
            mTipsLayout.showLoading(mAdapter.getDataSize() == 0);
            mData.loadData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }

    /**
     * True while fewer rows are shown than the total.
     */
    boolean checkMore() {
        // False until the view, and with it the adapter, has been created.
        return mAdapter != null && mAdapter.getDataSize() < mTotal;
    }

    /**
     * Whether the adapter shows the load-more row.
     */
    boolean showLoadMore() {
        return checkMore();
    }

    /**
     * Used by a cate detail page: shows or hides the loading state of the load-more row while it
     * fetches the next stores.
     */
    public void showLoadMore(boolean show) {
        mShowingLoadMore = show;
        if (mLoadMore != null) {
            mLoadMore.setLoading(show);
        }
    }

    public boolean isShowingLoadMore() {
        return mShowingLoadMore;
    }

    public void updateDataSize(int total) {
        mTotal = total;
    }

    public void updateDataSet(List<PoiItem> items) {
        if (mAdapter != null) {
            mAdapter.updateDataSet(items, false);
        }
    }

    final void loadMore() {
        // Skips the call when a page is already loading, which stops repeated clicks from stacking
        // requests.
        if (mData != null && checkMore() && !mLoadMore.isLoading()) {
            mLoadMore.setLoading(true);
            mData.loadData(true);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        if (getActivity() == null) {
            return;
        }
        // A first page replaces the rows (also those given as arguments); a further page adds.
        boolean more = mLoadMore.isLoading();
        mTipsLayout.showLoading(false);
        mLoadMore.setLoading(false);
        if (status == LvyouData.DATA_SUCCESS && mData.getData() != null) {
            PoiListModel.Data data = mData.getData();
            mTotal = data.total;
            if (data.stores != null) {
                // The stores array is wrapped as a list; a second argument of true replaces the
                // rows, false appends.
                mAdapter.updateDataSet(Arrays.asList(data.stores), !more);
            }
            // Tags are applied only from the first response that carries them.
            if (!mFilterReady) {
                setupFilterTags(data.getFilterTags());
            }
            // The hosting activity receives a copy of every shown row, so later changes to the
            // adapter do not alter its list.
            if (getActivity() instanceof SurroundRecommendActivity) {
                ((SurroundRecommendActivity) getActivity()).syncPoiData(new ArrayList<PoiItem>(mAdapter.mPoiItems));
            }
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getDataSize() == 0) {
                mTipsLayout.showEmptyPage();
            }
        } else if (mAdapter.getDataSize() == 0) {
            if (error == 20485) {
                mTipsLayout.showNetworkError(true);
            } else {
                mTipsLayout.showLoadFailed(true);
            }
        }
    }

    @Override
    public void reLoad() {
        // Always reloads the first page; in cate detail mode it does nothing because no request
        // object exists.
        if (mData != null) {
            mTipsLayout.showLoading(true);
            mData.loadData(false);
        }
    }

    /**
     * A type tab and a sort tab from the returned tags.
     */
    private void setupFilterTags(FilterTags tags) {
        // A filter and tag data are both needed; if either is missing mFilterReady stays false and
        // the next response tries again.
        if (mFilter == null || tags == null || tags.data == null) {
            return;
        }
        mFilterReady = true;
        List<FilterTag> ts = tags.convertFilterTags(getResources().getString(R.string.type),
                getResources().getString(R.string.sort));
        // The filter is collapsed before it gets new data.
        mFilter.collapse();
        mFilter.setupData(ts);
    }

    @Override
    public void onFilterTagClick(FilterTagItem tag) {
    }

    @Override
    public void onFilterTabClick(FilterTag tag) {
    }

    /**
     * The first item of each tab is the choice; the list restarts from the first page.
     */
    @Override
    public void onFilterChange(List<FilterTag> tags) {
        if (tags == null || mData == null) {
            return;
        }
        // FilterTags.chosen is given SORT_DEFAULT as its fallback; index 0 supplies the type tag
        // and index 1 the sort.
        String[] chosen = FilterTags.chosen(tags, PoiListAndTagsData.SORT_DEFAULT);
        // With no chosen type, null is passed as the tag list instead of an array holding null.
        mData.setTags(chosen[0] == null ? null : new String[] { chosen[0] });
        mData.setSort(chosen[1]);
        // Rows and total are cleared first so the old results and the load-more row disappear
        // while the new first page loads; that page replaces the rows because no load-more is in
        // progress.
        mAdapter.clearAll();
        mAdapter.notifyDataSetChanged();
        mTotal = 0;
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }
}
