/*
 * Shows a food-guide detail screen with a 4:3 header picture, a title, a description that
 * collapses to five lines, and an embedded restaurant list. onViewCreated finds the views and
 * calls loadData, which creates a CateStrategyDetailData, registers this fragment as its listener
 * and records the request id. DataStatusChanged accepts only the callback for that id and routes
 * it to bindViewWithData. On the first result that method fills the header and adds a
 * PoiListPageFragment. On later results it grows the list. Scrolling fades in a title bar, and
 * reaching the bottom requests the next page.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.CateWithRestaurantActivity;
import com.baidu.travel.activity.CommonFragmentActivity;
import com.baidu.travel.config.Config;
import com.baidu.travel.data.CateStrategyDetailData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.CateStrategyDetailModel;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.JustifyTextView;
import com.baidu.travel.widget.SceneOverViewScrollView;
import com.baidu.travel.widget.SceneOverViewScrollView.OnScrollChangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Listens to its own clicks, to data-request status changes and to scroll changes of the custom
 * scroll view.
 */
public class CateStrategyDetailFragment extends Fragment implements OnClickListener, com.baidu.travel.data.LvyouData.DataChangedListener, OnScrollChangeListener {

    public static final String TAG = CateStrategyDetailFragment.class.getSimpleName();

    /**
     * Number of description lines shown while collapsed. updateContentsView offers the expand
     * arrow only when the text has more lines than this.
     */
    public static final int MAX_LINES_CONTENTS = 5;

    /**
     * Scroll distance in pixels at which the title bar appears. The same value sets the fade
     * range: the bar's alpha is 0 at 25 and 1 at 50.
     */
    public static final int SCROLL_OFFSETS = 25;
    /**
     * List row height in dp. It is multiplied by the display density before use as pixels, and it
     * is also passed to the list fragment.
     */
    public static final int HEIGHT_LIST_ITEM = 114;
    /**
     * Height in dp added below the rows while more items remain to load (mSize < mTotal).
     */
    public static final int HEIGHT_FOOTER_LOAD_MORE = 40;
    public static final int DELAY_TIME_GET_MEASURED_HEIGHT = 500;
    public static final int DELAY_TIME_POI_LIST_REFRESH = 500;
    public static final String BUNDLE_PARAMS_BKSID = "bk_sid";
    public static final String BUNDLE_PARAMS_ISCHINA = "is_china";
    private SceneOverViewScrollView mScrollView;

    private TextView mTitle;
    JustifyTextView mContents;
    ImageView mArrowExpand;
    LinearLayout mArrowLayout;
    ImageView mRightQuote;
    /**
     * Line count of the description, measured once after layout. When the description is expanded
     * it is used as the maximum line count.
     */
    int mTotalLines;

    private LinearLayout mSeparatore;
    private LinearLayout mPoiLayout;

    private RelativeLayout mBannerLayout;
    private TextView mBannerTitle;
    private ImageButton mBannerBack;
    private ImageView mPic;
    private RelativeLayout mContentLayout;

    private LinearLayout mListContainer;

    private CateStrategyDetailData mReqData;
    private String mSid;
    private int mBkSid;
    FragmentManager mFmgr;
    /**
     * Id of the latest request. DataStatusChanged ignores callbacks whose id differs.
     */
    private long mTaskId;

    boolean mContentExpanded;
    PoiListPageFragment mPoiFgr;
    /**
     * Every restaurant item received so far, across pages. It is handed to the list fragment and
     * to the restaurant activity.
     */
    private ArrayList<PoiItem> mPoiItems;

    private FriendlyTipsLayout mTip;
    private int mTitleBarHeight;
    /**
     * Lets the "no more data" toast appear only once per full reload. loadData(false) sets it, and
     * checkScrollToBottom clears it when it shows the toast.
     */
    private boolean mResumeNoMoreTip;
    /**
     * True until the first measurement pass in updateContentsView, so the initial collapse state
     * is applied only once.
     */
    boolean mInitResume = true;
    /**
     * mTotal is the total item count reported by the server. mSize is the count loaded into
     * mPoiItems. Their comparison decides whether the load-more footer height is reserved.
     */
    private int mTotal, mSize;
    private String mIsChina;

