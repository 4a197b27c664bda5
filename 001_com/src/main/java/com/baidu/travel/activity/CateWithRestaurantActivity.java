/*
 * Shows a city's food content either as a two-page list (a food-strategy list and a restaurant POI
 * list) or as a map with a horizontal pager of POI cards. Intent extras set the starting mode, the
 * selected tab, the POI bubbles and the region flag, which picks either CommonMapFragment or
 * HereMapPoiFragment. Switching between list and map runs a 3D rotation on the root view, and
 * refreshShowingType swaps visibility. Once the view is in map mode, it pushes the bubbles to the
 * map and to the card adapter. The card pager wraps its list with copies at both ends, so idle
 * scrolls jump off the copies and centre the map on the real bubble, while map point clicks move
 * the pager back.
 */
package com.baidu.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.CateStrategyListFragment;
import com.baidu.travel.fragment.PoiListPageFragment;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.ui.anim.Rotate3DAnimation;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapFragment;
import com.baidu.travel.ui.map.MultiViewPager;
import com.baidu.travel.ui.map.OnPageClickListener;
import com.baidu.travel.ui.map.OnPointClick;
import com.baidu.travel.ui.map.PoiMapFragment;
import com.baidu.travel.ui.map.here.HereMapPoiFragment;
import com.baidu.travel.ui.widget.CustomViewPager;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CateWithRestaurantActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final int PAGE_POS_CATER = 0;
    public static final int PAGE_POS_RESTAURANT = 1;
    public static final int DEGREE_REFRESH_PAGE = 80;
    public static final int DURATION_ROTATE_ANIMATION = 500;// ms
    public static final boolean ENABLE_ROTATE_SWITCH = true;
    public static final String TAG = CateWithRestaurantActivity.class.getSimpleName();
    public static final String TAB_RESTAURANT = "restaurant";
    public static final String TAB_CATE_STRATEGY = "cate_strategy";
    public static final String INTENT_PARAMS_SELECTED_TAB = "selected_tab";
    public static final String INTENT_PARAMS_DEF_SHOW_LIST = "show_list";
    public static final String INTENT_PARAMS_POI_DATA = "poi_data";
    public static final String INTENT_PARAMS_FROM_CATE_DETAIL = "from_cate_detail";
    public static final String INTENT_PARAMS_ISCHINA = "is_china";
    /**
     * Card pager position as the adapter sees it, wrap copies included, so with more than one
     * bubble real bubble i sits at i + 1; -1 until a page has been selected.
     */
    private int mCurrentPos = -1;
    private CustomViewPager mListViewPager;
    private RadioGroup mTabLayout;
    private String mTabSelected;
    private ListPagerAdapter mPagerAdapter;
    private FilterWidget mFilterWidget;
    private TextView mTitle;
    private int mDefSelectedIndex;
    /**
     * True while the list pager is shown, false while the map and card pager are shown.
     */
    boolean mShowingList;
    /**
     * Blocks a new rotation until onAnimationEnd of the current one has run.
     */
    boolean mReadyRefreshPage = true;
    /**
     * The mode held when a rotation started; a list-to-map switch is made at the end of the
     * rotation only if this is still true.
     */
    boolean mPreShowList;
    private CommonMapFragment mCommonMapFragment;
    private String mSid;
    private String mSname;
    MultiViewPager mBounceBackViewPager;
    private FragmentAadapter mFgAdapter;
    private ImageView mShowingTypeView;
    private Rotate3DAnimation mAnimation;
    private RelativeLayout mRoot;
    private TextView mCaterTab;
    private TextView mRestaurantTab;
    private List<PoiItem> mPoiItems;
    /**
     * Unwrapped bubbles shared by the map overlay, the card adapter and both click paths;
     * syncPoiData may replace the list object.
     */
    List<BubbleItem> mBubbleItems;
    private FrameLayout mMapContainer;
    private HereMapPoiFragment mHereMapPoiFragment;
    private String mIsChina;
    private FragmentManager mFgMgr;
    private boolean mFromCateDetail;
    /**
     * Makes onPostResume push the map data only once.
     */
    private boolean mInit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cate_restaurant_activity_layout);
        mFgMgr = getSupportFragmentManager();
        initData();
        initView();
        initEvents();
    }

    /**
     * Only the exact string "1" counts; null, empty or any other value selects the
     * HereMapPoiFragment path everywhere.
     */
    public boolean isChina() {
        return !StringUtils.isEmpty(mIsChina) && "1".equals(mIsChina);
    }

    public String getIsChina() {
        return mIsChina;
    }

    /**
     * With no intent, the defaults stay: cater tab, map mode, no bubbles and the non-China map.
     */
    private void initData() {
        mPoiItems = new ArrayList<PoiItem>();
        mBubbleItems = new ArrayList<BubbleItem>();
        Intent i = getIntent();
        if (i != null) {
            mSid = i.getStringExtra("sid");
            mSname = i.getStringExtra("sname");
            mFromCateDetail = i.getBooleanExtra(INTENT_PARAMS_FROM_CATE_DETAIL, false);
            mShowingList = i.getBooleanExtra(INTENT_PARAMS_DEF_SHOW_LIST, false);
            mIsChina = i.getStringExtra(INTENT_PARAMS_ISCHINA);
            @SuppressWarnings("unchecked")
            List<PoiItem> poiItems = (List<PoiItem>) i
                    .getSerializableExtra(INTENT_PARAMS_POI_DATA);
            // Only the bubble list is filled here; mPoiItems stays empty until syncPoiData runs.
            if (poiItems != null && poiItems.size() > 0) {
                mBubbleItems.addAll(BubbleParseUtils.toBubbleItems(poiItems, ""));
            }
            // Any tab value other than "restaurant", absent included, opens the cater page.
            String tab = i.getStringExtra(INTENT_PARAMS_SELECTED_TAB);
            if (!StringUtils.isEmpty(tab) && tab.equals(TAB_RESTAURANT)) {
                mDefSelectedIndex = PAGE_POS_RESTAURANT;
            } else {
                mDefSelectedIndex = PAGE_POS_CATER;
            }
        }
    }

    /**
     * A null list is ignored. In this class, the new bubbles reach the map and the cards only on
     * the next updateCommonMap call, which runs on a switch to map mode or on the first resume.
     */
    public void syncPoiData(List<PoiItem> poiData) {
        if (poiData != null) {
            mPoiItems.clear();
            mPoiItems.addAll(poiData);
            mBubbleItems.clear();
            mBubbleItems = BubbleParseUtils.toBubbleItems(new ArrayList<PoiItem>(mPoiItems), "");
        }
    }

    /**
     * Example: with bubbles A, B and C, a click on C (index 2) selects pager item 3, because item
     * 0 holds the copy of C.
     */
    OnPointClick mOnPointClick = new OnPointClick() {

        @Override
        public void callback(BubbleItem data, int pos) {
            if (mBounceBackViewPager != null) {

                List<BubbleItem> tpBubbleItems = new ArrayList<BubbleItem>(mBubbleItems);
                if (tpBubbleItems != null && tpBubbleItems.size() > 0) {
                    // With the China map, the page is found by equality against the current
                    // bubbles and ignored when absent. The other map passes its own index. Either
                    // index is moved past the wrap copy in front before it goes to the pager.
                    if (isChina()) {
                        int p = tpBubbleItems.indexOf(data);
                        if (p > -1) {
                            mBounceBackViewPager.setCurrentItem(tpBubbleItems.size() > 1 ? p + 1 : p, false);
                        }
                    } else {
                        mBounceBackViewPager.setCurrentItem(tpBubbleItems.size() > 1 ? pos + 1 : pos, false);
                    }
                }
            }
        }
    };

    /**
     * Views are wired in order: the list adapter is set before the tab is chosen, the map fragment
     * is picked by region, and the card adapter starts empty.
     */
    private void initView() {
        mRoot = (RelativeLayout) findViewById(R.id.content);
        mTitle = (TextView) findViewById(R.id.header_category_title);
        mFilterWidget = (FilterWidget) findViewById(R.id.filter_widget);
        mFilterWidget.setVisibility(View.GONE);
        Bundle params = new Bundle();
        params.putString("sid", mSid);
        mPagerAdapter = new ListPagerAdapter(mFgMgr, params, mFilterWidget);
        // Falls back to a fixed city name when no sname was passed; the restaurant tab label is
        // the city plus a fixed suffix.
        String city = mSname;
        if (StringUtils.isEmpty(mSname)) {
            city = "北京";
        }
        ((TextView) findViewById(R.id.strategy)).setText(city + "餐馆");
        mListViewPager = (CustomViewPager) findViewById(R.id.list_layout);
        mListViewPager.setSwipeEnable(true);
        mListViewPager.setOnPageChangeListener(mPageChangeListener);
        mListViewPager.setAdapter(mPagerAdapter);

        mTabLayout = (RadioGroup) findViewById(R.id.common_cat_restaurant_tabs);
        mMapContainer = (FrameLayout) findViewById(R.id.map_container);

        if (isChina()) {
            mCommonMapFragment = CommonMapFragment.newInstance(null, 4, 0);
            // The China map goes through the support manager under a tag, while the other map goes
            // through the platform fragment manager, so mFgMgr cannot find it.
            mFgMgr.beginTransaction()
                    .replace(R.id.map_container, mCommonMapFragment, "CommonMapFragment")
                    .commitAllowingStateLoss();
            // The listener is set on the fragment object right away; the commit itself runs later
            // on the main thread.
            mCommonMapFragment.setOnPointClick(mOnPointClick);

        } else {
            mHereMapPoiFragment = HereMapPoiFragment.newInstance(null, 4, 0);
            getFragmentManager().beginTransaction()
                    .replace(R.id.map_container, mHereMapPoiFragment).commitAllowingStateLoss();
            mHereMapPoiFragment.setOnPointClick(mOnPointClick);
        }

        mBounceBackViewPager = (MultiViewPager) findViewById(R.id.inner_list_pager);
        if (null == mFgAdapter) {
            mFgAdapter = new FragmentAadapter(this, mFgMgr, null);
        }
        mBounceBackViewPager.setAdapter(mFgAdapter);
        mBounceBackViewPager.setOnPageChangeListener(this);

        mShowingTypeView = (ImageView) findViewById(R.id.map_show_type);
        mCaterTab = (TextView) findViewById(R.id.strategy_cate);
        mRestaurantTab = (TextView) findViewById(R.id.strategy);
        // firstCall forces the views to match mShowingList without pushing map data; onPostResume
        // does that once the activity is resumed.
        refreshShowingType(mShowingList, true);

        int index;
        // Before any refreshTab call mTabSelected is null, so the intent's choice in
        // mDefSelectedIndex decides the page.
        if (!StringUtils.isEmpty(mTabSelected) && mTabSelected.equals(TAB_RESTAURANT)) {
            index = PAGE_POS_RESTAURANT;
        } else {
            index = mDefSelectedIndex;
        }
        mListViewPager.setCurrentItem(index);
        refreshTab(index == 1 ? TAB_RESTAURANT : TAB_CATE_STRATEGY);
    }

    private void initEvents() {
        findViewById(R.id.header_category_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.map_show_type_layout).setOnClickListener(this);
        findViewById(R.id.strategy_cate).setOnClickListener(this);
        findViewById(R.id.strategy).setOnClickListener(this);
    }

    /**
     * Built lazily on the first toggle, when mRoot has been laid out, so its centre is known. It
     * spins from 180 to 0 degrees around the root's centre for 500 ms, linearly, and does not keep
     * its final transform.
     */
    private void initRotateAnimation() {
        if (null == mAnimation) {
            mReadyRefreshPage = true;
            final float centerX = mRoot.getWidth() / 2f;
            final float centerY = mRoot.getHeight() / 2f;
            mAnimation = new Rotate3DAnimation(180, 0, centerX, centerY, 50f,
                    false);
            mAnimation.registerCallback(mAnimationListener);
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // A repeat clears the pending flag, so the end of the animation then makes no
                    // switch.
                    mPreShowList = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reopens the gate. If the list was showing when the rotation began, the map
                    // is shown now, after the turn.
                    mReadyRefreshPage = true;
                    if (mPreShowList) {
                        mPreShowList = false;
                        refreshShowingType(!mShowingList, false);
                    }
                }
            });

            mAnimation.setDuration(DURATION_ROTATE_ANIMATION);
            mAnimation.setFillAfter(false);
            mAnimation.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * The switch timing depends on direction. From the map, the list is shown before the rotation
     * starts. From the list, the map is shown in onAnimationEnd. Example: with mShowingList true,
     * mPreShowList becomes true, nothing changes now, and at the end refreshShowingType(false)
     * shows the map and pushes the bubbles. Toggles made while a rotation is still running are
     * ignored.
     */
    private void startRotatePage() {
        initRotateAnimation();
        if (!isFinishing() && mReadyRefreshPage) {
            mReadyRefreshPage = false;
            mAnimation.reset();
            mPreShowList = mShowingList;
            if (!mShowingList) {
                refreshShowingType(!mShowingList, false);
            }
            mRoot.startAnimation(mAnimation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a running rotation when the activity leaves the foreground.
        if (null != mAnimation) {
            mAnimation.cancel();
        }
    }

    private Rotate3DAnimation.AnimationCallback mAnimationListener = new Rotate3DAnimation.AnimationCallback() {

        @Override
        public void animationCallback(float degree) {
            LogUtil.d(TAG, "degree " + degree);
        }

    };

    final void refreshShowingType(boolean showList, boolean firstCall) {
        // A no-op unless the mode actually changes, or firstCall forces the views into line with
        // the current mode.
        if (mShowingList != showList || firstCall) {
            mShowingList = showList;
            String title = mShowingList ? "美食" : "餐馆";
            mTitle.setText(title);
            // The icon shows the mode a tap will switch to: the map icon while the list is shown,
            // and the list icon while the map is shown.
            int resId = mShowingList ? R.drawable.common_map_ico : R.drawable.common_list_ico;
            mShowingTypeView.setImageResource(resId);
            mListViewPager.setVisibility(showList ? View.VISIBLE : View.GONE);
            mMapContainer.setVisibility(!showList ? View.VISIBLE : View.GONE);
            mBounceBackViewPager.setVisibility(!showList ? View.VISIBLE : View.GONE);
            // The filter widget belongs to the restaurant list only, so its visibility is touched
            // only on that tab.
            if (TAB_RESTAURANT.equals(mTabSelected)) {
                mFilterWidget.setVisibility(mShowingList ? View.VISIBLE : View.GONE);
            }
            if (!firstCall) {
                updateCommonMap();
            }
        }
    }

    /**
     * Does nothing in list mode. In map mode it refreshes the overlay and the cards from
     * mBubbleItems; an empty list leaves the card adapter's old data in place.
     */
    private void updateCommonMap() {
        if (!mShowingList) {
            if (isChina()) {
                mCommonMapFragment.updateOverlay(mBubbleItems);
            } else {
                mHereMapPoiFragment.updateOverlay(mBubbleItems);
            }
            mFgAdapter.updateDataSet(mBubbleItems);
            // The first time, this selects position 1, which is the first real bubble when the
            // list is wrapped: with A, B and C the adapter holds C, A, B, C, A, and position 1 is
            // A.
            if (mCurrentPos == -1) {
                mCurrentPos = PAGE_POS_RESTAURANT;
            }
            mBounceBackViewPager.setCurrentItem(mCurrentPos, false);
        }
    }

    final void refreshTab(String selected) {
        // Returning early on an unchanged tab stops a loop: setCurrentItem below fires the list
        // pager's onPageSelected, which calls back here with the same tab.
        if (!StringUtils.isEmpty(selected) && !selected.equals(mTabSelected)) {
            mTabSelected = selected;
            boolean restaurantSelected = mTabSelected.equals(TAB_RESTAURANT);
            mRestaurantTab.setSelected(restaurantSelected);
            mCaterTab.setSelected(!restaurantSelected);
            if (restaurantSelected) {
                mRestaurantTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.cursor);
                mCaterTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mListViewPager.setCurrentItem(1);
            } else {
                mRestaurantTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mCaterTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                        R.drawable.cursor);
                mListViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_show_type_layout:
                // When opened from a cate detail page, this button closes the activity instead of
                // flipping the view.
                if (mFromCateDetail) {
                    finish();
                    return;
                }
                // The statistics label depends on both the current mode and the current tab.
                StatisticsHelper.onEvent("Food_7.1",
                        mShowingList ? (TAB_CATE_STRATEGY.equals(mTabSelected) ? "美食攻略地图点击"
                                : "餐馆地图点击") : (TAB_CATE_STRATEGY
                                .equals(mTabSelected) ? "美食点击pv" : "餐馆点击pv"), mIsChina);
                startRotatePage();
                break;
            case R.id.header_category_back:
                finish();
                break;
            case R.id.strategy:
                StatisticsHelper.onEvent("Food_7.1", "餐馆tab点击pv", mIsChina);
                refreshTab(TAB_RESTAURANT);
                break;
            case R.id.strategy_cate:
                StatisticsHelper.onEvent("Food_7.1", "美食tab点击pv", mIsChina);
                refreshTab(TAB_CATE_STRATEGY);
                break;
            case R.id.search:
                SearchActivity.startSearch(this, mSid, 13);
                break;
            default:
                break;
        }

    }

    /**
     * Keeps the tab highlight and the filter widget in step with swipes on the list pager; the
     * filter is shown only on the restaurant page.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            String selected = position == PAGE_POS_RESTAURANT ? TAB_RESTAURANT : TAB_CATE_STRATEGY;
            refreshTab(selected);
            showFilterWidget(position == PAGE_POS_RESTAURANT);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    final void showFilterWidget(boolean show) {
        if (mFilterWidget != null) {
            mFilterWidget.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Card pager listener: stores the raw adapter position, wrap copies included.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPos = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // the pager list is wrapped with a copy of the last item in front and of the first at the end
                int lastPosition = mBounceBackViewPager.getAdapter().getCount() - 1;
                LogUtil.i(TAG, "mCurrentPos=" + mCurrentPos + ",lastPosition=" + lastPosition);
                // Jumps from a wrap copy to the real item it mirrors. Example: with A, B and C the
                // count is 5 and lastPosition is 4. Landing on 4 (copy of A) jumps to 1, and
                // landing on 0 (copy of C) jumps to 3. Each jump fires onPageSelected, so
                // mCurrentPos is updated before the index below is computed.
                if (mCurrentPos == lastPosition) {
                    mBounceBackViewPager.setCurrentItem(CateWithRestaurantActivity.PAGE_POS_RESTAURANT, false);
                } else if (mCurrentPos == CateWithRestaurantActivity.PAGE_POS_CATER) {
                    mBounceBackViewPager.setCurrentItem(lastPosition - 1, false);
                }

                // Reads from a snapshot of mBubbleItems, since syncPoiData may replace the list.
                // The range check keeps the unwrapped index in range; nothing is sent to the map
                // when it is out of range.
                List<BubbleItem> tpBubbleItems = new ArrayList<BubbleItem>(mBubbleItems);
                // Removes the wrap offset: position 3 becomes bubble 2 (C); with a single bubble
                // there is no offset.
                int index = tpBubbleItems.size() > 1 ? mCurrentPos - 1 : mCurrentPos;
                if (tpBubbleItems != null && index >= 0 && tpBubbleItems.size() > index) {
                    BubbleItem data = tpBubbleItems.get(index);
                    LogUtil.i(TAG, "name=" + data.name);
                    if (isChina()) {
                        mCommonMapFragment.updateMap(data);
                    } else {
                        // The Here map is also given the raw pager position, wrap offset included.
                        mHereMapPoiFragment.updateMap(data, mCurrentPos);
                    }
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Counts a page view on every resume; the map data, though, is pushed only after the first
        // resume.
        StatisticsHelper.onEvent("Food_7.1", "美食二级页PV", mIsChina);
        if (mInit) {
            mInit = false;
            updateCommonMap();
        }
    }

    /**
     * Opens the POI detail page for a tapped card, passing the bubble's payload when it has one; a
     * null bubble is ignored.
     */
    OnPageClickListener mOnPageClickListener = new OnPageClickListener() {

        @Override
        public void OnPageClick(BubbleItem data) {
            if (data != null) {
                Intent intent = new Intent();
                if (data.data != null) {
                    intent.putExtra("intent_data_parameters", data.data);
                }
                intent.setClass(CateWithRestaurantActivity.this, PoiDetailActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded filter, and leaves the activity only when the filter is
        // already collapsed.
        if (mFilterWidget != null && !mFilterWidget.isCollapsed()) {
            mFilterWidget.collapse();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Card adapter for the map pager. Each page is a PoiMapFragment for one bubble of the wrapped
     * list, and taps go to the activity's page click listener.
     */
    public static class FragmentAadapter extends FragmentStatePagerAdapter {

        final CateWithRestaurantActivity activity;
        List<BubbleItem> mBubbles = new ArrayList<BubbleItem>();

        public FragmentAadapter(CateWithRestaurantActivity activity, FragmentManager fm, List list) {
            super(fm);
            this.activity = activity;
            updateDataSet(list);
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all card fragments, so
         * replaced data always shows.
         */
        @Override
        public int getItemPosition(Object object) {
            // don't support local refresh
            return POSITION_NONE;
        }

        public void updateDataSet(List<BubbleItem> data) {
            // A null or empty list is ignored and the old cards are kept.
            if (data != null && data.size() > 0) {
                mBubbles.clear();
                mBubbles.addAll(data);
                // Wraps two or more items for endless swiping: A, B, C becomes C, A, B, C, A. A
                // single item is not wrapped, which matches the size > 1 checks in the activity.
                if (mBubbles.size() > 1) {
                    BubbleItem bubbleItem = mBubbles.get(0);
                    BubbleItem bubbleItem2 = mBubbles.get(mBubbles.size() - 1);
                    mBubbles.add(0, bubbleItem2);
                    mBubbles.add(bubbleItem);
                }
                // The data list changes on any thread, but the pager is notified only when this
                // runs on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public Fragment getItem(int i) {
            Fragment currentFrament = null;
            // Builds a new card each time the pager asks, for the wrapped item at that position,
            // passing the activity's region flag.
            PoiMapFragment pmf = PoiMapFragment.newInstance(mBubbles.get(i), 1, this.activity.isChina());
            currentFrament = pmf;
            pmf.setOnPageClickListener(activity.mOnPageClickListener);

            return currentFrament;
        }

        @Override
        public int getCount() {
            return mBubbles != null ? mBubbles.size() : 0;
        }

    }

    /**
     * Fixed two-page adapter for the list mode; page 0 is the strategy list and page 1 is the
     * restaurant POI list, both for the sid taken from the bundle.
     */
    static class ListPagerAdapter extends FragmentStatePagerAdapter {
        private String mSid;
        private FilterWidget filterWidget;
        public static final int TAB_COUNTS = 2;

        public ListPagerAdapter(FragmentManager fm, Bundle parameters,
                FilterWidget filterWidget) {
            super(fm);
            if (parameters != null) {
                mSid = parameters
                        .getString("sid");
            }
            if (filterWidget != null) {
                this.filterWidget = filterWidget;
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
            // The strategy list hides its own title bar because the activity supplies the header.
            case CateWithRestaurantActivity.PAGE_POS_CATER: {
                Bundle parameters = new Bundle();
                parameters.putBoolean(
                        "show_title_bar", false);
                parameters.putString(
                        "sid", mSid);
                fragment = CateStrategyListFragment.newInstance(parameters);
            }
                break;
            // The restaurant list gets fixed query parameters and shares the activity's filter
            // widget, which it is handed right after creation.
            case CateWithRestaurantActivity.PAGE_POS_RESTAURANT: {
                Bundle mPoiParameters = new Bundle();
                mPoiParameters.putString(
                        "sid", mSid);
                mPoiParameters.putInt(
                        "poi_type",
                        1);
                mPoiParameters.putString(
                        "parent_sid", "");
                mPoiParameters
                        .putDouble("x", 0);
                mPoiParameters
                        .putDouble("y", 0);
                mPoiParameters.putBoolean(
                        "is_china", true);
                mPoiParameters.putString(
                        "sort_type",
                        "default");
                mPoiParameters.putBoolean(
                        "need_tags", true);
                mPoiParameters
                        .putSerializable(
                                "poi_items",
                                null);
                fragment = PoiListPageFragment.newInstance(mPoiParameters);
                ((PoiListPageFragment) fragment)
                        .setFilterWidget(filterWidget);
            }
                break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Always two pages, matching PAGE_POS_CATER and PAGE_POS_RESTAURANT.
            return TAB_COUNTS;
        }

    }
}
