/*
 * Shows a scene's live items in a two-column grid and loads more of them as the user scrolls.
 * onCreate reads sid, layer and title from the arguments, and onCreateView builds the title, grid
 * and tips overlay in code. onViewCreated wires the adapter, creates one LiveShowRequestData for
 * the sid and asks for offset 0. Each DataStatusChanged callback appends the returned items to the
 * adapter, which drops repeated ids, and then moves mPn and mHasMore on; scrolling to the last row
 * asks for the next offset through loadMore. onDestroyView unregisters, cancels the running task
 * and nulls mData, which turns every later callback, loadMore and reLoad into a no-op.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.LiveImageDetailActivity;
import com.baidu.travel.activity.LiveShowActivity;
import com.baidu.travel.data.LiveShowRequestData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.LiveShow;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.util.EmotionUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.TimeUtils;
import com.baidu.travel.util.WindowControl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 此刻: the live photo and remark stream of a scene (sid), two items a row, loaded page by page
 * through LiveShowRequestData. An item opens the image detail pager over the items loaded.
 */
public class LiveShowFragment extends Fragment implements DataChangedListener, ReLoadListener {

    public static final String TAG = LiveShowFragment.class.getSimpleName();

    /**
     * Scene id handed to LiveShowRequestData; null when the fragment was created without
     * arguments.
     */
    private String mSid;
    private String mLayer;
    /**
     * Caller's title; when it is empty, the scene name from the first response that carries one is
     * shown in its place.
     */
    private String mTitle;

    private TextView mTitleView;
    private GridView mGridView;
    private FriendlyTipsLayout mTipsLayout;
    private LiveShowAdapter mAdapter;
    private LiveShowRequestData mData;
    /**
     * Offset of the next page to ask for: 0 at start, then the response's pn plus the number of
     * items it returned.
     */
    private int mPn = 0;
    /**
     * Cleared when a page comes back empty, reaches total or has no data; it stops loadMore but
     * not reLoad.
     */
    private boolean mHasMore = true;
    /**
     * True from requestPage until the next DataStatusChanged; onScroll fires many times while the
     * last row is visible, and this flag keeps those calls from starting overlapping requests.
     */
    private boolean mLoading = false;

    /**
     * Opens the stream in LiveShowActivity; layer and title may be null.
     */
    public static void start(Context context, String sid, String layer, String title) {
        LiveShowActivity.start(context, sid, layer, title);
    }