    /**
     * A null context does nothing. Otherwise the fragment is hosted by CommonFragmentActivity with
     * a translucent dialog style.
     */
    public static void launchWithActivity(Context context, Bundle args) {
        if (context != null) {
            CommonFragmentActivity.startFragment(context, CateStrategyDetailFragment.class.getName(),
                    args, R.style.home_page_dialog_translucent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mSid and mIsChina stay null and mBkSid stays 0. The request is still
        // made with these values.
        Bundle args = getArguments();
        if (args != null) {
            mSid = args.getString("sid");
            mBkSid = args.getInt(BUNDLE_PARAMS_BKSID, 0);
            mIsChina = args.getString(BUNDLE_PARAMS_ISCHINA);
        }
        mFmgr = getFragmentManager();
        mPoiItems = new ArrayList<PoiListModel.PoiItem>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cate_strategy_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mScrollView = (SceneOverViewScrollView) view.findViewById(R.id.cover_scroll_view);
        mScrollView.setOnScrollChangeListener(this);

        mBannerLayout = (RelativeLayout) view.findViewById(R.id.title_bar_rl);
        mBannerLayout.setVisibility(View.GONE);
        mBannerTitle = (TextView) view.findViewById(R.id.travel_detail_title);
        mBannerBack = (ImageButton) view.findViewById(R.id.travel_detail_title_back);
        mBannerBack.setOnClickListener(this);

        mPic = (ImageView) view.findViewById(R.id.detail_pic);
        RelativeLayout.LayoutParams picLp = (RelativeLayout.LayoutParams) mPic.getLayoutParams();
        if (picLp != null) {
            picLp.width = Config.screenWidth;
            // Keeps the picture at 4:3 across the full screen width. For example, a width of 1080
            // gives a height of 810.
            picLp.height = (int) (Config.screenWidth / 4.0f * 3);
            mPic.setLayoutParams(picLp);
        }
        mTitle = (TextView) view.findViewById(R.id.detail_title);
        mContentLayout = (RelativeLayout) view.findViewById(R.id.detail_content_layout);
        mContents = (JustifyTextView) view.findViewById(R.id.detail_contents);
        mPoiLayout = (LinearLayout) view.findViewById(R.id.detail_top_recommend_layout);
        mListContainer = (LinearLayout) view.findViewById(R.id.cate_list_container);
        mSeparatore = (LinearLayout) view.findViewById(R.id.detail_separator);
        mArrowLayout = (LinearLayout) view.findViewById(R.id.detail_arrow_layout);
        mArrowExpand = (ImageView) view.findViewById(R.id.detail_arrow_expand);
        mRightQuote = (ImageView) view.findViewById(R.id.detail_right_quote);
        mTip = (FriendlyTipsLayout) view.findViewById(R.id.detail_friendly_tips_layout);

        // Listeners are attached before loading, so the tip views and arrow exist before any
        // callback arrives.
        initEvents(view);
        loadData(false);
    }

    /**
     * Creates and registers the data source lazily, on the first call only. The sid values are set
     * only at that point. A full load shows the loading tip. A load-more call shows the list's
     * footer spinner instead.
     */
    private void loadData(boolean loadMore) {
        if (mReqData == null) {
            mReqData = new CateStrategyDetailData(getActivity());
            mReqData.registerDataChangedListener(this);
            mReqData.setDestinationSid(mSid);
            mReqData.setBkSid(mBkSid);
        }
        if (!loadMore) {
            mTip.showLoading(true);
            mResumeNoMoreTip = true;
        } else {
            if (mPoiFgr != null && !mPoiFgr.isHidden()) {
                mPoiFgr.showLoadMore(true);
            }
        }
        // The returned id is kept so that responses to any earlier request are dropped in
        // DataStatusChanged.
        mTaskId = mReqData.requestData(!loadMore);
    }

    private void initEvents(View view) {
        if (view != null) {
            view.findViewById(R.id.detail_arrow_layout).setOnClickListener(this);
            view.findViewById(R.id.detail_top_recommend_layout).setOnClickListener(this);
        }
    }

    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
        // The banner height is read lazily, because it is 0 until layout has run.
        if (mTitleBarHeight <= 0) {
            mTitleBarHeight = mBannerLayout.getHeight();
        }
        LogUtil.d(TAG, " banner scroll " + t + ", height: " + mTitleBarHeight);
        if (t >= SCROLL_OFFSETS) {
            if (mBannerLayout.getVisibility() != View.VISIBLE) {
                mBannerLayout.setVisibility(View.VISIBLE);
                // If the header title is still empty, the title bar falls back to a fixed string.
                if (mTitle.getText() != null && !StringUtils.isEmpty(mTitle.getText().toString())) {
                    mBannerTitle.setText(mTitle.getText());
                } else {
                    mBannerTitle.setText("北京烤鸭");
                }
                mBannerBack.setImageResource(R.drawable.back_arrow_grey);
            }
            // Linear fade over the second 25 pixels. For example, t = 30 gives (30 - 25) / 25 =
            // 0.2. Values of t above 50 give alpha above 1.
            float alpha = (float)(t - SCROLL_OFFSETS) / SCROLL_OFFSETS;
            mBannerLayout.setAlpha(alpha);
            // The bottom check runs only while the title bar zone is passed, that is, when t >=
            // 25.
            checkScrollToBottom();
        } else {
            mBannerLayout.setVisibility(View.GONE);
            mBannerBack.setImageResource(R.drawable.back_arrow);
        }
    }

    /**
     * Acts only when the list fragment exists and is visible. The bottom is reached when the last
     * child's bottom edge is no lower than the visible height plus the scroll offset.
     */
    private void checkScrollToBottom() {
        if (mPoiFgr != null && !mPoiFgr.isHidden()) {
            View view = mScrollView.getChildAt(mScrollView.getChildCount() - 1);
            LogUtil.d(" bottom " + view.getBottom() + ",  scroll " + (mScrollView.getHeight() + mScrollView.getScrollY()));
            if (view.getBottom() <= mScrollView.getHeight() + mScrollView.getScrollY()) {
                // While the footer spinner is showing, a page is already loading. Skipping here
                // prevents duplicate page requests on repeated scroll events.
                if (!mPoiFgr.isShowingLoadMore()) {
                    if (mReqData.moreDataValid()) {
                        loadData(true);
                    } else {
                        if (mResumeNoMoreTip) {
                            mResumeNoMoreTip = false;
                            DialogUtils.showToast(getActivity().getResources().getString(R.string.no_more_data), false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void onScrollStart() {

    }

    private void bindViewWithData() {
        // The presence of the list fragment in the container is what separates a first load from a
        // load-more result.
        PoiListPageFragment poiFragment = (PoiListPageFragment) mFmgr.findFragmentById(R.id.cate_list_container);
        if ((mReqData != null) && (mReqData.getData() != null)) {
            //first load data
            if (poiFragment == null) {
                CateStrategyDetailModel data = mReqData.getData();
                // The total is taken only from the first response. Later pages reuse it for the
                // footer decision.
                mTotal = data.total;
                if (!StringUtils.isEmpty(data.pic_url)) {
                    String darkPic = data.pic_url;
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showStubImage(R.drawable.default_image_restaurant)
                            .showImageForEmptyUri(R.drawable.default_image_restaurant)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .cacheOnDisc(true)
                            .cacheInMemory(true)
                            .build();
                    ImageUtils.displayImage(darkPic, mPic, options, 1);
                } else {
                    mPic.setImageResource(R.drawable.default_image_restaurant);
                }
                if (!StringUtils.isEmpty(data.name)) {
                    mTitle.setText(data.name);
                } else {
                    mTitle.setText("");
                }
                if (!StringUtils.isEmpty(data.desc)) {
                    // A quote-icon span is built over the last two of three appended spaces. The
                    // text view itself receives the plain description.
                    SpannableString spanString = new SpannableString(data.desc + "   ");
                    int position = spanString.length();
                    ImageSpan span = new ImageSpan(getActivity(), R.drawable.icon_left_quote);
                    spanString.setSpan(span, position - 2, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mContents.setVisibility(View.VISIBLE);
                    mContents.setText(data.desc);
                } else {
                    mContents.setVisibility(View.GONE);
                }

                // Line counting is delayed until the text has been laid out. See
                // updateContentsView.
                updateContentsView();

                if (data.stores != null && data.stores.size() > 0) {
                    mSeparatore.setVisibility(View.VISIBLE);
                    mPoiLayout.setVisibility(View.VISIBLE);
                    mPoiItems.clear();
                    // Null entries are skipped on the first page. The list fragment gets its own
                    // copy of the items.
                    for (PoiItem item : data.stores) {
                        if (item != null) {
                            mPoiItems.add(item);
                        }
                    }
                    mSize = mPoiItems.size();
                    loadPoiListFragment(new ArrayList<PoiItem>(mPoiItems));
                } else {
                    mSeparatore.setVisibility(View.GONE);
                    mPoiLayout.setVisibility(View.GONE);
                }
            } else {
                //more load data
                int itemHeight = (int)(HEIGHT_LIST_ITEM * getActivity().getResources().getDisplayMetrics().density);
                final CateStrategyDetailModel data = mReqData.getData();
                if (data.stores != null && data.stores.size() > 0) {
                    // Grows the container to fit all loaded rows. For example, at density 2 with
                    // mSize 10 and mTotal 25, the height is 228 × 10 + 80 = 2360 px. Once mSize
                    // reaches mTotal the footer is dropped.
                    mPoiItems.addAll(data.stores);
                    mSize = mPoiItems.size();
                    poiFragment.updateDataSize(mTotal);
                    LinearLayout.LayoutParams listLp = (LinearLayout.LayoutParams) mListContainer.getLayoutParams();
                    LogUtil.d("poi list item height " + itemHeight);
                    listLp.height = itemHeight * mSize + (mSize < mTotal ? (int) (HEIGHT_FOOTER_LOAD_MORE * getActivity()
                            .getResources().getDisplayMetrics().density) : 0);
                    mListContainer.setLayoutParams(listLp);
                    final PoiListPageFragment fragment = poiFragment;
                    // The new page alone, not the full accumulated list, is passed to the fragment
                    // after a 500 ms delay, which lets the container resize first.
                    mListContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fragment.updateDataSet(new ArrayList<PoiItem>(data.stores));
                        }
                    }, DELAY_TIME_POI_LIST_REFRESH);
                }
            }
        }
    }

    private boolean isChina() {
        // Only the exact string "1" counts as true. A null, empty or any other value gives false.
        return !StringUtils.isEmpty(mIsChina) && "1".equals(mIsChina);
    }

    /**
     * Does nothing if items is null or a list fragment is already in the container. The container
     * height is set with the same row-plus-footer formula as in load-more.
     */
    private void loadPoiListFragment(ArrayList<PoiItem> items) {
        PoiListPageFragment poiFragment = (PoiListPageFragment) mFmgr.findFragmentById(R.id.cate_list_container);
        if ((items != null) && (poiFragment == null)) {
            Bundle bundle = new Bundle();
            bundle.putString("sid", mSid);
            bundle.putInt("poi_type", 1);
            bundle.putString("parent_sid", "");
            bundle.putDouble("x", 0.0d);
            bundle.putDouble("y", 0.0d);
            bundle.putBoolean("is_china", isChina());
            bundle.putString("sort_type", "default");
            bundle.putBoolean("need_tags", true);
            bundle.putBoolean("enable_scrolling", false);
            bundle.putBoolean("from_cate_detail", true);
            bundle.putInt("list_item_height", HEIGHT_LIST_ITEM);
            bundle.putSerializable("poi_items", items);
            LinearLayout.LayoutParams listLp = (LinearLayout.LayoutParams) mListContainer.getLayoutParams();
            float itemHeight = getActivity().getResources().getDisplayMetrics().density * HEIGHT_LIST_ITEM;
            listLp.height = (int) (itemHeight * mSize + (mSize <  mTotal ? (int) (HEIGHT_FOOTER_LOAD_MORE * getActivity()
                    .getResources().getDisplayMetrics().density) : 0));
            mListContainer.setLayoutParams(listLp);
            poiFragment = PoiListPageFragment.newInstance(bundle);
            poiFragment.updateDataSize(mTotal);
            // mPoiFgr is assigned at once, even though the transaction commits 500 ms later.
            // Scroll and tip code can therefore refer to it before it is attached.
            mPoiFgr = poiFragment;
            mListContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed commit is skipped if the activity has gone. It uses
                    // commitAllowingStateLoss so a commit after state saving does not throw.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        mFmgr.beginTransaction().replace(R.id.cate_list_container, mPoiFgr, PoiListPageFragment.TAG).commitAllowingStateLoss();
                    }
                }
            }, DELAY_TIME_POI_LIST_REFRESH);
        }
    }

    private void requestSuccess() {
        bindViewWithData();
    }

    private void requestFailed() {
        mTip.showEmptyPage();
    }

    /**
     * Clears both the list footer spinner, if the list is visible, and the page-level loading tip.
     */
    final void hideAllTips() {
        if (mPoiFgr != null && !mPoiFgr.isHidden()) {
            mPoiFgr.showLoadMore(false);
        }
        mTip.hideTip();
    }

    @Override
    public void DataStatusChanged(LvyouData.RequestTask task, int status, int errno) {
        // Stale, foreign or late callbacks only clear the tips. They never bind data into a
        // detached or finishing screen.
        if ((task == null) || (task.getRequestId() != mTaskId) || (getActivity() == null) || getActivity().isFinishing()) {
            hideAllTips();
            return;
        }
        switch (status) {
            case LvyouData.DATA_SUCCESS:
                requestSuccess();
                // Tips are hidden 500 ms after binding, so they cover the delayed list and
                // text-measurement work.
                mContents.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAllTips();
                    }
                }, 500);
                break;
            case LvyouData.DATA_NET_ERROR:
                hideAllTips();
                requestFailed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.travel_detail_title_back:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.detail_arrow_layout:
                expandOrCollapseContents();
                break;
            case R.id.detail_top_recommend_layout:
                // Opens the restaurant screen with every item loaded so far. The is_china value is
                // passed as the raw string here, not the boolean from isChina.
                Intent intent = new Intent(getActivity(), CateWithRestaurantActivity.class);
                intent.putExtra("sid", mSid);
                intent.putExtra("sname", "");
                intent.putExtra("from_cate_detail", true);
                intent.putExtra("show_list", false);
                intent.putExtra("is_china", mIsChina);
                intent.putExtra("poi_data", mPoiItems);
                intent.putExtra("selected_tab", "restaurant");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsHelper.onEvent("Foodmore_7.1", "菜品详情页pv", mIsChina);
    }

