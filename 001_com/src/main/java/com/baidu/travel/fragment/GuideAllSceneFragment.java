/*
 * Shows a scene's scenic spots in a paged list with a load-more footer and filter tabs.
 * onViewCreated builds the list and starts the tag request and the first page in parallel. The tag
 * answer fills and reveals the filter, and each page answer reaches DataStatusChanged, which
 * records the total and appends the items to AllSceneAdapter. checkMore compares the adapter's
 * count with that total to decide whether the footer shows, and loadMore asks for the next page
 * when the user scrolls to the end or taps the footer. A filter change clears the adapter, resets
 * the total and starts over.
 */
package com.baidu.travel.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopSceneTagsData;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.image.ImageUtils;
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
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All scenic spots of a scene (arguments sid, ischina, loadonline, scene_parent_id), page by page
 * through TopScenesData, filtered by the type and sort tabs of the activity's FilterWidget, which
 * TopSceneTagsData fills. A row opens the spot's page; showBubbleMap shows the loaded spots on a
 * map.
 */
public class GuideAllSceneFragment extends TipsListFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener, View.OnClickListener, DataChangedListener, ReLoadListener,
        OnFilterListener {


    /**
     * Destination sid, used both for the spot pages and for the tag request.
     */
    private String mSid;
    /**
     * Passed on to the map only when set.
     */
    private String mParentId;
    /**
     * Only the text "1" gives the map a true ischina flag; null or any other value gives false.
     */
    private String mIsChina;
    /**
     * Stays true when the argument is missing. False turns on setCanOfflinePakage and sends 0 as
     * intent_target_online to the map.
     */
    private boolean mIsOnline = true;

    /**
     * Belongs to the activity and may be null; every use checks it.
     */
    private FilterWidget mFilter;
    private LoadMoreFooter mFooter;
    private AllSceneAdapter mAdapter;
    private TopScenesData mData;
    private TopSceneTagsData mTagsData;
    private FilterTags mFilterTags;
    /**
     * Total spot count from the latest page answer. It is zero until an answer arrives and again
     * after a filter change.
     */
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
        // Created in onCreate rather than with the view, so loaded rows survive a rebuilt view; a
        // later first-page load then adds only sids that are not already present.
        mAdapter = new AllSceneAdapter();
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
        // The footer starts hidden and is added before setAdapter, which older ListView versions
        // require.
        mFooter.showFooter(false);
        mFooter.setOnClickListener(this);
        mListView.addFooterView(mFooter);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        if (mFilter != null) {
            mFilter.setFilterListener(this);
            // The filter stays hidden until the tags answer arrives and setupFilterTags fills it.
            mFilter.setVisibility(View.GONE);
        }

        // The application context keeps the data objects from holding on to the activity.
        mData = new TopScenesData(BaiduTravelApp.getContext());
        mData.setSid(mSid);
        mData.setCanOfflinePakage(!mIsOnline);
        mData.registerDataChangedListener(this);

        mTagsData = new TopSceneTagsData(BaiduTravelApp.getContext(), mSid);
        mTagsData.setAllTags(true);
        // A separate listener is needed because the fragment itself already listens to mData
        // through the same interface.
        mTagsData.registerDataChangedListener(mTagsListener);
        mTagsData.requestData();

        mTipsLayout.showLoading(true);
        // False is what every fresh start passes (here, in reLoad and in onFilterChange); only
        // loadMore passes true.
        mData.loadData(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and cancelling stop late answers from reaching views that no longer exist.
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
            // A failed tag request leaves the filter hidden, and the activity check skips answers
            // that arrive after detaching.
            if (status == LvyouData.DATA_SUCCESS && getActivity() != null) {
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
        // convertFilterTags builds the tabs with localized titles for type and sort.
        List<FilterTag> ts = mFilterTags.convertFilterTags(getResources().getString(R.string.type),
                getResources().getString(R.string.sort));
        // Collapsed before new data is set, so no panel stays open over tags that are being
        // replaced.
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
        // chosen[0] is the type and chosen[1] the sort. A null type clears the tag filter instead
        // of sending a null tag.
        String[] chosen = FilterTags.chosen(tags, TopScenesData.SORT_DEFAULT);
        mData.setTags(chosen[0] == null ? null : new String[] { chosen[0] });
        mData.setSort(chosen[1]);
        // Clearing also empties the adapter's sid set, so spots from the previous filter can
        // appear again. mTotal is zeroed so checkMore hides the footer until the new total
        // arrives.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mTotal = 0;
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }

    private boolean checkMore() {
        // Example: 20 rows with a total of 45 shows the footer, while 45 of 45, or any count while
        // mTotal is 0, hides it.
        boolean hasMore = mAdapter.getCount() < mTotal;
        mFooter.showFooter(hasMore);
        return hasMore;
    }

    private void loadMore() {
        // The footer's loading flag keeps repeated scroll events from sending the same page
        // request twice; DataStatusChanged clears it.
        if (checkMore() && !mFooter.isLoading()) {
            mFooter.setLoading(true);
            mData.loadData(true);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        // Answers that arrive after detaching are dropped before any view is touched.
        if (getActivity() == null) {
            return;
        }
        mTipsLayout.showLoading(false);
        // Both spinners are cleared whatever the result, so a failed page can be requested again.
        mFooter.setLoading(false);
        if (status == LvyouData.DATA_SUCCESS) {
            TopSceneList list = mData.getSceneList();
            if (list != null) {
                // Each page is appended, and mTotal takes the total from the latest answer.
                mTotal = list.total;
                mAdapter.addAll(list.mTopSceneList);
            }
            mAdapter.notifyDataSetChanged();
            // The empty page appears only when no rows exist at all, not when a later page comes
            // back empty.
            if (mAdapter.getCount() <= 0) {
                mTipsLayout.showEmptyPage();
            }
        } else if (status == LvyouData.DATA_NET_ERROR && mAdapter.getCount() < 1) {
            if (!NetClient.isNetworkConnected(getActivity())) {
                mTipsLayout.showNetworkError(true);
            } else {
                mTipsLayout.showLoadFailed(true);
            }
        }
        // Runs after success and failure alike, so the footer always reflects count against total.
        checkMore();
    }

    @Override
    public void reLoad() {
        // Only the tips pages call this, and they appear only while the adapter is empty, so
        // nothing needs clearing before the fresh start.
        mTipsLayout.showLoading(true);
        mData.loadData(false);
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the footer, so the first test needs at least one spot row.
        // Example: 10 rows plus the footer give 11, and with the first visible at 5 and 6 visible
        // the sum reaches 11, so loadMore runs.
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
        // Looks up by id, which the adapter sets to the position. An id outside the list yields
        // null from getItem, and the instanceof test then ignores the click.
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
        // Uses the adapter's live list, so only the pages loaded so far appear on the map; a null
        // result opens nothing.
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

    /**
     * Static, so it keeps no reference to the fragment. It inflates rows with the application
     * context and drops items whose sid it has already seen.
     */
    static class AllSceneAdapter
        extends BaseAdapter
    {
        /**
         * Images are scaled exactly to the target view and cached both in memory and on disc, so rows
         * scrolled back into view reload from cache.
         */
        protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
        private LayoutInflater mInflater;
        /**
         * A single listener instance serves every row's cover.
         */
        private ImageLoadingListener mImgLoadLinstener = new ShowCoverOnLoadListener(this);
        /**
         * Holds the sid of every item in mData, so addAll can skip an sid it has already taken.
         */
        private Map<String, String> mKeys = new HashMap();
        private List<TopSceneList.SceneItem> mData = new ArrayList();

        public AllSceneAdapter()
        {
            this.mInflater = ((LayoutInflater)BaiduTravelApp.getContext().getSystemService("layout_inflater"));
        }

        /**
         * Only values above 1000 switch to km with one decimal, e.g. 1500 gives "1.5km", while exactly
         * 1000 gives "1000m".
         */
        private String convertDistance(int meters)
        {
            if (meters > 1000)
                return String.format("%.1fkm", new Object[] { Double.valueOf(meters / 1000.0F) });
            return meters + "m";
        }

        /**
         * Every field is reset before its conditional set because rows are recycled, otherwise a row
         * would keep text or visibility left by an earlier item.
         */
        private void setupView(int position, ViewHolder holder)
        {
            TopSceneList.SceneItem item = (TopSceneList.SceneItem)getItem(position);
            if (item != null)
            {
                holder.mName.setText(item.sname);
                holder.mCover.setVisibility(View.GONE);
                // Hiding the cover first keeps a recycled row from showing the previous spot's
                // picture while the new one loads.
                ImageUtils.displayImage(item.pic_url, holder.mCover, this.mOptions, 0, 5, this.mImgLoadLinstener);
                holder.mStar.setImageLevel(item.avg_remark_score);
                holder.mCount.setText("");
                // A count of zero or less leaves the bracketed count off entirely.
                if (item.remark_count > 0)
                    holder.mCount.setText("(" + item.remark_count + ")");
                holder.mDesc.setText("");
                holder.mDescEx.setText("");
                holder.mDesc.setSecondLine(null);
                // Text from abs is preferred; otherwise desc fills the same two-line view.
                if ((item.abs != null) && (item.abs.length() > 0))
                {
                    holder.mDesc.setSecondLine(holder.mDescEx);
                    holder.mDesc.setText(item.abs);
                }
                else
                {
                    holder.mDesc.setSecondLine(holder.mDescEx);
                    holder.mDesc.setText(item.desc);
                }
                int distance = item.distance;
                // A distance of zero or less hides the label.
                if (distance > 0)
                {
                    holder.mDistance.setVisibility(View.VISIBLE);
                    holder.mDistance.setText(convertDistance(distance));
                }
                else
                {
                    holder.mDistance.setVisibility(View.GONE);
                }
                holder.mOrder.setVisibility(View.GONE);
                // Only an ota value of exactly 1 shows the order badge.
                if (item.ota == 1)
                    holder.mOrder.setVisibility(View.VISIBLE);
                holder.mRank.setVisibility(View.GONE);
                // Only the first three positions show a rank badge, numbered 1 to 3.
                if (position < 3)
                {
                    holder.mRank.setVisibility(View.VISIBLE);
                    holder.mRank.setText(String.valueOf(position + 1));
                }
                holder.mPrice.setText("");
                // Example: a price of 80 with origin_price 100 shows "￥80" and a struck "￥100". A
                // price of 0 shows no price, yet a higher origin price is still shown.
                if (item.price > 0)
                    holder.mPrice.setText("￥" + item.price);
                holder.mOriginPrice.setText("");
                // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, so the higher original price appears struck
                // through.
                if (item.origin_price > item.price)
                {
                    holder.mOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.mOriginPrice.setText("￥" + item.origin_price);
                }
            }
        }

        /**
         * Clearing mKeys together with mData lets previously seen sids be added again.
         */
        final void clear()
        {
            if (this.mData != null)
                this.mData.clear();
            if (this.mKeys != null)
                this.mKeys.clear();
        }

        /**
         * A null list is ignored, and items whose sid was already added, including repeats within the
         * same list, are dropped.
         */
        public void addAll(List<TopSceneList.SceneItem> list)
        {
            if (list != null)
            {
                Iterator iterator = list.iterator();
                while (iterator.hasNext())
                {
                    TopSceneList.SceneItem item = (TopSceneList.SceneItem)iterator.next();
                    if (!this.mKeys.containsKey(item.sid))
                    {
                        this.mKeys.put(item.sid, item.sid);
                        this.mData.add(item);
                    }
                }
            }
        }

        public int getCount()
        {
            return this.mData.size();
        }

        /**
         * Returns the live list, not a copy; showBubbleMap reads it directly.
         */
        public List<TopSceneList.SceneItem> getData()
        {
            return this.mData;
        }

        public Object getItem(int position)
        {
            // Out-of-range positions yield null, which setupView skips.
            if ((position >= 0) && (position < this.mData.size()))
                return this.mData.get(position);
            return null;
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The holder is built once per inflated row and kept in the view tag, so recycled rows skip
            // findViewById.
            if (convertView == null)
            {
                convertView = this.mInflater.inflate(2130968864, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.mName = ((TextView)convertView.findViewById(2131624094));
                holder.mCover = ((ImageView)convertView.findViewById(2131624387));
                holder.mStar = ((ShowLevelImage)convertView.findViewById(2131624616));
                holder.mCount = ((TextView)convertView.findViewById(2131624617));
                holder.mDesc = ((TwoLineTextView)convertView.findViewById(2131624182));
                holder.mDescEx = ((TextView)convertView.findViewById(2131624618));
                holder.mDistance = ((TextView)convertView.findViewById(2131624619));
                holder.mOrder = convertView.findViewById(2131624615);
                holder.mRank = ((TextView)convertView.findViewById(2131624653));
                holder.mPrice = ((TextView)convertView.findViewById(2131624213));
                holder.mOriginPrice = ((TextView)convertView.findViewById(2131625220));
                convertView.setTag(holder);
            }
            setupView(position, (ViewHolder)convertView.getTag());
            return convertView;
        }

        public void setData(List<TopSceneList.SceneItem> list)
        {
            // Takes the list by reference and rebuilds the sid set from it, so later addAll calls
            // skip those sids.
            this.mData = list;
            this.mKeys.clear();
            if (list != null)
                for (TopSceneList.SceneItem item : list)
                    this.mKeys.put(item.sid, item.sid);
        }

        /**
         * The cover starts hidden and is shown only once its image has loaded.
         */
        static class ShowCoverOnLoadListener extends SimpleImageLoadingListener {
            final AllSceneAdapter adapter;

            ShowCoverOnLoadListener(AllSceneAdapter adapter) {
                this.adapter = adapter;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Child views of one row, filled once when the row is inflated and reused on every rebind.
     */
    static class ViewHolder
    {
        TextView mCount;
        ImageView mCover;
        TwoLineTextView mDesc;
        TextView mDescEx;
        TextView mDistance;
        TextView mName;
        View mOrder;
        TextView mOriginPrice;
        TextView mPrice;
        TextView mRank;
        ShowLevelImage mStar;
    }
}
