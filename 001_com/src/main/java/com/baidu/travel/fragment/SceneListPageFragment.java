package com.baidu.travel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SurroundRecommendActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopSceneTagsData;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes page of the nearby screen (arguments sid and scene_items, the first rows), in a
 * RecyclerView with SceneListPageFragment$DataAdapter. Further pages come from TopScenesData; the
 * filter it was given gets the type and sort tags of TopSceneTagsData.
 */
public class SceneListPageFragment extends Fragment implements DataChangedListener, ReLoadListener,
        OnFilterListener {

    public static final String TAG = SceneListPageFragment.class.getSimpleName();


    private String mSid;
    private ArrayList<TopSceneList.SceneItem> mFirstItems;
    /**
     * Scenes the server has for the current filter; the adapter shows its load-more row while it
     * holds fewer.
     */
    int mTotal;

    private FilterWidget mFilter;
    private RecyclerView mRecyclerView;
    private FriendlyTipsLayout mTipsLayout;
    private LoadMoreFooter mLoadMore;
    private SceneListPageFragment$DataAdapter mAdapter;
    private TopScenesData mData;
    private TopSceneTagsData mTagsData;

    public static SceneListPageFragment newInstance(Bundle args) {
        SceneListPageFragment fragment = new SceneListPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterWidget(FilterWidget filter) {
        mFilter = filter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            Object items = args.getSerializable("scene_items");
            if (items instanceof List) {
                mFirstItems = new ArrayList<TopSceneList.SceneItem>((List<TopSceneList.SceneItem>) items);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        mAdapter = new SceneListPageFragment$DataAdapter(getActivity(), this, mFirstItems, mLoadMore);
        mRecyclerView.setAdapter(mAdapter);
        if (mFirstItems != null) {
            mTotal = Math.max(mTotal, mFirstItems.size());
        }
        if (mFilter != null) {
            mFilter.setFilterListener(this);
        }

        mData = new TopScenesData(BaiduTravelApp.getContext());
        mData.setSid(mSid);
        mData.registerDataChangedListener(this);

        mTagsData = new TopSceneTagsData(BaiduTravelApp.getContext(), mSid);
        mTagsData.setAllTags(true);
        mTagsData.registerDataChangedListener(mTagsListener);
        mTagsData.requestData();

        mTipsLayout.showLoading(mAdapter.getDataSize() == 0);
        mData.loadData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
        if (mTagsData != null) {
            mTagsData.unregisterDataChangedListener(mTagsListener);
            mTagsData.cancelCurrentTask();
        }
    }

    final void loadMore() {
        if (mData != null && mAdapter.getDataSize() < mTotal && !mLoadMore.isLoading()) {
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
        TopSceneList list = mData.getSceneList();
        if (status == 0 && list != null) {
            mTotal = list.total;
            mAdapter.updateDataSet(list.mTopSceneList, !more);
            if (getActivity() instanceof SurroundRecommendActivity) {
                ((SurroundRecommendActivity) getActivity()).syncSceneData(
                        new ArrayList<TopSceneList.SceneItem>(mAdapter.mSceneItems));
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
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }

    private final DataChangedListener mTagsListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int error) {
            if (status == 0 && getActivity() != null) {
                setupFilterTags(mTagsData.getFilterTags());
            }
        }
    };

    /**
     * A type tab and a sort tab from the scene's tags.
     */
    private void setupFilterTags(FilterTags tags) {
        if (mFilter == null || tags == null || tags.data == null) {
            return;
        }
        List<FilterTag> ts = tags.convertFilterTags(getResources().getString(R.string.type),
                getResources().getString(R.string.sort));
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
        String[] chosen = FilterTags.chosen(tags, TopScenesData.SORT_DEFAULT);
        mData.setTags(chosen[0] == null ? null : new String[] { chosen[0] });
        mData.setSort(chosen[1]);
        mAdapter.clearAll();
        mAdapter.notifyDataSetChanged();
        mTotal = 0;
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }
}
