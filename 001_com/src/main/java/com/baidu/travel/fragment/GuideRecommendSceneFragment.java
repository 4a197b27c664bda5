/*
 * Shows a paged list of classic scenes for one destination (mSid) and lets the user open a scene
 * or view all of them on a map. TopScenesData fetches each page and reports back through
 * DataStatusChanged. A successful page is added to ClassicSceneAdapter without duplicates and
 * attaches a "see all" footer; a failed page shows a network or load-failed tip only while the
 * list is empty. Tapping a row opens SceneOverviewActivity, first checking for an offline package
 * when the data came from one. A map button in the host activity turns the adapter data into
 * bubble items and opens CommonMapActivity.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.GuideAllSceneActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.Scene;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.DialogUtils.OnStartActivity;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.widget.ShowLevelImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own item-click, scroll, click, data-change and reload listener, so every
 * callback reads and writes the same fields. The adapter outlives the view, so a recreated view
 * can show the loaded rows without a new request.
 */
public class GuideRecommendSceneFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, LvyouData.DataChangedListener, FriendlyTipsLayout.ReLoadListener {

    private ListView mListView;
    private ClassicSceneAdapter mAdapter;
    private LoadMoreFooter mFooter;

    /**
     * Total scene count from the last successful response. checkMore compares it with the adapter
     * size, e.g. 20 rows loaded of 35 means another page exists.
     */
    private int mTotal;
    /**
     * Inflated once per fragment instance and reused each time the view is recreated. It must be
     * added as a footer before setAdapter is called.
     */
    private View mSeeAllFooter;

    /**
     * Created lazily on the first load and kept for later pages and reloads. onDestroyView
     * unregisters this fragment and cancels its running task.
     */
    private TopScenesData mSceneData;

    private FriendlyTipsLayout mFriendlyTipsLayout;

    /**
     * Copied from the arguments in onCreate. mIsChina is compared with "1" to decide map-button
     * visibility and is passed to the map as a boolean.
     */
    String mSid;
    String mIsChina;
    String mParentId;

    /**
     * Looked up in the host activity's layout rather than this fragment's view. Only the visible
     * page binds its click handler to the button.
     */
    private View mBtnMap;