    private void updateContentsView() {
        if (mContents != null) {
            // Waits 500 ms so that getLineCount reflects the laid-out text. If it ran earlier it
            // could see 0 lines and hide the arrow.
            mContents.postDelayed(
                    new Runnable() {

                        @Override
                        public void run() {
                            //just get count here.
                            mTotalLines = mContents.getLineCount();
                            boolean canExpand = mTotalLines > MAX_LINES_CONTENTS;
                            mArrowLayout.setVisibility(canExpand ? View.VISIBLE : View.GONE);
                            if (mInitResume) {
                                mInitResume = false;
                                // Text of five lines or fewer is treated as already expanded.
                                // Longer text starts collapsed at MAX_LINES_CONTENTS.
                                mContentExpanded = !canExpand;
                                if (canExpand) {
                                    mArrowExpand.setImageResource(R.drawable.arrow_show_less);
                                    mContents.setMaxLines(MAX_LINES_CONTENTS);
                                } else {
                                    mContents.setMaxLines(mTotalLines);
                                }
                                mRightQuote.setVisibility(View.VISIBLE);
                            }
                        }
                    }, DELAY_TIME_GET_MEASURED_HEIGHT);
        }
    }

    /**
     * Toggles between the full measured line count and five lines. The arrow drawable swaps to
     * match, and the right quote is kept visible in both states.
     */
    private void expandOrCollapseContents() {
        mContentExpanded = !mContentExpanded;
        int maxLines = mContentExpanded ? mTotalLines : MAX_LINES_CONTENTS;
        mContents.setMaxLines(maxLines);
        if (mContentExpanded) {
            mArrowExpand.setImageResource(R.drawable.arrow_show_more);
        } else {
            mArrowExpand.setImageResource(R.drawable.arrow_show_less);
        }
        mRightQuote.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the running request and unregisters this listener, so that no callback reaches
        // views that no longer exist.
        if (mReqData != null) {
            mReqData.cancelCurrentTask();
            mReqData.unregisterDataChangedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
