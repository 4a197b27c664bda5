/*
 * Lists the scenes around a sid in a RecyclerView. onViewCreated starts two independent requests:
 * TopScenesData for the first page of scenes, which replaces any rows given as arguments, and
 * TopSceneTagsData, whose answer fills the FilterWidget passed in through setFilterWidget.
 * DataAdapter lays out scene rows, an optional load-more row and a footer; a click on the
 * load-more row calls the fragment's loadMore, which appends the next page. The adapter reads the
 * fragment's mTotal to decide whether the load-more row exists. A filter change clears the rows
 * and the total and restarts from the first page.
 */
package com.baidu.travel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SurroundRecommendActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopSceneTagsData;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scenes page of the nearby screen (arguments sid and scene_items, the first rows), in a
 * RecyclerView with DataAdapter. Further pages come from TopScenesData; the
 * filter it was given gets the type and sort tags of TopSceneTagsData.
 */
public class SceneListPageFragment extends Fragment implements DataChangedListener, ReLoadListener,
        OnFilterListener {

    public static final String TAG = SceneListPageFragment.class.getSimpleName();


    private String mSid;
    /**
     * A copy of the list given as arguments, or null when none was given.
     */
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
    private DataAdapter mAdapter;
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
            // Anything stored under scene_items that is not a List is ignored, leaving mFirstItems
            // null.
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
        // Given rows are shown at once; mTotal is then raised to their count so the load-more row
        // does not appear before the server answers.
        mAdapter = new DataAdapter(getActivity(), this, mFirstItems, mLoadMore);
        mRecyclerView.setAdapter(mAdapter);
        if (mFirstItems != null) {
            mTotal = Math.max(mTotal, mFirstItems.size());
        }
        if (mFilter != null) {
            mFilter.setFilterListener(this);
        }

        // Both request objects are built on the application context rather than the activity.
        mData = new TopScenesData(BaiduTravelApp.getContext());
        mData.setSid(mSid);
        mData.registerDataChangedListener(this);

        // The tag request runs alongside the scene request and reports to mTagsListener, so its
        // answer never goes through DataStatusChanged.
        mTagsData = new TopSceneTagsData(BaiduTravelApp.getContext(), mSid);
        mTagsData.setAllTags(true);
        mTagsData.registerDataChangedListener(mTagsListener);
        mTagsData.requestData();

        // The spinner appears only when no given rows are on screen.
        mTipsLayout.showLoading(mAdapter.getDataSize() == 0);
        // The first page is always requested, even with given rows; its response replaces them.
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
        // Fetches only while fewer rows are held than mTotal and no page is loading, so repeated
        // clicks on the load-more row send one request.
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
        if (status == LvyouData.DATA_SUCCESS && list != null) {
            mTotal = list.total;
            // The first page (more false) replaces all rows; further pages append, skipping sids
            // already held.
            mAdapter.updateDataSet(list.mTopSceneList, !more);
            // The hosting activity gets a copy of all rows shown, not the adapter's own list.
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
        // A retry always restarts from the first page.
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }

    /**
     * Only successes matter here; a failed tag request leaves the filter without data and is not
     * retried.
     */
    private final DataChangedListener mTagsListener = new DataChangedListener() {
        @Override
        public void DataStatusChanged(RequestTask task, int status, int error) {
            if (status == LvyouData.DATA_SUCCESS && getActivity() != null) {
                setupFilterTags(mTagsData.getFilterTags());
            }
        }
    };

    /**
     * A type tab and a sort tab from the scene's tags.
     */
    private void setupFilterTags(FilterTags tags) {
        // Without a filter or tag data nothing is changed, and the filter keeps whatever it showed
        // before.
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
        // FilterTags.chosen is given TopScenesData.SORT_DEFAULT as its fallback; index 0 supplies
        // the type tag and index 1 the sort.
        String[] chosen = FilterTags.chosen(tags, TopScenesData.SORT_DEFAULT);
        mData.setTags(chosen[0] == null ? null : new String[] { chosen[0] });
        mData.setSort(chosen[1]);
        // clearAll does not notify, so the refresh is requested right after it.
        mAdapter.clearAll();
        mAdapter.notifyDataSetChanged();
        // With mTotal 0 the adapter's showLoadMore is false, so only the footer remains while the
        // new first page loads.
        mTotal = 0;
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }

    /**
     * Adapter of the scene list: rows 0 to getDataSize() - 1 are scenes, followed by an optional
     * load-more row and a footer. It keeps scenes unique by sid through mItemSids and reads the
     * fragment's mTotal to decide whether the load-more row exists.
     */
    static class DataAdapter extends RecyclerView.Adapter<DataAdapter.BaseViewHolder>
    {
        /**
         * Null unless an Activity was given; bindHolderData also reads resources through it.
         */
        private Context mContext;
        /**
         * Read directly by the fragment and by RowClickListener.
         */
        List<TopSceneList.SceneItem> mSceneItems = new ArrayList();
        /**
         * Sids added since the last reset; only keys are looked up, and each value is the sid
         * itself.
         */
        private Map<String, String> mItemSids;
        /**
         * Source of the total and target of load-more clicks; may be null, in which case no
         * load-more row is shown.
         */
        SceneListPageFragment mFragment;
        /**
         * A single footer view owned by the fragment; every load-more holder wraps this same view.
         */
        private View mLoadMore;
        /**
         * One listener shared by all scene rows and the load-more view; it decides by the ViewTag
         * set at bind time.
         */
        private View.OnClickListener mOnClickListener = new RowClickListener(this);
        private ImageLoadingListener mImgLoadLinstener = new ShowPictureOnLoadListener(this);

        public DataAdapter(Context context, SceneListPageFragment fragment, List<TopSceneList.SceneItem> list, View loadMore)
        {
            // Only an Activity is kept, so directToDetailPage does nothing for any other context.
            if ((context != null) && ((context instanceof Activity)))
                this.mContext = context;
            // Items passed to this constructor are not recorded in mItemSids, so later non-reset updates
            // do not check against them.
            this.mItemSids = new HashMap();
            this.mFragment = fragment;
            // A null or empty list leaves mSceneItems empty.
            if ((list != null) && (list.size() > 0))
            {
                this.mSceneItems.clear();
                this.mSceneItems.addAll(list);
            }
            this.mLoadMore = loadMore;
        }

        /**
         * This is only reached for type 1 rows, whose holders are SceneViewHolder, so the casts below
         * hold. Every field is set on both branches because recycled holders keep the previous item's
         * state.
         */
        private void bindHolderData(BaseViewHolder holder, int pos)
        {
            // pos has already been checked by checkPosIsValid in onBindViewHolder.
            TopSceneList.SceneItem item = this.mSceneItems.get(pos);
            if (item != null)
            {
                // A fresh tag on each bind keeps a recycled row's click target in step with its
                // current position.
                ViewTag viewTag = new ViewTag();
                viewTag.pos = pos;
                viewTag.type = ViewTag.ViewType.NORMAL;
                holder.itemView.setTag(viewTag);
                String name = !StringUtils.isEmpty(item.sname) ? item.sname : "";
                holder.mName.setText(name);
                // The picture starts hidden and is only shown through the image load call. An item without a
                // URL gets the fallback background instead.
                holder.mPicture.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(item.pic_url))
                {
                    // The image is scaled exactly and cached in memory and on disk.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
                    // mImgLoadLinstener makes the view visible once loading completes, which
                    // undoes the GONE set just above.
                    ImageUtils.displayImage(item.pic_url, holder.mPicture, options, 0, 8, this.mImgLoadLinstener);
                }
                else
                {
                    holder.mPicture.setBackgroundResource(2130838642);
                }
                Double score = item.avg_remark_score;
                // A score above 0 shows the level image at that score; 0 or below hides it.
                if (score > 0.0D)
                {
                    ((SceneViewHolder)holder).mCommentsLevel.setVisibility(View.VISIBLE);
                    ((SceneViewHolder)holder).mCommentsLevel.setImageLevel(score.doubleValue());
                }
                else
                {
                    ((SceneViewHolder)holder).mCommentsLevel.setVisibility(View.GONE);
                }
                // A positive count is shown followed by a fixed suffix; otherwise the text is
                // cleared so a recycled row shows nothing.
                if (item.remark_count > 0)
                    ((SceneViewHolder)holder).mRemarkCounts.setText(item.remark_count + "\u4eba\u8bc4\u8bba");
                else
                    ((SceneViewHolder)holder).mRemarkCounts.setText("");
                List tagDetail;
                // An empty tag list is treated like a missing one, so both tag slots are cleared.
                if ((item.tag_detail != null) && (item.tag_detail.size() > 0))
                    tagDetail = item.tag_detail;
                else
                    tagDetail = null;
                if (tagDetail != null)
                {
                    String tag1 = "";
                    // An empty first tag clears its background, so no empty badge is drawn.
                    if (!StringUtils.isEmpty((String)tagDetail.get(0)))
                    {
                        tag1 = (String)tagDetail.get(0);
                        ((SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(2130837573);
                    }
                    else
                    {
                        ((SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
                    }
                    ((SceneViewHolder)holder).mExtraInfo1.setText(tag1);
                    // The second tag is shown only when the list has at least two entries. Otherwise the slot
                    // is cleared.
                    if (tagDetail.size() >= 2)
                    {
                        String tag2 = "";
                        if (!StringUtils.isEmpty((String)tagDetail.get(1)))
                        {
                            tag2 = (String)tagDetail.get(1);
                            ((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(2130837573);
                        }
                        else
                        {
                            ((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
                        }
                        ((SceneViewHolder)holder).mExtraInfo2.setText(tag2);
                    }
                    else
                    {
                        ((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
                        ((SceneViewHolder)holder).mExtraInfo2.setText("");
                    }
                }
                else
                {
                    ((SceneViewHolder)holder).mExtraInfo1.setBackgroundResource(0);
                    ((SceneViewHolder)holder).mExtraInfo2.setBackgroundResource(0);
                    ((SceneViewHolder)holder).mExtraInfo1.setText("");
                    ((SceneViewHolder)holder).mExtraInfo2.setText("");
                }
                // padding of 3dp horizontally and 1.5dp vertically
                float horizontal = 3 * this.mContext.getResources().getDisplayMetrics().density;
                // The truncated values come from the display density of the adapter's context.
                float vertical = 1.5F * this.mContext.getResources().getDisplayMetrics().density;
                // Truncation applies here: at density 1.5, 4.5 and 2.25 pixels become 4 and 2.
                int paddingH = (int)horizontal;
                int paddingV = (int)vertical;
                ((SceneViewHolder)holder).mExtraInfo1.setPadding(paddingH, paddingV, paddingH, paddingV);
                ((SceneViewHolder)holder).mExtraInfo2.setPadding(paddingH, paddingV, paddingH, paddingV);
                // A positive price shows the icon and the number; 0 or below hides the icon and
                // clears the text.
                if (item.price > 0)
                {
                    ((SceneViewHolder)holder).mPriceIcon.setVisibility(View.VISIBLE);
                    ((SceneViewHolder)holder).mPrice.setText("" + item.price);
                }
                else
                {
                    ((SceneViewHolder)holder).mPriceIcon.setVisibility(View.GONE);
                    ((SceneViewHolder)holder).mPrice.setText("");
                }
                // The free label shows only for a price of exactly 0. A negative price hides both the price
                // and the free label.
                int freeVisibility = item.price == 0 ? View.VISIBLE : View.GONE;
                ((SceneViewHolder)holder).mFreePrice.setVisibility(freeVisibility);
                // Example: origin 80 and price 60 show 80 struck through; origin 60 and price 60
                // show 60 with the flags set to 0; origin 0 hides the icon and clears the text.
                if (item.origin_price > 0)
                {
                    ((SceneViewHolder)holder).mOriginalPriceIcon.setVisibility(View.VISIBLE);
                    ((SceneViewHolder)holder).mOriginalPrice.setText("" + item.origin_price);
                    // strike through the original price when it is above the current one
                    if (item.origin_price > item.price)
                        ((SceneViewHolder)holder).mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    else
                        ((SceneViewHolder)holder).mOriginalPrice.getPaint().setFlags(0);
                }
                else
                {
                    ((SceneViewHolder)holder).mOriginalPriceIcon.setVisibility(View.GONE);
                    ((SceneViewHolder)holder).mOriginalPrice.setText("");
                }
                // Empty by default, so a failed conversion leaves an empty distance instead of the
                // previous row's value.
                String distance = "";
                try
                {
                    distance = StringUtils.getDistanceWithSuffix(item.distance);
                }
                catch (NumberFormatException e)
                {
                    // unparsable distance is shown as empty text
                }
                holder.mDistance.setText(distance);
            }
        }

        /**
         * Called on every getItemCount and getItemViewType, so the row layout follows mTotal as
         * soon as the fragment changes it.
         */
        private boolean showLoadMore()
        {
            // With no fragment the total stays 0, so the load-more row is never shown.
            int total = 0;
            if (this.mFragment != null)
                total = this.mFragment.mTotal;
            // The load-more row shows only while some items are loaded and fewer than the fragment's
            // reported total.
            return (checkDataValid()) && (this.mSceneItems.size() < total);
        }

        /**
         * This does not notify the adapter. The caller has to refresh the view.
         */
        public void clearAll()
        {
            if (this.mSceneItems != null)
                this.mSceneItems.clear();
            if (this.mItemSids != null)
                this.mItemSids.clear();
        }

        /**
         * Guards against positions that refer to the load-more or footer rows, and against stale
         * tags after the list shrank.
         */
        final boolean checkPosIsValid(int pos)
        {
            return (pos >= 0) && (pos < this.mSceneItems.size());
        }

        public boolean checkDataValid()
        {
            // The null check covers a cleared list as well as an empty one.
            return (this.mSceneItems != null) && (this.mSceneItems.size() > 0);
        }

        public int getDataSize()
        {
            // Always equals mSceneItems.size(); the check only names the empty case.
            return checkDataValid() ? this.mSceneItems.size() : 0;
        }

        final void directToDetailPage(TopSceneList.SceneItem item)
        {
            if ((this.mContext != null) && ((this.mContext instanceof Activity)) && (item != null))
            {
                // The event is logged before the activity starts, and only when navigation actually happens.
                StatisticsHelper.onEvent("NearBy7.0", "\u5217\u8868\u5361\u7247\u70b9\u51fb");
                // The scene's sid, parent_sid and sname go to the overview page, together with the
                // constant marking the surround-recommend source.
                SceneOverviewActivity.toNewActivity((Activity)this.mContext, item.sid, item.parent_sid, item.sname, SceneOverviewActivity.SCENE_FROM_SURROUND_RECOMMEND);
            }
        }

        @Override
        public int getItemCount()
        {
            // Rows are the scene items, then the load-more row when showLoadMore() holds, then one footer.
            // For example, 10 items with a total of 25 give 12 rows, and 10 items with a total of 10 give
            // 11.
            return showLoadMore() ? getDataSize() + 2 : getDataSize() + 1;
        }

        // 1: scene item, 2: load more, 4: footer
        @Override
        public int getItemViewType(int pos)
        {
            // Position getDataSize() is the load-more row when it is shown and the footer otherwise.
            // Position getDataSize() + 1 is always the footer. With an empty list, position 0 is the
            // footer, because showLoadMore() is false then.
            int type = 4;
            // Computed once, so both branches use the same answer.
            boolean loadMore = showLoadMore();
            if (pos == getDataSize())
            {
                if (loadMore)
                    type = 2;
            }
            else if (pos != getDataSize() + 1)
            {
                type = 1;
            }
            return type;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int pos)
        {
            // When the list is empty nothing is bound, including the footer. The footer row never gets a
            // tag.
            if ((holder != null) && (checkDataValid()))
            {
                // Only scene rows and the load-more row get data; the footer binds nothing.
                switch (getItemViewType(pos))
                {
                case 1:
                    // The position is checked again so that bindHolderData never indexes past the list.
                    if (checkPosIsValid(pos))
                        bindHolderData(holder, pos);
                    break;
                case 2:
                    // The tag marks the shared load-more view, so RowClickListener knows a click
                    // on it means loadMore.
                    if (holder.itemView != null)
                    {
                        ViewTag viewTag = new ViewTag();
                        viewTag.pos = pos;
                        viewTag.type = ViewTag.ViewType.LOAD_MORE;
                        holder.itemView.setTag(viewTag);
                    }
                    break;
                default:
                    break;
                }
            }
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            BaseViewHolder holder;
            // Scene rows get the shared click listener once, at creation; recycled rows keep it.
            if (1 == viewType)
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(2130969145, parent, false);
                itemView.setOnClickListener(this.mOnClickListener);
                SceneViewHolder sceneHolder = new SceneViewHolder(itemView);
                sceneHolder.mPicture = ((ImageView)itemView.findViewById(2131626176));
                sceneHolder.mName = ((TextView)itemView.findViewById(2131626180));
                sceneHolder.mCommentsLevel = ((ShowLevelImage)itemView.findViewById(2131626182));
                sceneHolder.mRemarkCounts = ((TextView)itemView.findViewById(2131626183));
                sceneHolder.mExtraInfo1 = ((TextView)itemView.findViewById(2131626184));
                sceneHolder.mExtraInfo2 = ((TextView)itemView.findViewById(2131626185));
                sceneHolder.mPrice = ((TextView)itemView.findViewById(2131624564));
                sceneHolder.mPriceIcon = ((TextView)itemView.findViewById(2131626187));
                sceneHolder.mFreePrice = ((TextView)itemView.findViewById(2131626193));
                sceneHolder.mOriginalPrice = ((TextView)itemView.findViewById(2131626189));
                sceneHolder.mOriginalPriceIcon = ((TextView)itemView.findViewById(2131626188));
                sceneHolder.mDistance = ((TextView)itemView.findViewById(2131626190));
                holder = sceneHolder;
            }
            else if (2 == viewType)
            {
                // Type 2 holders wrap the load-more view passed to the constructor rather than inflating a
                // new one.
                View loadMoreView = this.mLoadMore;
                // The listener is set again whenever a type-2 holder is created; it is the same
                // shared listener each time.
                loadMoreView.setOnClickListener(this.mOnClickListener);
                holder = new BaseViewHolder(loadMoreView);
            }
            else
            {
                // The footer is inflated fresh and has no click listener.
                View footerView = LayoutInflater.from(parent.getContext()).inflate(2130969209, parent, false);
                holder = new BaseViewHolder(footerView);
            }
            return holder;
        }

        public void updateDataSet(List<TopSceneList.SceneItem> list, boolean reset)
        {
            // A null or empty list leaves the data unchanged, even when reset is true.
            if ((list != null) && (list.size() > 0))
            {
                // A reset clears the sid map too; otherwise sids from the old filter would block
                // the new first page.
                if (reset)
                {
                    this.mSceneItems.clear();
                    this.mItemSids.clear();
                }
                // skip items whose sid is already listed
                for (TopSceneList.SceneItem item : list)
                {
                    // The sid map carries over between calls, so appended pages never repeat a sid. Within one
                    // list the first occurrence wins.
                    if ((item != null) && (!this.mItemSids.containsKey(item.sid)))
                    {
                        // The item is recorded before it is added, so a later duplicate in the
                        // same list is skipped. Example: sids a, b, a leave two rows.
                        this.mItemSids.put(item.sid, item.sid);
                        this.mSceneItems.add(item);
                    }
                }
            }
            // The list is changed on any thread, but the adapter is notified only on the main thread.
            // Callers on other threads must trigger the refresh themselves.
            if (Looper.myLooper() == Looper.getMainLooper())
                notifyDataSetChanged();
        }

        /**
         * Row clicks: the load-more row asks the fragment for the next page, a scene row opens the
         * scene's page. Views without a ViewTag are ignored.
         */
        static class RowClickListener implements View.OnClickListener
        {
            final DataAdapter adapter;

            RowClickListener(DataAdapter adapter)
            {
                this.adapter = adapter;
            }

            /**
             * Shared by all rows; the tag set at bind time decides what happens.
             */
            public void onClick(View v)
            {
                Object tag = v.getTag();
                if (!(tag instanceof ViewTag))
                    return;
                ViewTag viewTag = (ViewTag)tag;
                // The fragment's own guard stops duplicate requests while a page is loading.
                if (viewTag.type == ViewTag.ViewType.LOAD_MORE)
                {
                    if (this.adapter.mFragment != null)
                        this.adapter.mFragment.loadMore();
                }
                else if ((viewTag.type == ViewTag.ViewType.NORMAL) && (this.adapter.checkPosIsValid(viewTag.pos)))
                {
                    // The position is checked again, because the tag may predate a clear or reset
                    // of the list.
                    this.adapter.directToDetailPage(this.adapter.mSceneItems.get(viewTag.pos));
                }
            }
        }

        /**
         * The picture starts hidden and is shown once its image has loaded.
         */
        static class ShowPictureOnLoadListener extends SimpleImageLoadingListener
        {
            final DataAdapter adapter;

            ShowPictureOnLoadListener(DataAdapter adapter)
            {
                this.adapter = adapter;
            }

            /**
             * Only the completion callback matters; failed loads leave the picture hidden.
             */
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                if (view != null)
                    view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Row holder of the scene list; the load-more and footer rows use it bare.
         */
        static class BaseViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * Filled only for scene rows in onCreateViewHolder; these stay null in load-more and
             * footer holders.
             */
            TextView mName;
            ImageView mPicture;
            TextView mDistance;

            public BaseViewHolder(View itemView)
            {
                super(itemView);
            }
        }

        /**
         * Holder of a scene row, filled once when the row is inflated.
         */
        static class SceneViewHolder extends BaseViewHolder
        {
            ShowLevelImage mCommentsLevel;
            TextView mRemarkCounts;
            TextView mExtraInfo1;
            TextView mExtraInfo2;
            TextView mPrice;
            TextView mPriceIcon;
            TextView mFreePrice;
            TextView mOriginalPrice;
            TextView mOriginalPriceIcon;

            public SceneViewHolder(View itemView)
            {
                super(itemView);
            }
        }

        /**
         * Tag put on a row's view at bind time: its position and whether it is a scene row or the
         * load-more row.
         */
        static class ViewTag
        {
            /**
             * pos is the adapter position at bind time and is used to index mSceneItems on click.
             */
            int pos;
            ViewType type;

            enum ViewType
            {
                NORMAL, LOAD_MORE
            }
        }
    }
}
