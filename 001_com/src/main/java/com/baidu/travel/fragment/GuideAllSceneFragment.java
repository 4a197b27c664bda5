package com.baidu.travel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopSceneTagsData;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * All scenic spots of a scene (arguments sid, ischina, loadonline, scene_parent_id), page by page
 * through TopScenesData, filtered by the type and sort tabs of the activity's FilterWidget, which
 * TopSceneTagsData fills. A row opens the spot's page; showBubbleMap shows the loaded spots on a
 * map.
 */
public class GuideAllSceneFragment extends TipsListFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener, DataChangedListener, ReLoadListener,
        OnFilterListener {


    private String mSid;
    private String mParentId;
    private String mIsChina;
    private boolean mIsOnline = true;

    private FilterWidget mFilter;
    private LoadMoreFooter mFooter;
    private GuideAllSceneFragment$AllSceneAdapter mAdapter;
    private TopScenesData mData;
    private TopSceneTagsData mTagsData;
    private FilterTags mFilterTags;
    private int mTotal;

    /**
     * Set by the activity before the fragment is added.
     */
    public void setfilter(FilterWidget filter) {
        mFilter = filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new GuideAllSceneFragment$AllSceneAdapter();
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            mParentId = args.getString("scene_parent_id");
            mIsChina = args.getString("ischina");
            mIsOnline = args.getBoolean("loadonline", true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTipsLayout.setReloadListener(this);
        mFooter = new LoadMoreFooter(getActivity());
        mFooter.showFooter(false);
        mFooter.setOnClickListener(this);
        mListView.addFooterView(mFooter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        if (mFilter != null) {
            mFilter.setFilterListener(this);
            mFilter.setVisibility(View.GONE);
        }

        mData = new TopScenesData(BaiduTravelApp.getContext());
        mData.setSid(mSid);
        mData.setCanOfflinePakage(!mIsOnline);
        mData.registerDataChangedListener(this);

        mTagsData = new TopSceneTagsData(BaiduTravelApp.getContext(), mSid);
        mTagsData.setAllTags(true);
        mTagsData.registerDataChangedListener(mTagsListener);
        mTagsData.requestData();

        mTipsLayout.showLoading(true);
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

    /**
     * Back first collapses an open filter; returns true when it did.
     */
    public boolean onBackPressed() {
        if (mFilter != null && !mFilter.isCollapsed()) {
            mFilter.collapse();
            return true;
        }
        return false;
    }

    private final DataChangedListener mTagsListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int error) {
            if (status == 0 && getActivity() != null) {
                mFilterTags = mTagsData.getFilterTags();
                setupFilterTags();
            }
        }
    };

    /**
     * A type tab and a sort tab from the scene's tags.
     */
    final void setupFilterTags() {
        if (mFilter == null || mFilterTags == null || mFilterTags.data == null) {
            return;
        }
        List<FilterTag> ts = mFilterTags.convertFilterTags(getResources().getString(R.string.type),
                getResources().getString(R.string.sort));
        mFilter.collapse();
        mFilter.setupData(ts);
        mFilter.setVisibility(View.VISIBLE);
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
        if (tags == null) {
            return;
        }
        String[] chosen = FilterTags.chosen(tags, TopScenesData.SORT_DEFAULT);
        mData.setTags(chosen[0] == null ? null : new String[] { chosen[0] });
        mData.setSort(chosen[1]);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mTotal = 0;
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }

    private boolean checkMore() {
        boolean hasMore = mAdapter.getCount() < mTotal;
        mFooter.showFooter(hasMore);
        return hasMore;
    }

    private void loadMore() {
        if (checkMore() && !mFooter.isLoading()) {
            mFooter.setLoading(true);
            mData.loadData(true);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        if (getActivity() == null) {
            return;
        }
        mTipsLayout.showLoading(false);
        mFooter.setLoading(false);
        if (status == 0) {
            TopSceneList list = mData.getSceneList();
            if (list != null) {
                mTotal = list.total;
                mAdapter.addAll(list.mTopSceneList);
            }
            mAdapter.notifyDataSetChanged();
            if (mAdapter.getCount() <= 0) {
                mTipsLayout.showEmptyPage();
            }
        } else if (status == 1 && mAdapter.getCount() < 1) {
            if (!NetClient.isNetworkConnected(getActivity())) {
                mTipsLayout.showNetworkError(true);
            } else {
                mTipsLayout.showLoadFailed(true);
            }
        }
        checkMore();
    }

    @Override
    public void reLoad() {
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > mListView.getFooterViewsCount()
                && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = mAdapter.getItem((int) id);
        if (item instanceof TopSceneList.SceneItem) {
            TopSceneList.SceneItem scene = (TopSceneList.SceneItem) item;
            SceneOverviewActivity.toNewActivity(getActivity(), scene.sid, scene.parent_sid, scene.sname, 0);
        }
    }

    /**
     * Shows the loaded spots on the map; a spot opens its page.
     */
    public void showBubbleMap() {
        ArrayList<BubbleItem> items = BubbleParseUtils.toBubbleItems(mAdapter.getData());
        if (items != null && getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("bubbleitems", items);
            intent.putExtra("intent_marker_type", 2);
            intent.putExtra("target_intent_data_key", "sid");
            intent.putExtra("intent_target_online", mIsOnline ? 1 : 0);
            intent.putExtra("ischina", "1".equals(mIsChina));
            if (mParentId != null) {
                intent.putExtra("scene_parent_id", mParentId);
            }
            intent.putExtra("targetclass", SceneOverviewActivity.class);
            intent.setClass(getActivity(), CommonMapActivity.class);
            startActivity(intent);
        }
    }
}