    /**
     * The argument keys here must match the keys read back in onCreate.
     */
    public static GuideRecommendSceneFragment newInstance(String sid, String ischina, String parentId) {
        GuideRecommendSceneFragment Fragment = new GuideRecommendSceneFragment();
        Bundle args = new Bundle();
        args.putString("sid", sid);
        args.putString("scene_parent_id", parentId);
        args.putString("ischina", ischina);
        Fragment.setArguments(args);
        return Fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so the rows survive view destruction.
        // onViewCreated reattaches them instead of loading again.
        mAdapter = new ClassicSceneAdapter();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSid = bundle.getString("sid");
            mIsChina = bundle.getString("ischina");
            mParentId = bundle.getString("scene_parent_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent because ListView.addFooterView attaches it later. The null
        // check keeps one footer per fragment instance.
        if (null == mSeeAllFooter) {
            mSeeAllFooter = inflater.inflate(R.layout.item_see_all_footer, null);
            TextView seeall = (TextView) mSeeAllFooter.findViewById(R.id.all);
            seeall.setText(R.string.see_all_scene);
            seeall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideAllSceneActivity.startActivity(getActivity(), mSid, mParentId, mIsChina, false);
                }
            });
        }
        return inflater.inflate(R.layout.fragment_guide_recommend, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering and cancelling stop a late response from reaching DataStatusChanged after
        // the list view is released below.
        if (mSceneData != null) {
            mSceneData.unregisterDataChangedListener(this);
            mSceneData.cancelCurrentTask();
        }
        mListView.setAdapter(null);
        mListView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsV4Helper.onEvent("v4_private_guide", "【景点】经典景点tab展现量");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFriendlyTipsLayout = (FriendlyTipsLayout) view.findViewById(R.id.friendtip);
        mFriendlyTipsLayout.setReloadListener(this);
        mListView = (ListView) view.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mBtnMap = getActivity().findViewById(R.id.btn_map);
        // The handler is bound here only when the page is already visible. Otherwise
        // setUserVisibleHint binds it once the page is shown.
        if (getUserVisibleHint()) {
            mBtnMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HttpUtils.isNetworkConnected()) {
                        DialogUtils.showToast(getActivity(), R.string.net_error);
                        return;
                    }
                    showBubbleMap();
                }
            });
        }
        // An empty adapter means nothing has loaded yet, so the spinner shows, the map is hidden
        // and the first page is requested. Otherwise the view was recreated with the rows kept,
        // and the footer and adapter are reattached without a request.
        if (mAdapter.getCount() <= 0) {
            showLoading(true);
            showMapButton(false);
            loadData(false);
        } else {
            mListView.addFooterView(mSeeAllFooter);
            mListView.setAdapter(mAdapter);
            showMapButton(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before onCreate or before the view exists, hence the null checks on
        // mAdapter and mBtnMap.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // 第一次直接走onViewCreated,setOnClickListener
            if (mBtnMap != null) {
                mBtnMap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!HttpUtils.isNetworkConnected()) {
                            DialogUtils.showToast(getActivity(), R.string.net_error);
                            return;
                        }
                        showBubbleMap();
                    }
                });
            }
            if (mAdapter != null && mAdapter.getCount() > 0) {
                showMapButton(true);
            } else {
                showMapButton(false);
            }
        }
    }

    /**
     * Acts only while this page is visible. show=true makes the button visible only when mIsChina
     * is "1"; for any other value, such as "0", the visibility is left as it was.
     */
    private void showMapButton(boolean show) {
        if (mBtnMap != null && getUserVisibleHint()) {
            if (!show) {
                mBtnMap.setVisibility(View.INVISIBLE);
            } else if (mIsChina != null && (mIsChina.contentEquals("1"))) {
                mBtnMap.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the load-more footer exactly when fewer rows than mTotal are loaded.
     */
    private boolean checkMore() {
        boolean more = mAdapter.getCount() < mTotal;
        if (more) {
            mFooter.showFooter(true);
        } else {
            mFooter.showFooter(false);
        }
        return more;
    }

    /**
     * The order matters: network check, then checkMore, then marking the footer as loading. The
     * loading flag stops onScroll from starting a second request while one is running.
     */
    private void loadMore() {
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showToast(getActivity(), R.string.net_error);
            return;
        }
        if (!checkMore()) {
            return;
        }
        mFooter.setLoading(true);
        loadData(true);
    }

    /**
     * loadMore=true asks TopScenesData for the next page and false asks for the first. The sid and
     * offline-package flag are set again before every request.
     */
    private void loadData(boolean loadMore) {
        if (mSceneData == null) {
            mSceneData = new TopScenesData(getActivity());
        }
        mSceneData.setCanOfflinePakage(true);
        mSceneData.setSid(mSid);
        mSceneData.registerDataChangedListener(this);
        mSceneData.loadData(loadMore);
    }

    private void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show);
    }

    /**
     * A resId of -1 keeps the tip layout's default text.
     */
    private void showEmpty(boolean show, int resId) {
        if (show) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_EMPTY_PAGE);
            if (resId != -1) {
                mFriendlyTipsLayout.setText(resId);
            }
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    /**
     * mTotal is refreshed on every response. The footer count check attaches the footer and
     * adapter only on the first success. The empty tip appears only when no rows exist at all.
     */
    private void requestSuccess() {
        mTotal = mSceneData.getSceneList().total;

        if (mListView.getFooterViewsCount() < 1) {
            mListView.addFooterView(mSeeAllFooter);
            mListView.setAdapter(mAdapter);
        }

        // addAll skips sids already shown, so overlapping pages add no duplicate rows.
        mAdapter.addAll(mSceneData.getSceneList().mTopSceneList);
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getCount() > 0) {
            showMapButton(true);
        } else {
            showMapButton(false);
        }

        if (mAdapter.getCount() <= 0) {
            showEmpty(true, R.string.no_classic_scene);
        }
    }

    /**
     * When rows are already shown, a failure changes nothing on screen, so a failed next page
     * leaves the list intact.
     */
    private void requestFailed(int error) {
        if (mAdapter.getCount() < 1) {
            // 20485: no network connection
            if (20485 == error) {
                mFriendlyTipsLayout.showNetworkError(true);
            } else {
                mFriendlyTipsLayout.showLoadFailed(true);
            }
        }
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int arg) {
        if (getActivity() == null)
            return;
        showLoading(false);
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                requestSuccess();
                break;
            case LvyouData.DATA_NET_ERROR:
                requestFailed(arg);
                break;
        }
    }

    private boolean isOnline() {
        // data target 2 means the data comes from an offline package
        return mSceneData == null || mSceneData.getDataTarget() != LvyouData.TARGET_OFFLINE_PACKAGE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is used instead of position, and getItemId equals the position. For the footer
        // row the wrapping list adapter reports -1, getItem(-1) returns null and the method
        // returns at the null check.
        TopSceneList.SceneItem item = (TopSceneList.SceneItem) mAdapter.getItem((int) id);
        StatisticsV4Helper.onEvent("v4_private_guide", "【景点】经典景点tab景点点击量");

        // A network is required unless the data came from an offline package.
        if (!HttpUtils.isNetworkConnected() && isOnline()) {
            DialogUtils.showToast(getActivity(), R.string.net_error);
            return;
        }
        if (item == null)
            return;
        // In offline mode, an item that is not at the scene layer needs its own offline package.
        // If that package is missing, the user needs a network and is shown a traffic dialog, and
        // GotoSceneArea continues the navigation.
        if (item.scene_layer != Scene.SCENE_LAYER_SCENE && !isOnline()) {
            // 离线区域 检验是否已下载好
            if (getActivity() == null) {
                return;
            }
            if (NewOfflinePackageManager.getInstance(getActivity()).getOfflinePackage(item.sid) == null) {
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showToast(getActivity(), R.string.net_error);
                    return;
                }
                DialogUtils.showNetWorkTrafficTips(getActivity(), new GotoSceneArea(this, item));
                return;
            }
        }
        gotoSceneOverview(item);
    }

    /**
     * Package-private so that GotoSceneArea can call it after the dialog.
     */
    final void gotoSceneOverview(TopSceneList.SceneItem item) {
        Intent in = new Intent();
        in.putExtra("sid", item.sid);
        in.putExtra("scene_parent_id", item.parent_sid);
        in.putExtra("sname", item.sname);
        in.setClass(getActivity(), SceneOverviewActivity.class);
        startActivity(in);
        StatisticsHelper.onEvent(getActivity(), "V2_scene_page", "景点点击量");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row, which counts the footer, is visible. For example,
        // firstVisibleItem 10 plus visibleItemCount 5 equals totalItemCount 15, which triggers it.
        if (null != mFooter && totalItemCount > 0 && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            if (NetClient.isNetworkConnected() && !mFooter.isLoading()) {
                loadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_more: {
                loadMore();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void reLoad() {
        showLoading(true);
        loadData(false);
    }

    public void showBubbleMap() {
        ArrayList<BubbleItem> bubbleItems = null;

        if (mAdapter != null) {
            // The conversion uses BubbleParseUtils on the adapter's list, not the local
            // toBubbleItems. If it yields null, no map is opened.
            bubbleItems = BubbleParseUtils.toBubbleItems(mAdapter.getData());
        }

        if (bubbleItems != null) {
            Intent intent = new Intent();
            intent.putExtra("bubbleitems", bubbleItems);
            intent.putExtra("intent_marker_type", 2);
            intent.putExtra("activitytitle", getString(R.string.scene_title));
            intent.putExtra("target_intent_data_key", "sid");
            // Tells the map whether to open targets from online data (1) or offline data (0).
            intent.putExtra("intent_target_online", isOnline() ? 1 : 0);

            if (mParentId != null) {
                intent.putExtra("scene_parent_id", mParentId);
            }
            intent.putExtra("targetclass", SceneOverviewActivity.class);

            intent.putExtra("ischina", "1".equals(mIsChina) ? true : false);
            intent.setClass(getActivity(), CommonMapActivity.class);
            startActivity(intent);
            RaiderTracer.addStepIfOnTrace();
        }

    }

    /**
     * Skips items whose coordinates are both zero, with map_y used as latitude and map_x as
     * longitude. It returns null when the adapter is empty and an empty list when no item has
     * coordinates.
     */
    protected ArrayList<BubbleItem> toBubbleItems() {
        ArrayList<BubbleItem> mBubbleItems = null;
        int sum = mAdapter.getCount();
        if (sum > 0) {
            mBubbleItems = new ArrayList<BubbleItem>();
            for (int i = 0; i < sum; i++) {
                TopSceneList.SceneItem item = (TopSceneList.SceneItem) mAdapter.getItem(i);
                double mx = item.map_x;
                double my = item.map_y;

                if (mx != 0 || my != 0) {
                    BubbleItem bubbleItem = new BubbleItem();
                    bubbleItem.lat = my;
                    bubbleItem.lng = mx;
                    bubbleItem.name = item.sname;
                    bubbleItem.pic_url = item.pic_url;
                    bubbleItem.desc = item.desc;
                    bubbleItem.overall_rating = item.avg_remark_score;
                    bubbleItem.price = null;
                    bubbleItem.data = item.sid;
                    mBubbleItems.add(bubbleItem);
                }
            }
        }
        return mBubbleItems;
    }

    /**
     * A static adapter, so it holds no reference to the fragment. Its inflater comes from the
     * application context.
     */
    static class ClassicSceneAdapter extends BaseAdapter {
        protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image_round).showImageForEmptyUri(R.drawable.default_image_round)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();
        private LayoutInflater mInflater = (LayoutInflater) BaiduTravelApp.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private List<TopSceneList.SceneItem> mData = new ArrayList<TopSceneList.SceneItem>();
        /**
         * Records every sid added through addAll and is used as a set for removing duplicates.
         */
        private Map<String, String> mKeys = new HashMap<String, String>();

        public List<TopSceneList.SceneItem> getData() {
            return mData;
        }

        public void setData(List<TopSceneList.SceneItem> data) {
            mData = data;
        }

        public ClassicSceneAdapter() {

        }

        @Override
        public int getCount() {
            return mData.size();
        }

        /**
         * A null list is ignored. Duplicates are dropped within one batch and across batches, and
         * the first item with a given sid is kept.
         */
        public void addAll(List<TopSceneList.SceneItem> items) {
            if (null == items) {
                return;
            }

            for (TopSceneList.SceneItem item : items) {
                if (!mKeys.containsKey(item.sid)) {
                    mKeys.put(item.sid, item.sid);
                    mData.add(item);
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when the position is out of range. onItemClick and
            // setupView rely on this.
            return (position >= 0 && position < mData.size()) ? mData.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Standard holder pattern: inflate and cache the child views once, then reuse them
            // through the tag when a row is recycled.
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_recommend_scene, parent, false);
                holder = new ViewHolder();
                holder.mName = (TextView) view.findViewById(R.id.name);
                holder.mCover = (ImageView) view.findViewById(R.id.cover);
                holder.mStar = (ShowLevelImage) view.findViewById(R.id.star);
                holder.mCount = (TextView) view.findViewById(R.id.count);
                holder.mDesc = (TwoLineTextView) view.findViewById(R.id.desc);
                holder.mDescEx = (TextView) view.findViewById(R.id.desc_ex);
                holder.mDistance = (TextView) view.findViewById(R.id.distance);
                holder.mOrder = view.findViewById(R.id.order);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            setupView(position, holder);
            return view;
        }

        private void setupView(int position, ViewHolder holder) {
            TopSceneList.SceneItem item = (TopSceneList.SceneItem) getItem(position);
            if (item == null)
                return;

            holder.mName.setText(item.sname);

            ImageUtils.displayImage(item.pic_url, holder.mCover, mOptions, 5);

            holder.mStar.setImageLevel(item.avg_remark_score);

            // Each field is reset first because views are recycled. Otherwise a row with no
            // remarks would show the previous row's count.
            holder.mCount.setText("");
            if (item.remark_count > 0)
                holder.mCount.setText("(" + item.remark_count + ")");

            holder.mDesc.setText("");
            holder.mDescEx.setText("");
            holder.mDesc.setSecondLine(null);

            // abs is preferred over desc when it is non-empty. Both branches attach mDescEx as the
            // second line so long text continues into it.
            if (item.abs != null && item.abs.length() > 0) {
                holder.mDesc.setSecondLine(holder.mDescEx);
                holder.mDesc.setText(item.abs);
            } else {
                holder.mDesc.setSecondLine(holder.mDescEx);
                holder.mDesc.setText(item.desc);
            }

            // The order marker is shown only when ota is 1. The distance view is always hidden in
            // this list.
            holder.mOrder.setVisibility(View.GONE);
            if (item.ota == 1) {
                holder.mOrder.setVisibility(View.VISIBLE);
            }
            holder.mDistance.setVisibility(View.GONE);

        }

    }

    static class ViewHolder {
        TextView mName;
        ImageView mCover;
        ShowLevelImage mStar;
        TextView mCount;
        TwoLineTextView mDesc;
        TextView mDescEx;
        TextView mDistance;
        View mOrder;
    }

    /**
     * Carries the fragment and the chosen item into the traffic dialog. When DialogUtils calls
     * onStart, it opens the scene overview.
     */
    static class GotoSceneArea implements DialogUtils.OnStartActivity {
        final GuideRecommendSceneFragment fragment;
        TopSceneList.SceneItem item;

        public GotoSceneArea(GuideRecommendSceneFragment fragment, TopSceneList.SceneItem item) {
            super();
            this.fragment = fragment;
            this.item = item;
        }

        @Override
        public void onStart() {
            fragment.gotoSceneOverview(item);
        }

    }
}