    /**
     * The keys written here are the ones onCreate reads back; a null layer or title is stored as
     * null.
     */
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
        // Without arguments the three fields stay null and the request is later built with a null
        // sid.
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            mLayer = args.getString("layer");
            mTitle = args.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tips layout is added to the frame after the grid, so it draws on top of it; the
        // frame takes all the space below the title.
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(context);
        // An empty title shows blank text until DataStatusChanged may replace it with the scene
        // name.
        mTitleView.setText(SafeUtils.safeStringEmpty(mTitle) ? "" : mTitle);
        root.addView(mTitleView);
        FrameLayout body = new FrameLayout(context);
        mGridView = new GridView(context);
        // Two columns match the adapter, which makes each image half the usable screen width high.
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
        // The reload listener is set before the first request, so a failure tip can already retry.
        mTipsLayout.setReloadListener(this);
        // The adapter is built here because its constructor reads resources and the activity,
        // which needs the fragment attached.
        mAdapter = new LiveShowAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The detail page gets the adapter's own list and the tapped index; grid positions
                // equal list indexes.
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
                    // Repeated calls while the last row stays visible are dropped by loadMore's
                    // guards; with an empty grid nothing is asked, so the first page comes only
                    // from onViewCreated.
                    loadMore();
                }
            }
        });

        mData = new LiveShowRequestData(getActivity(), mSid);
        // The listener is registered before the first request so that request's result cannot be
        // missed.
        mData.registerDataChangedListener(this);
        requestPage(0);
        // The loading tip covers the grid until the first callback hides it.
        mTipsLayout.showTip(TIP.TIP_LOADING);
    }

    @Override
    public void onDestroyView() {
        // mData is nulled so callbacks still arriving after the view is gone return early in
        // DataStatusChanged, and loadMore and reLoad do nothing.
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
            mData = null;
        }
        super.onDestroyView();
    }

    private void requestPage(int pn) {
        // mLoading is set before the request; DataStatusChanged clears it on every status, success
        // or not.
        mLoading = true;
        mData.setPn(pn);
        mData.requestData();
    }

    /**
     * Asks for the page at mPn only when no request is running, more items may exist and the view
     * still holds its data object.
     */
    final void loadMore() {
        if (!mLoading && mHasMore && mData != null) {
            requestPage(mPn);
        }
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int extra) {
        // Cleared first, before any early return, so a finished request never leaves paging
        // blocked.
        mLoading = false;
        if (getActivity() == null || mData == null) {
            return;
        }
        // The tip is hidden on every handled result; the branches below show it again only when
        // the grid would otherwise be empty.
        mTipsLayout.hideTip();
        if (status == LvyouData.DATA_SUCCESS) {
            LiveShow live = mData.getData();
            if (live != null) {
                if (live.list != null) {
                    mAdapter.addAll(live.list);
                }
                // The next page starts after the items this page returned.
                mPn = live.pn + (live.list != null ? live.list.size() : 0);
                // Example with total 45 and 20 items a page: pn 0 gives mPn 20 and more; pn 20
                // gives 40 and more; pn 40 returns 5, so mPn becomes 45, which is not below 45,
                // and paging stops. An empty page also stops it, even below total.
                mHasMore = live.list != null && !live.list.isEmpty() && mPn < live.total;
                // The server's scene name fills the title only when the caller gave none.
                if (SafeUtils.safeStringEmpty(mTitle) && !SafeUtils.safeStringEmpty(live.sname)) {
                    mTitleView.setText(live.sname);
                }
            } else {
                mHasMore = false;
            }
            // The count may not grow even on success, since addAll skips ids already shown.
            mAdapter.notifyDataSetChanged();
            // The empty-page tip appears only when no item has ever been added, not when a later
            // page is empty.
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
        // Retries at mPn: the first page when nothing has loaded yet, otherwise the page after the
        // last one that succeeded. It ignores mHasMore and mLoading.
        if (mData != null) {
            mTipsLayout.showTip(TIP.TIP_LOADING);
            requestPage(mPn);
        }
    }

    /**
     * List adapter for live show items; rows are deduplicated by item id and bound through a view
     * holder kept in the row's tag.
     */
    static class LiveShowAdapter extends BaseAdapter {

        /**
         * Items in display order; this same list object is handed to the image detail page on
         * click.
         */
        ArrayList<LiveShow.LiveShowItem> mListData;
        /**
         * Owning fragment, used for its resources, its activity and the window width.
         */
        final LiveShowFragment liveShowFragment;
        /**
         * Images are scaled to fit the view exactly and cached both in memory and on disc.
         */
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true)
                .cacheInMemory(true).build();
        /**
         * Height of each image container, set once in the constructor from the screen width.
         */
        private int mImageHeight = 0;
        /**
         * Top padding restored on rows that have no picture.
         */
        private int mPaddingTop = 0;
        /**
         * getView hides the image container on every bind; only onLoadingComplete can show it
         * again, while failures and cancels keep it hidden.
         */
        private ImageLoadingListener mImgLoadLinstener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    FailReason failReason) {
                ((View) view.getParent()).setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                // view is the row's ImageView, so its parent is the frame_content container whose
                // visibility getView reset.
                View mImgContainer = (View) view.getParent();
                // When WindowControl reports no width yet, the default display width is used instead.
                if (WindowControl.getScreenWidth(liveShowFragment.getActivity()) == 0){
                    int mScreenWidth = liveShowFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth(); 
                    if (mScreenWidth >= imageUri.length() * 0.65625){
                        mImgContainer.setVisibility(View.VISIBLE);
                        mImgContainer.invalidate();
                    } else {
                        mImgContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (WindowControl.getScreenWidth(liveShowFragment.getActivity()) >= imageUri.length() * 0.65625){
                        mImgContainer.setVisibility(View.VISIBLE);
                        mImgContainer.invalidate();
                    } else {
                        mImgContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ((View) view.getParent()).setVisibility(View.GONE);
            }
        };

        /**
         * Ids already in mListData, so repeated addAll calls never add the same item twice; must stay
         * in step with mListData.
         */
        private HashMap<String, Object> mIds;

        /**
         * Needs an attached fragment, since it reads resources and the activity. Example for the
         * image height: a width of 1080 and padding of 40 give (1080 - 40) / 2 = 520 pixels.
         */
        public LiveShowAdapter(LiveShowFragment liveShowFragment) {
            super();
            this.liveShowFragment = liveShowFragment;
            // Both sizes come from dimension resources and are read once, when the adapter is
            // built.
            mPaddingTop = liveShowFragment.getResources().getDimensionPixelSize(2131231014);
            int padding = liveShowFragment.getResources().getDimensionPixelSize(2131231013);
            // two images per row, so each is half of the remaining width high
            mImageHeight = (WindowControl.getScreenWidth(liveShowFragment.getActivity()) - padding) / 2;
            mListData = new ArrayList<LiveShow.LiveShowItem>();
            mIds = new HashMap<String, Object>();
        }

        /**
         * Both collections are emptied together, otherwise ids cleared from the list could never be
         * added again.
         */
        public void clear() {
            mListData.clear();
            mIds.clear();
        }

        /**
         * Appends in order; a null list is ignored. Example with a already held: [b, a, b, null,
         * c] adds only b, skips both repeats, and the null ends the batch before c.
         */
        public void addAll(ArrayList<LiveShow.LiveShowItem> listdata) {
            if (listdata == null) {
                return;
            }
            for (int i = 0; i < listdata.size(); i++) {
                LiveShow.LiveShowItem item = listdata.get(i);
                // A null item or an empty id ends the whole batch: items before it stay, items after
                // it are dropped.
                if (item == null || TextUtils.isEmpty(item.id)) {
                    return;
                }

                // The first copy of an id wins and keeps its position; later copies are skipped.
                if (mIds.containsKey(item.id)) {
                    continue;
                }

                // The id is recorded inside the loop, so a repeat later in the same batch is
                // skipped too.
                mIds.put(item.id, item);
                mListData.add(item);
            }
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            if (position < 0 || position >= mListData.size()) {
                return null;
            }
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids are not stable across clear and addAll.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < 0 || position >= mListData.size()) {
                return null;
            } 

            LiveShow.LiveShowItem item = mListData.get(position);
            if (item == null) {
                return null;
            }
            ItemView holder;
            if (convertView == null) {
                // Inflated with the grid as parent but not attached, so the row gets the grid's
                // layout params; the view holder is built once for each new row.
                convertView = LayoutInflater.from(liveShowFragment.getActivity()).inflate(2130969008, parent, false);
                holder = new ItemView(this);
                holder.imgContainer = (FrameLayout) convertView.findViewById(R.id.frame_content);

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                // Height is fixed once at inflate time; recycled rows keep it.
                ViewGroup.LayoutParams lp = holder.imgContainer.getLayoutParams();
                lp.height = mImageHeight;
                holder.imgContainer.setLayoutParams(lp);

                holder.event = (TextView) convertView.findViewById(R.id.event);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.point = (TextView) convertView.findViewById(R.id.point);
                holder.container = convertView.findViewById(R.id.container);
                convertView.setTag(holder);

            } else {
                // The holder is only ever set at inflate time above, so every recycled row carries
                // one.
                holder = (ItemView) convertView.getTag();
            }
            // Reset on every bind because a recycled row may still show the previous item's state.
            holder.imgContainer.setVisibility(View.GONE);
            // A row with a picture starts loading it here; its container becomes visible only
            // through the load listener.
            String imageUrl = item.pic_url;
            if (!SafeUtils.safeStringEmpty(imageUrl)) {
                // With a picture the image fills the top, so top padding is dropped; the other branch
                // restores it, since recycled rows may carry either value.
                holder.container.setPadding(holder.container.getPaddingLeft(), 0, holder.container.getPaddingRight(), holder.container.getPaddingBottom());
                holder.image.setVisibility(View.VISIBLE);
                ImageUtils.displayImage(imageUrl, holder.image, mOptions, 0, 1, mImgLoadLinstener);
            } else {
                holder.container.setPadding(holder.container.getPaddingLeft(), mPaddingTop, holder.container.getPaddingRight(), holder.container.getPaddingBottom());
                holder.image.setVisibility(View.GONE);
            }

            // Without an event object the text stays empty and its view is hidden.
            String event = "";
            if (item.event != null) {
                event = item.event.name + item.event.status;
            }
            if (!SafeUtils.safeStringEmpty(event)) {
                holder.event.setVisibility(View.VISIBLE);
                holder.event.setText(event);
            } else {
                holder.event.setVisibility(View.GONE);
            }
            // The description goes through EmotionUtils.translateEmotions before display, while
            // the scene name and event text are set as they are.
            if (!SafeUtils.safeStringEmpty(item.desc)) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(EmotionUtils.translateEmotions(item.desc));
            } else {
                holder.desc.setVisibility(View.GONE);
            }
            if (!SafeUtils.safeStringEmpty(item.sname)) {
                holder.point.setVisibility(View.VISIBLE);
                holder.point.setText(item.sname);
            } else {
                holder.point.setVisibility(View.GONE);
            }
            // create_time is in seconds
            final long createTime = item.create_time * 1000L;
            // A zero timestamp hides the time view; for example, create_time 90 gives 90000 ms,
            // which TimeUtils turns into a relative time string.
            if (createTime != 0){
                holder.time.setText(TimeUtils.getRelativeDateTimeString(liveShowFragment.getActivity(), createTime));
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }

            holder.item = item;
            return convertView;
        }

        /**
         * View holder of one live row, kept in the row's tag; item is the row's current item.
         */
        static class ItemView {
            final LiveShowAdapter adapter;
            FrameLayout imgContainer;
            ImageView image;
            TextView event;
            TextView desc;
            TextView time;
            TextView point;
            View container;
            LiveShow.LiveShowItem item;

            ItemView(LiveShowAdapter adapter) {
                this.adapter = adapter;
            }
        }
    }
}
