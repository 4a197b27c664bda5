/*
 * Lets the user pick places for a travel plan and returns them as trip items: hotels for type 3,
 * restaurants for type 2, other places otherwise. onCreate reads the launch extras, sets up the
 * list and adapter, and starts the first load through PoiListAndTagsData. Results arrive in
 * DataStatusChanged, which appends pages, builds the filter tabs once per city from the returned
 * tags, and drives the empty, error and footer states. Filter, city and foreign-hotel filter
 * changes clear the list and reload from the first page using mSid, mFilterType, mFilterSort and
 * mForeignHotelTags, while the adapter's selection is kept. Done returns the selection if any; for
 * type 3, choosing days in the dialog returns at once.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PoiListAndTagsData;
import com.baidu.travel.dialog.SelectDayDialog;
import com.baidu.travel.model.ALevelCityModel;
import com.baidu.travel.model.AllForeignHotelListVo;
import com.baidu.travel.model.AllForeignHotelListVo.TagsVo;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.FilterTags.SortItem;
import com.baidu.travel.model.FilterTags.TagItem;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PoiListModel.Data;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.ForeignHotelDetailActivity;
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
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanAddPoiActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LvyouData.DataChangedListener, FilterWidget.OnFilterListener, FriendlyTipsLayout.ReLoadListener {

    /**
     * Request code for the foreign hotel filter screen, whose result replaces mForeignHotelTags
     * and triggers a reload.
     */
    private static final int REQUEST_CODE_FILTER_FOREIGN_HOTEL = 103;
    
    /**
     * Tags and sorts from the first successful response; null means the tabs still need building,
     * so requestSuccess builds them once and onCityChanged sets it back to null for the new city.
     */
    private FilterTags mFilterTags;
    /**
     * Sort field and type tag id sent with each request; null means none chosen.
     */
    private String mFilterSort;
    private String mFilterType;
    /**
     * Tabs the filter widget marks as selected; setupFilterTags recreates it holding the city tab
     * when the current city is found in the plan's city list.
     */
    private List<FilterWidget.FilterTag> mSelected;

    FilterWidget mFilterWidget;
    
    private PoiListAndTagsData mPoiListAndTagsData;

    private static final String KEY_TYPE = "type";
    private static final String KEY_DAY_COUNT = "day_count";
    private static final String KEY_SID = "sid";
    private static final String KEY_SNAME = "sname";
    private static final String KEY_PL_ID = "pl_id";
    private static final String KEY_IS_CHINA = "isChina";

    public static final String RESULT_KEY_TRIPITEMS = "trip_items";
    public static final String RESULT_KEY_CHECKIN_DAY = "checkin_day";
    public static final String RESULT_KEY_CHECKOUT_DAY = "checkout_day";
    /**
     * Day count of the plan, handed to the day dialog.
     */
    private int mDayCount;
    int mType;
    String mSname;
    String mSid;
    private List<PlanDetail.CityInfo> mPlanCityList;
    private static final String KEY_PLAN_CITY_LIST = "cities";
    private static final int REQUEST_CODE_SELECT_CITY = 1;
    private static final int REQUEST_CODE_SEARCH = 2;
    /**
     * Shows or hides the search and map buttons, and together with mType decides mIsForeignHotel.
     */
    private boolean mIsChina = false;
    /**
     * True only for type 3 outside China; switches request parameters, row description text, the
     * type tab's behaviour and which detail screen an item opens.
     */
    boolean mIsForeignHotel;
    /**
     * Foreign hotel filter groups whose per-tag selected flags getForeignTagsRequestString turns
     * into JSON for the request.
     */
    private List<AllForeignHotelListVo.TagsVo> mForeignHotelTags;

    /**
     * The caller gets the trip item list under RESULT_KEY_TRIPITEMS and, for type 3, zero-based
     * check-in and check-out days. planCityList is cast to Serializable, so a list class that is
     * not Serializable fails here.
     */
    public static void startPlanAddPoiActivityForResult(Activity activity, int requestCode, final String pl_id, int checkInDayNum, int type, String sid, String sname, boolean isChina, List<PlanDetail.CityInfo> planCityList) {
        Intent intent = new Intent();
        intent.setClass(activity, PlanAddPoiActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_DAY_COUNT, checkInDayNum);
        intent.putExtra(KEY_PL_ID, pl_id);
        intent.putExtra(KEY_SID, sid);
        intent.putExtra(KEY_SNAME, sname);
        intent.putExtra(KEY_IS_CHINA, isChina);
        intent.putExtra(KEY_PLAN_CITY_LIST, (Serializable) planCityList);
        activity.startActivityForResult(intent, requestCode);
    }

    PlanAddPoiActivity$MyAdapter mAdapter;
    private ListView mListView;
    private View mHeader;
    private LoadMoreFooter mFooter;
    /**
     * Total item count reported by the server; checkMore compares the adapter count against it.
     */
    private int mTotal; // 全部数量
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private TextView mTextTitle;
    private View mBtnSearch;
    private View mBtnMap;

    /**
     * Tab kinds matched in onFilterChange; setupFilterTags assigns the same values, 0, 1 and 2, as
     * literals.
     */
    private static final int TAB_TYPE = 0;
    private static final int TAB_SORT = 1;
    private static final int TAB_CITY = 2;

    @Override
    protected void onResume() {
        super.onResume();

        switch (mType) {
            case 2:
                StatisticsV5Helper.onEvent("V5_1_add_restaurant", "添加餐馆页展现量");
                break;
            case 3:
                StatisticsV5Helper.onEvent("V5_1_add_hotel", "添加酒店页展现量");
                break;
        }
    }

    public boolean isForeignHotel() {
        return mIsForeignHotel;
    }

    /**
     * Recomputed at start and after every city change, before loadData reads it.
     */
    public void setIsForeignHotel(int type, boolean isChina) {
        mIsForeignHotel = false;
        if (type == 3 && !isChina) {
            mIsForeignHotel = true;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The type falls back to 3 when the extra is missing; every extra is read before the
        // layout is set because the title and adapter depend on mType.
        final Intent intent = getIntent();
        if (intent != null) {
            mDayCount = intent.getIntExtra(KEY_DAY_COUNT, 0);
            mType = intent.getIntExtra(KEY_TYPE, 3);
            mSid = intent.getStringExtra(KEY_SID);
            mSname = intent.getStringExtra(KEY_SNAME);
            mIsChina = intent.getBooleanExtra(KEY_IS_CHINA, false);
            mPlanCityList = (List<PlanDetail.CityInfo>) intent.getSerializableExtra(KEY_PLAN_CITY_LIST);
            setIsForeignHotel(mType, mIsChina);
        }
        
        setContentView(R.layout.activity_plan_add_poi);
        findViewById(R.id.back).setOnClickListener(this);
        mDoneView = findViewById(R.id.done);
        mDoneView.setOnClickListener(this);
        mTextTitle = (TextView) findViewById(R.id.title);
        mTextTitle.setText(mType == 3 ? R.string.add_hotel : R.string.add_scene);

        mFilterWidget = (FilterWidget) findViewById(R.id.filter_widget);
        mFilterWidget.setFilterListener(this);
        // mSelected is still null at this point; the real selection is applied in setupFilterTags
        // once tags arrive.
        mFilterWidget.setSelected(mSelected);

        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);
        mFriendlyTipsLayout.setReloadListener(this);

        // The footer stays hidden until checkMore finds fewer items shown than the total.
        if (null == mFooter) {
			mFooter = new LoadMoreFooter(this);
			mFooter.showFooter(false);
		}
		mFooter.setOnClickListener(this);
        
        mAdapter = new PlanAddPoiActivity$MyAdapter(this, mType);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.plan_detail_listview_padding));
        mListView.setClipToPadding(false);
        mListView.addFooterView(mFooter);
        
		mHeader = LayoutInflater.from(this).inflate(R.layout.activity_scene_import_pois_header, mListView, false);
		mHeader.setVisibility(View.GONE);
        
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(this);

        mBtnSearch = findViewById(R.id.search);
        mBtnSearch.setVisibility(View.GONE);
        // The listener reads the activity's current type and city when clicked; the button itself
        // stays hidden until showSearchBtn sees a China city.
        mBtnSearch.setOnClickListener(new SearchOnClickListener(this, this));
        
        mBtnMap = findViewById(R.id.map);
        mBtnMap.setVisibility(View.GONE);
        mBtnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mType) {
                    case 2:
                        StatisticsV5Helper.onEvent("V5_1_add_restaurant", "查看地图点击量");
                        break;
                    case 3:
                        StatisticsV5Helper.onEvent("V5_1_add_hotel", "查看地图点击量");
                        break;
                }
                if (mFilterWidget != null) {
                    mFilterWidget.collapse();
                }
                // Without a network only a toast is shown and the map is not opened.
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showToast(PlanAddPoiActivity.this, R.string.network_none);
                } else {
                    showBubbleMap();
                }
            }
        });

        // The adapter is new and empty here, so the map button and header start hidden and the
        // first load always runs, asking for tags too.
        showSearchBtn();
        showMapButton(mAdapter.getCount() > 0);
		showHeader(mAdapter.getCount() > 0);

        if (mAdapter.getCount() == 0) {
            showLoading(true);
            loadData(false, true);
        }
    }

    private View mDoneView;
    
    /**
     * The done button shows only while at least one item is selected; it is called after every
     * selection change and after every load callback.
     */
    final void showFinishNum() {
        if (mAdapter == null || !ArrayUtil.notEmptyList(mAdapter.getSelectedItems())) {
            mDoneView.setVisibility(View.GONE);
        } else {
            mDoneView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Unregistering and cancelling stop a pending request from calling back into this finished
     * screen; after the null, a later loadData would build a new data source.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPoiListAndTagsData != null) {
            mPoiListAndTagsData.unregisterDataChangedListener(this);
            mPoiListAndTagsData.cancelCurrentTask();
            mPoiListAndTagsData = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SEARCH) {
                Serializable _poi = data.getSerializableExtra("data_key");
                // A searched item goes straight to the day dialog for type 3; otherwise it is
                // moved to the top of the list and selected.
                if (_poi instanceof PoiListModel.PoiItem) {
                    if (mType == 3) {
                        showSelectDayDialog(((PoiListModel.PoiItem) _poi).getXid(), (PoiListModel.PoiItem) _poi);
                    } else if (mAdapter != null) {
                        mAdapter.insertPoi((PoiListModel.PoiItem) _poi);
                        mAdapter.setSelected(((PoiListModel.PoiItem) _poi).getXid(), _poi, true);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_CITY) {
                // A city picked from the plan's city list reloads everything for that city.
                ALevelCityModel.ALevelCity aLevelCity = (ALevelCityModel.ALevelCity) data.getSerializableExtra("city");
                onCityChanged(aLevelCity.sid, aLevelCity.sname, aLevelCity.is_china);
            } else if (requestCode == REQUEST_CODE_FILTER_FOREIGN_HOTEL) {
                // The tags return with updated selected flags; onFilterChanged(null, null) reloads
                // with them and clears the type and sort.
                mForeignHotelTags = (List<AllForeignHotelListVo.TagsVo>) data.getSerializableExtra("tags");
                onFilterChanged(null, null);
            }
        }
    }

    /**
     * Ignored when sid or name is empty. Resets the list, total, footer and all filter state,
     * including mFilterTags so the next success rebuilds the tabs, and loads the first page asking
     * for tags; the adapter's selection is kept.
     */
    private void onCityChanged(String sid, String sname, boolean isChina) {
        if (!TextUtils.isEmpty(sname) && !TextUtils.isEmpty(sid)) {
            mSid = sid;
            mSname = sname;
            mIsChina = isChina;
            mTextTitle.setText(mSname);
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mTotal = 0;
            showMapButton(false);
            showHeader(mAdapter.getCount() > 0);
            // With the total reset to 0, this hides the footer.
            checkMore();

            showLoading(true);
            mFilterSort = null;
            mFilterType = null;
            mFilterTags = null;
            mForeignHotelTags = null;
            showSearchBtn();
            // Must come before loadData, which sends the foreign-hotel flag and chooses parameters
            // from it.
            setIsForeignHotel(mType, mIsChina);
            loadData(false, true);
        }
    }

    /**
     * A confirmed day range selects the item, puts the whole selection and the days into the
     * result and finishes. Days are shifted down by one, so picking day 1 to day 3 returns 0 and
     * 2.
     */
    public void showSelectDayDialog(final String xid, final PoiListModel.PoiItem item) {
        new SelectDayDialog(this, mDayCount, new SelectDayDialog.OnSelectDayListener() {
            @Override
            public void daySelected(int checkinDay, int checkoutDay) {
                if (mAdapter != null) {
                    mAdapter.setSelected(xid, item, true);
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
                    if (mType == 3) {
                        // 入住时间
                        intent.putExtra(RESULT_KEY_CHECKIN_DAY, checkinDay - 1);
                        // 出发时间
                        intent.putExtra(RESULT_KEY_CHECKOUT_DAY, checkoutDay - 1);
                    }

                    intent.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        // Every click first closes an open filter panel.
        if (mFilterWidget != null) {
            mFilterWidget.collapse();
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.done:
                switch (mType) {
                    case 2:
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】添加餐厅完成点击");
                        break;
                    case 3:
                        StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】添加酒店完成点击");
                        break;
                    default:
                        break;
                }
                // The result is set only for a non-empty selection; otherwise the screen finishes
                // without RESULT_OK.
                if (mAdapter != null && ArrayUtil.notEmptyList(mAdapter.getSelectedItems())) {
                    Intent intent = new Intent();
                    intent.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            // Tapping the footer asks for the next page, just as reaching the bottom does.
            case R.id.item_load_more_footer:
                loadMore();
                break;
            // Opens the plan's city picker, whose answer comes back as REQUEST_CODE_SELECT_CITY.
            case R.id.layout_add_poi:
                PlanDetailSelectCityActivity.startForResult(this, mPlanCityList, REQUEST_CODE_SELECT_CITY);
                break;
        }
    }

    /**
     * Takes the first entry in each tab's mTags as that tab's choice. An empty selection is stored
     * but causes no reload.
     */
    @Override
    public void onFilterChange(List<FilterWidget.FilterTag> selected) {
        mSelected = selected;
        if (!ArrayUtil.notEmptyList(selected)) {
            return;
        }

        FilterWidget.FilterTag typeTab = null;
        FilterWidget.FilterTag sortTab = null;
        FilterWidget.FilterTag cityTab = null;

        for (FilterWidget.FilterTag tab : selected) {
            if (tab.mTagType == TAB_TYPE) {
                typeTab = tab;
            } else if (tab.mTagType == TAB_SORT) {
                sortTab = tab;
            } else if (tab.mTagType == TAB_CITY){
                cityTab = tab;
            }
        }

        // With no type choice the tag stays null, and onFilterChanged then sends a null type.
        String tagId = null;
        if (typeTab != null && typeTab.mTags != null && typeTab.mTags.size() > 0) {
            FilterTags.TagItem tagItem = (FilterTags.TagItem) typeTab.mTags.get(0).mData;
            if (tagItem != null) {
                tagId = tagItem.tag_id;
            }
        }

        String sort = null;
        if (sortTab != null && sortTab.mTags != null && sortTab.mTags.size() > 0) {
            FilterTags.SortItem sortItem = (FilterTags.SortItem) sortTab.mTags.get(0).mData;
            if (sortItem != null) {
                sort = sortItem.sort_field;
            }
        }

        // Another city chosen here loads as one chosen from the city list: with its own China flag
        // and filter tabs, the type and sort reset.
        if (cityTab != null && cityTab.mTags != null && cityTab.mTags.size() > 0) {
            PlanDetail.CityInfo cityInfo = (PlanDetail.CityInfo) cityTab.mTags.get(0).mData;
            if (cityInfo != null && !TextUtils.equals(cityInfo.sid, mSid)) {
                onCityChanged(cityInfo.sid, cityInfo.sname, cityInfo.is_china == 1);
                return;
            }
        }

        // Reloads from the first page with the chosen type and sort, without asking for tags
        // again.
        onFilterChanged(tagId, sort);
    }

    @Override
    public void onFilterTabClick(FilterWidget.FilterTag tag) {
        // For foreign hotels the type tab opens a separate filter screen instead of the widget's
        // list; its answer arrives in onActivityResult.
        if (tag.mTagType == 0 && mIsForeignHotel) {
            mFilterWidget.collapse();
            FilterForeignHotelActivity.startForResult(this, mForeignHotelTags, REQUEST_CODE_FILTER_FOREIGN_HOTEL);
        }
    }

    @Override
    public void onFilterTagClick(FilterWidget.FilterTagItem item) {
        // do nothing
    }

    /**
     * Runs once per city from requestSuccess and needs mFilterTags and its data to be non-null.
     * The widget is hidden when the response has neither tags nor sorts, even if there is a city
     * list.
     */
    private void setupFilterTags() {
        mSelected = new ArrayList<FilterWidget.FilterTag>();
        if ((mFilterTags.data.tags == null || mFilterTags.data.tags.length < 1)
                && (mFilterTags.data.sorts == null || mFilterTags.data.sorts.length < 1)) {
            mFilterWidget.setVisibility(View.GONE);
            return;
        }

        mFilterWidget.setVisibility(View.VISIBLE);

        List<FilterWidget.FilterTag> tags = new ArrayList<FilterWidget.FilterTag>();
        // add first tab
        FilterWidget.FilterTag typeTab = new FilterWidget.FilterTag();
        typeTab.mName = getResources().getString(R.string.all_type);
        typeTab.mTagType = 0;
        typeTab.mTags = new ArrayList<FilterWidget.FilterTagItem>();
        if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.tags != null) {
            for (FilterTags.TagItem tag : mFilterTags.data.tags) {
                FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
                item.mName = tag.tag_name;
                item.mData = tag;
                typeTab.mTags.add(item);
            }
        }

        FilterWidget.FilterTag sortTab = new FilterWidget.FilterTag();
        sortTab.mName = getResources().getString(R.string.order_by_default);
        sortTab.mTagType = 1;
        sortTab.mTags = new ArrayList<FilterWidget.FilterTagItem>();
        // add second tab
        if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.sorts != null) {
            for (FilterTags.SortItem sort : mFilterTags.data.sorts) {
                FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
                item.mName = sort.sort_name;
                item.mData = sort;
                sortTab.mTags.add(item);
            }
        }

        // add third tab
        FilterWidget.FilterTag cityTab = new FilterWidget.FilterTag();
        // Without a current city name the tab shows a fixed all-cities label.
        if (mSname != null) {
            cityTab.mName = mSname;
        } else {
            cityTab.mName = "所有城市";
        }
        cityTab.mTagType = 2;
        cityTab.mTags = new ArrayList<FilterWidget.FilterTagItem>();
        if (mPlanCityList != null) {
            for (int i = 0; i < mPlanCityList.size(); i++) {
                PlanDetail.CityInfo _info = mPlanCityList.get(i);
                FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
                item.mName = _info.sname;
                item.mData = _info;
                // The tab is marked at the index whose name equals the current city's; e.g. the
                // current city second in the plan list gives mSelectedIndex 1.
                if (!TextUtils.isEmpty(item.mName) && !TextUtils.isEmpty(cityTab.mName)
                        && item.mName.equals(cityTab.mName)) {
                    cityTab.mSelectedIndex = i;
                    mSelected.add(cityTab);
                }
                cityTab.mTags.add(item);
            }
        }

        // On-screen order is city, type, sort; onFilterChange tells tabs apart by mTagType, not by
        // position.
        tags.add(cityTab);
        tags.add(typeTab);
        tags.add(sortTab);
        mFilterWidget.setSelected(mSelected);
        mFilterWidget.setupData(tags);
    }
    
    /**
     * Logs one statistics event at most per call, for a changed type if there is one, otherwise
     * for a changed sort; then stores both, clears the list and total, and loads the first page.
     */
    private void onFilterChanged(String tag, String sort) {
        if (tag != null && !tag.equals(mFilterType)) {
            switch (mType) {
                case 2:
                    StatisticsV5Helper.onEvent("V5_1_add_restaurant", "筛选项使用量");
                    break;
                case 3:
                    StatisticsV5Helper.onEvent("V5_1_add_hotel", "筛选项使用量");
                    break;
                default:
                    break;
            }
        } else if (sort != null && !sort.equals(mFilterSort)) {
            switch (mType) {
                case 2:
                    StatisticsV5Helper.onEvent("V5_1_add_restaurant", "排序使用量");
                    break;
                case 3:
                    StatisticsV5Helper.onEvent("V5_1_add_hotel", "排序使用量");
                    break;
                default:
                    break;
            }
        }

        mFilterType = tag;
        mFilterSort = sort;

        showMapButton(false);
        showHeader(false);

        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mTotal = 0;

        showLoading(true);
        loadData(false, false);
    }

    /**
     * The map appears only when there are items and the city is in China.
     */
    private void showMapButton(boolean show) {
        if (mBtnMap == null) {
        	return;
        }

        if (show && mIsChina) {
            mBtnMap.setVisibility(View.VISIBLE);
        } else {
            mBtnMap.setVisibility(View.GONE);
        }
    }

    private void showSearchBtn() {
        if (mBtnSearch == null) {
        	return;
        }

        if (mIsChina) {
        	mBtnSearch.setVisibility(View.VISIBLE);
        } else {
        	mBtnSearch.setVisibility(View.GONE);
        }
    }

	private void showHeader(boolean show) {
		if (mHeader == null) {
			return;
		}
		
		mHeader.setVisibility(show ? View.VISIBLE : View.GONE);
	}
    
    /**
     * More pages exist while fewer items are shown than the total; e.g. 20 of 45 keeps the footer,
     * 45 of 45 hides it.
     */
    private boolean checkMore() {
        boolean hasMore = mAdapter.getCount() < mTotal;
        if (hasMore) {
            mFooter.showFooter(true);
        } else {
            mFooter.showFooter(false);
        }
        return hasMore;
    }

    /**
     * Requires network and more items; the footer's loading flag then stops onScroll from starting
     * another page until DataStatusChanged clears it.
     */
    private void loadMore() {
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showToast(this, R.string.network_none);
        } else {
            if (checkMore()) {
                mFooter.setLoading(true);
                loadData(true, false);
            }
        }
    }
    
    /**
     * The data source is created once per screen and reused, so every request parameter is set
     * again on each call. loadMore asks for the next page instead of the first; needTag asks for
     * filter tags.
     */
    private void loadData(boolean loadMore, boolean needTag) {
        if (mPoiListAndTagsData == null) {
            // The request kind is 3 for hotels and 1 for any other type; the scene id given here
            // is replaced per call through setSceneId.
            mPoiListAndTagsData = new PoiListAndTagsData(this, mSid, mType == 3 ? 3 : 1);
        }

        mPoiListAndTagsData.setForeignHotel(mIsForeignHotel);
        if (mIsForeignHotel) {
            mPoiListAndTagsData.setForeignHoteltags(getForeignTagsRequestString());
        } else {
            mPoiListAndTagsData.setFromType(0);
            mPoiListAndTagsData.setFillDefault(true);
            // A null type becomes a one-element array holding null.
            mPoiListAndTagsData.setTags(new String[]{mFilterType});
        }
        mPoiListAndTagsData.setSceneId(mSid);
        mPoiListAndTagsData.setSort(mFilterSort);
        mPoiListAndTagsData.registerDataChangedListener(this);
        mPoiListAndTagsData.setNeedTag(needTag);
        mPoiListAndTagsData.loadData(loadMore);

        // Runs before any response, with the old counts; DataStatusChanged runs checkMore again
        // once data arrives.
        checkMore();
    }

    /**
     * Builds a JSON object mapping each group's key to an array of its selected tag ids, skipping
     * groups with no tags; a group whose tags are all unselected still appears with an empty
     * array. Returns null when the list is null or empty.
     */
    private String getForeignTagsRequestString() {
        String tags = null;
        if (ArrayUtil.notEmptyList(mForeignHotelTags)) {
            JSONObject jsonObject = new JSONObject();
            AllForeignHotelListVo.TagsVo tagsVo;
            for (int i = 0; i < mForeignHotelTags.size(); i++) {
                tagsVo = mForeignHotelTags.get(i);
                if (tagsVo == null || tagsVo.list == null || tagsVo.list.size() <= 0) {
                    continue;
                }
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < tagsVo.list.size(); j++) {
                    AllForeignHotelListVo.HotelType hotelType = tagsVo.list.get(j);
                    if (hotelType.isSelected) {
                        jsonArray.put(hotelType.tag_id);
                    }
                }
                // A JSONException from put is only printed, and that group is left out of the
                // object.
                try {
                    jsonObject.put(tagsVo.key, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            tags = jsonObject.toString();
        }
        return tags;
    }

    private void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show);
    }

    /**
     * Either shows the failure tip with the given text and hides the list, or hides the tip and
     * shows the list; the resource id is unused when hiding, so -1 is passed then.
     */
    private void showEmpty(boolean show, int resId) {
        if (show) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(resId);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
        mListView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

	/**
	 * The first success after a city change builds the filter tabs and takes foreign hotel tags
	 * from the response; later pages skip that. Each page is appended, and the adapter drops items
	 * whose xid is already listed.
	 */
	private void requestSuccess() {
        if (mFilterTags == null) {
            mFilterTags = mPoiListAndTagsData.getData().getFilterTags();
            if (mFilterTags.data.hotelTags != null) {
                mForeignHotelTags = new ArrayList<AllForeignHotelListVo.TagsVo>(Arrays.asList(mFilterTags.data.hotelTags));
            }
            setupFilterTags();
        }

        mTotal = mPoiListAndTagsData.getData().total;
        if (mPoiListAndTagsData.getData().stores != null) {
            // change data
            PoiListModel.Data listData = mPoiListAndTagsData.getData();
            mTotal = listData.total;
            if (listData.stores != null) {
                mAdapter.addAllPoi(Arrays.asList(listData.stores));
            }
            mAdapter.notifyDataSetChanged();
        }

        showMapButton(mAdapter.getCount() > 0);
        showHeader(mAdapter.getCount() > 0);

        // An empty list after a load shows the no-results tip in place of the list.
        if (mAdapter.getCount() <= 0) {
            showEmpty(true, R.string.no_recommend);
        }
    }

    /**
     * A tip appears only when nothing is listed, so a failed next page keeps the existing rows;
     * 20485 selects the network-error tip and any other number the load-failed tip.
     */
    private void requestFailed(int errorno) {
        showFinishNum();
        if (mAdapter.getCount() < 1) {
            if (20485 == errorno) {
                mFriendlyTipsLayout.showNetworkError(true);
            } else {
                mFriendlyTipsLayout.showLoadFailed(true);
            }
        }
    }

    /**
     * Runs for every request outcome: clears the loading spinner, empty tip and footer loading
     * state, then dispatches; other event types only reset the UI. The done button is made visible
     * and then set by showFinishNum from the selection.
     */
    @Override
    public void DataStatusChanged(LvyouData.RequestTask requestTask, int eventType, int errorno) {
        mDoneView.setVisibility(View.VISIBLE);
        showFinishNum();
        showLoading(false);
        showEmpty(false, -1);
        mFooter.setLoading(false);

        switch (eventType) {
            case LvyouData.DATA_SUCCESS:
                requestSuccess();
                break;
            case LvyouData.DATA_NET_ERROR:
                requestFailed(errorno);
                break;
        }
        checkMore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mType) {
            case 2:
                StatisticsV5Helper.onEvent("V5_1_add_restaurant", "查看餐馆详情点击量");
                break;
            case 3:
                StatisticsV5Helper.onEvent("V5_1_add_hotel", "查看酒店详情点击量");
                break;
        }
        if (mFilterWidget != null) {
            mFilterWidget.collapse();
        }

        // The row id equals the position because the adapter's getItemId returns it; ids outside
        // the item range make getItem return null, so such clicks open nothing.
        Object obj = mAdapter.getItem((int) id);
        if (obj != null) {
            PoiListModel.PoiItem poiItem = (PoiListModel.PoiItem) obj;

            // Foreign hotels open their own detail screen by hotel id; all others open the place
            // detail with the current city.
            if (mIsForeignHotel) {
                ForeignHotelDetailActivity.startPoiActivity(PlanAddPoiActivity.this, poiItem.hotel_id, 0L, 0L);
            } else {
                PoiDetailActivity.startPoiActivity(PlanAddPoiActivity.this, poiItem.place_uid, poiItem.poid, mSid, mIsChina);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        boolean isBottom = false;
        // Bottom means the last visible row is the last row and the list holds more than its
        // footer views; e.g. first visible 15 plus 6 visible equals a total of 21.
        if (totalItemCount > mListView.getFooterViewsCount() && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            isBottom = true;
        }
        // The footer's loading flag keeps repeated scroll callbacks from loading the same page
        // twice.
        if (isBottom && NetClient.isNetworkConnected() && !mFooter.isLoading()) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Counts visible item rows by taking the list's header and footer views off the visible
        // span; when not every item is on screen a touch collapses the filter. Returns false so
        // the list still handles the touch.
        int visibleCount = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1;
        visibleCount = visibleCount - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
        if (visibleCount != mAdapter.getCount() && mFilterWidget != null) {
            mFilterWidget.collapse();
        }
        return false;
    }

    /**
     * Turns every loaded item into a map bubble; the type decides the marker type, the title
     * suffix and which detail screen, with which extra key, the map opens.
     */
    public void showBubbleMap() {
        ArrayList<BubbleItem> items = null;
        if (mAdapter != null) {
            items = BubbleParseUtils.toBubbleItems(mAdapter.getPois(), mSid);
        }
        if (items != null) {
            Intent intent = new Intent();

            intent.putExtra("bubbleitems", items);
            int markerType = 2;
            String mActivityTitle = null;
            String mTargetDatakey = null;
            Class<?> mTargetClass = null;

            if ((mType == 3)) {
                markerType = 3;
                mActivityTitle = mSname + "酒店";
                mTargetDatakey = "intent_data_parameters";
                mTargetClass = PoiDetailActivity.class;
            } else if (mType == 2) {
                markerType = 4;
                mActivityTitle = mSname + "餐馆";
                mTargetDatakey = "intent_data_parameters";
                mTargetClass = PoiDetailActivity.class;
            } else {
                mActivityTitle = mSname + "景点";
                mTargetDatakey = "sid";
                mTargetClass = SceneOverviewActivity.class;
            }

            intent.putExtra("intent_marker_type", markerType);
            intent.putExtra("activitytitle", mActivityTitle);
            // 此intent发起activity的目标activity夹带数据的key
            intent.putExtra("target_intent_data_key", mTargetDatakey);
            intent.putExtra("intent_target_online", 1);
            intent.putExtra("ischina", mIsChina);
            intent.putExtra("scene_parent_id", mSid);
            intent.putExtra("targetclass", mTargetClass);

            intent.setClass(this, CommonMapActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter panel first and finishes only when it is already collapsed.
        if (mFilterWidget == null || mFilterWidget.isCollapsed()) {
            finish();
        } else {
            mFilterWidget.collapse();
        }
    }

    /**
     * A retry from the tips layout loads the first page again, asking for tags.
     */
    @Override
    public void reLoad() {
        loadData(false, true);
    }

    /**
     * Holds the activity and reads its current type and city at click time, so the search follows
     * city changes.
     */
    static class SearchOnClickListener implements View.OnClickListener {

        private Activity mContext;
        private final PlanAddPoiActivity activity;

        SearchOnClickListener(PlanAddPoiActivity activity, Activity context) {
            this.activity = activity;
            mContext = context;
        }

        @Override
        public void onClick(View v) {
            switch (activity.mType) {
                case 2:
                    StatisticsV5Helper.onEvent("V5_1_add_restaurant", "搜索点击量");
                    break;
                case 3:
                    StatisticsV5Helper.onEvent("V5_1_add_hotel", "搜索点击量");
                    break;
            }
            if (activity.mFilterWidget != null) {
                activity.mFilterWidget.collapse();
            }
            // Hotels search the hotel zone; every other type searches the catering zone.
            String zone = activity.mType == 3 ? "hotel" : "cater";
            // The chosen item comes back as REQUEST_CODE_SEARCH in onActivityResult.
            SearchMoreActivity.startSearchMoreActivity(activity, zone, activity.mSid, activity.mSname, true, REQUEST_CODE_SEARCH);
        }
    }
}
