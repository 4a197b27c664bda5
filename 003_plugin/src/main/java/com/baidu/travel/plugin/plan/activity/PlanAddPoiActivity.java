/*
 * Lets the user pick hotels or restaurants for a travel plan from a paged, filterable list. The
 * static launcher passes the plan's scene id, day count, type, China flag and city list; onCreate
 * reads them and starts the first load through PoiListAndTagsData, which answers in
 * DataStatusChanged. City changes, filter changes and foreign-hotel filter results all follow the
 * same pattern: clear the adapter, zero mTotal, show loading, then call loadData again. Picks are
 * kept in MyAdapter by xid and returned to the caller as TripItem lists. For type 3, a day-range
 * dialog returns the result and finishes at once.
 */
package com.baidu.travel.plugin.plan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.activity.FilterForeignHotelActivity;
import com.baidu.travel.activity.PlanDetailSelectCityActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SearchMoreActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.PoiListAndTagsData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ALevelCityModel;
import com.baidu.travel.model.AllForeignHotelListVo;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.LoadMoreFooter;
import com.baidu.travel.plugin.plan.PluginUtil;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.common.SelectDayDialog;
import com.baidu.travel.plugin.plan.widget.FilterWidget;
import com.baidu.travel.plugin.plan.widget.ShowLevelImage;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.ForeignHotelDetailActivity;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for data callbacks, list scroll, item click, touch, button
 * clicks, filter widget events and the retry button, so all these paths share the fields below.
 */
public class PlanAddPoiActivity extends DLBasePluginFragmentActivity implements LvyouData.DataChangedListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener,
        FilterWidget.OnFilterListener, View.OnTouchListener, FriendlyTipsLayout.ReLoadListener {
    /**
     * Extra keys written by startPlanAddPoiActivityForResult and read back in onCreate; the two
     * sides must use the same keys.
     */
    private static final String KEY_PL_ID = "pl_id";
    private static final String KEY_DAY_COUNT = "day_count";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SID = "sid";
    private static final String KEY_SNAME = "sname";
    private static final String KEY_IS_CHINA = "isChina";
    private static final String KEY_PLAN_CITY_LIST = "cities";
    /**
     * Request codes that onActivityResult uses to tell which child screen returned: the
     * foreign-hotel filter, the city picker or search.
     */
    private static final int REQUEST_CODE_FILTER_FOREIGN_HOTEL = 103;
    private static final int REQUEST_CODE_SELECT_CITY = 1;
    private static final int REQUEST_CODE_SEARCH = 2;
    /**
     * mTagType values given to the three tabs in setupFilterTags; onFilterChange matches against
     * the same values to find each tab's choice.
     */
    private static final int TAB_TYPE = 0;
    private static final int TAB_SORT = 1;
    private static final int TAB_CITY = 2;
    /**
     * Result extra that holds the ArrayList of TripItem built by MyAdapter.getSelectedItems.
     */
    public static final String RESULT_KEY_TRIPITEMS = "trip_items";
    
    /**
     * 酒店入住及离店索引
     */
    public static final String RESULT_KEY_CHECKIN_DAY = "checkin_day";
    /**
     * Both day extras are zero-based: the dialog's start and end are each reduced by one, so
     * picking day 1 to day 3 gives 0 and 2. They are written only when the type is 3.
     */
    public static final String RESULT_KEY_CHECKOUT_DAY = "checkout_day";

    /**
     * The city list travels as a JSON string from PluginUtil.listToJson and is decoded in onCreate
     * with jsonToList. Because the launch goes through the plugin manager with requestCode, the
     * caller's onActivityResult receives this screen's result.
     */
    public static void startPlanAddPoiActivityForResult(Activity activity, int requestCode, String planId, int dayCount,
            int type, String sid, String sname, boolean isChina, List<PlanDetail.CityInfo> cities) {
        DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", PlanAddPoiActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_DAY_COUNT, dayCount);
        intent.putExtra(KEY_PL_ID, planId);
        intent.putExtra(KEY_SID, sid);
        intent.putExtra(KEY_SNAME, sname);
        intent.putExtra(KEY_IS_CHINA, isChina);
        intent.putExtra(KEY_PLAN_CITY_LIST, PluginUtil.listToJson(cities));
        DLPluginManager.getInstance(activity).startPluginActivityForResult(activity, intent, requestCode);
    }

    /**
     * Upper bound of the day range offered by SelectDayDialog; it stays 0 when the extra is
     * missing.
     */
    private int mDayCount;
    // 2: 餐馆, 3: 酒店
    private int mType;
    private MyAdapter mAdapter;
    private ListView mListView;
    private View mHeader;
    private View mBtnSearch;
    private LoadMoreFooter mFooter;
    private boolean mIsChina = false;
    private String mSid;
    private String mSname;
    /**
     * Created lazily on the first loadData and reused for every later city or filter change.
     * onDestroy unregisters, cancels and nulls it.
     */
    private PoiListAndTagsData mPoiListAndTagsData;
    /**
     * Stays null until the first successful response. requestSuccess uses that null to build the
     * filter tabs only once, and onCityChanged nulls it again so the new city's tabs get built.
     */
    private FilterTags mFilterTags;
    private FilterWidget mFilterWidget;
    /**
     * Tag id and sort field currently sent with requests; null means no type filter or no sort.
     */
    private String mFilterType;
    private String mFilterSort;
    /**
     * Item total reported by the server, compared with the adapter count in checkMore. It is reset
     * to 0 whenever the list is cleared.
     */
    private int mTotal;
    private View mBtnMap;
    private List<PlanDetail.CityInfo> mPlanCityList;
    private TextView mTextTitle;
    private boolean mIsForeignHotel;
    /**
     * Tabs that carry a current choice, handed to the filter widget. setupFilterTags replaces the
     * list and onFilterChange overwrites it.
     */
    private List<FilterWidget.FilterTag> mSelected;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private View mDoneView;
    /**
     * Foreign-hotel tag groups; the items marked isSelected are turned into the request string by
     * getForeignTagsRequestString.
     */
    private List<AllForeignHotelListVo.TagsVo> mForeignHotelTags;

    @Override
    public void onResume() {
        super.onResume();
        switch (mType) {
        case 2:
            StatisticsV5Helper.onEvent("V5_1_add_restaurant", "添加餐馆页展现量");
            break;
        case 3:
            StatisticsV5Helper.onEvent("V5_1_add_hotel", "添加酒店页展现量");
            break;
        default:
            break;
        }
    }

    public boolean isForeignHotel() {
        return mIsForeignHotel;
    }

    public void setIsForeignHotel(int type, boolean isChina) {
        // True only for type 3 outside China: (3, false) gives true, while (2, false) and (3,
        // true) give false. loadData, onFilterTabClick, onItemClick and row binding each pick
        // their foreign or domestic path from this flag.
        mIsForeignHotel = false;
        if (type == 3 && !isChina) {
            mIsForeignHotel = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras fall back to defaults when missing: type 3, zero days, not China.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            mDayCount = intent.getIntExtra(KEY_DAY_COUNT, 0);
            mType = intent.getIntExtra(KEY_TYPE, 3);
            mSid = intent.getStringExtra(KEY_SID);
            mSname = intent.getStringExtra(KEY_SNAME);
            mIsChina = intent.getBooleanExtra(KEY_IS_CHINA, false);
            mPlanCityList = PluginUtil.jsonToList(intent.getStringExtra(KEY_PLAN_CITY_LIST), PlanDetail.CityInfo.class);
            // Must run after mType and mIsChina are read, since the flag is derived from both.
            setIsForeignHotel(mType, mIsChina);
        }
        
        setContentView(R.layout.plan_add_poi_activity);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mDoneView = findViewById(R.id.done);
        mDoneView.setOnClickListener(this);
        mDoneView.setVisibility(View.GONE);
        mTextTitle = (TextView) findViewById(R.id.title);
        // Type 3 gets the hotel title; every other type gets the restaurant title.
        mTextTitle.setText(this.mType == 3 ? R.string.plan_add_hotel : R.string.plan_add_restaurant);

        mFilterWidget = (FilterWidget) findViewById(R.id.filter_widget);
        mFilterWidget.setFilterListener(this);
        mFilterWidget.setSelected(mSelected);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
        mFriendlyTipsLayout.setReloadListener(this);

        // The footer is created once and starts hidden; checkMore later shows or hides it from the
        // counts.
        if (this.mFooter == null) {
            this.mFooter = new LoadMoreFooter(that);
            this.mFooter.showFooter(false);
        }
        this.mFooter.setOnClickListener(this);

        this.mAdapter = new MyAdapter(this.mType);
        this.mListView = (ListView) findViewById(R.id.list);
        // Reserves bottom padding equal to the filter tab height. With clipping off, rows can
        // still draw into that space while scrolling.
        this.mListView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.filter_widget_tab_height));
        this.mListView.setClipToPadding(false);
        this.mListView.addFooterView(this.mFooter);
        // Inflated against the list for layout params only (attachToRoot false); afterwards only
        // its visibility is changed, through showHeader.
        this.mHeader = LayoutInflater.from(that).inflate(R.layout.plan_add_poi_header, this.mListView, false);
        this.mHeader.setVisibility(View.GONE);
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnScrollListener(this);
        this.mListView.setOnItemClickListener(this);
        this.mListView.setOnTouchListener(this);

        this.mBtnSearch = findViewById(R.id.btn_search);
        // Search and map start hidden. showSearchBtn and showMapButton decide their visibility
        // from the China flag and from whether results exist.
        this.mBtnSearch.setVisibility(View.GONE);
        this.mBtnSearch.setOnClickListener(new SearchOnClickListener(that));

        this.mBtnMap = findViewById(R.id.btn_locate);
        this.mBtnMap.setVisibility(View.GONE);
        this.mBtnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (mType) {
                case 2:
                    StatisticsV5Helper.onEvent("V5_1_add_restaurant", "查看地图点击量");
                    break;
                case 3:
                    StatisticsV5Helper.onEvent("V5_1_add_hotel", "查看地图点击量");
                    break;
                default:
                    break;
                }
                if (mFilterWidget != null) {
                    mFilterWidget.collapse();
                }
                // Offline, the map is not opened and only a toast is shown.
                if (!HttpUtils.isNetworkConnected()) {
                    DialogUtils.showToast(that, R.string.networkerr_message);
                } else {
                    showBubbleMap();
                }
            }
        });

        // The adapter is always empty right after construction, so these calls hide the map and
        // header, and the first load runs with needTag true to fetch the filter tags along with
        // the list.
        showSearchBtn();
        showMapButton(mAdapter.getCount() > 0);
        showHeader(mAdapter.getCount() > 0);
        if (this.mAdapter.getCount() == 0) {
            showLoading(true);
            loadData(false, true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering and cancelling stops a late response from reaching this activity. Nulling
        // the field means any later loadData builds a new data object.
        super.onDestroy();
        if (this.mPoiListAndTagsData != null) {
            this.mPoiListAndTagsData.unregisterDataChangedListener(this);
            this.mPoiListAndTagsData.cancelCurrentTask();
            this.mPoiListAndTagsData = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handled; cancelled child screens change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SEARCH) {
                Serializable obj = data.getSerializableExtra("data_key");
                if (obj instanceof PoiListModel.PoiItem) {
                    // A hotel found through search goes through the day dialog, which returns and
                    // finishes. A restaurant is inserted at the top of the list and marked as
                    // picked.
                    if (this.mType == 3) {
                        showSelectDayDialog(((PoiListModel.PoiItem)obj).getXid(), (PoiListModel.PoiItem)obj);
                    } else {
                        if (mAdapter!=null) {
                            mAdapter.insertPoi((PoiListModel.PoiItem) obj);
                            mAdapter.setSelected(((PoiListModel.PoiItem) obj).getXid(),obj, true);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_CITY) {
                ALevelCityModel.ALevelCity city = (ALevelCityModel.ALevelCity) data.getSerializableExtra("city");
                // The picked city goes through the same reset-and-reload path as a city chosen in
                // the filter tab.
                onCityChanged(city.sid, city.sname, city.is_china);
            } else if (requestCode == REQUEST_CODE_FILTER_FOREIGN_HOTEL) {
                mForeignHotelTags = (List<AllForeignHotelListVo.TagsVo>) data.getSerializableExtra("tags");
                // Both nulls clear the type and sort filters without logging a usage event; the
                // new mForeignHotelTags are sent on the reload.
                onFilterChanged(null, null);
            }
        }
    }

    private void onCityChanged(String sid, String sname, boolean isChina) {
        // An empty id or name is ignored, and the current list stays as it is.
        if (TextUtils.isEmpty(sname) || TextUtils.isEmpty(sid)) {
            return;
        }

        this.mSid = sid;
        this.mSname = sname;
        this.mIsChina = isChina;
        this.mTextTitle.setText(mSname);

        // Clears the list and zeroes the total first, so the checkMore call hides the footer
        // before the new request starts.
        this.mAdapter.clear();
        this.mAdapter.notifyDataSetChanged();
        this.mTotal = 0;
        showMapButton(false);
        this.showHeader(false);
        checkMore();

        showLoading(true);
        this.mFilterSort = null;
        this.mFilterType = null;
        // Nulling mFilterTags makes requestSuccess rebuild the tabs for the new city. Foreign tags
        // are dropped so the next city's response can supply its own.
        this.mFilterTags = null;
        this.mForeignHotelTags = null;
        showSearchBtn();
        // Recomputed before loadData, which reads the flag to choose between the foreign and
        // domestic request setup.
        setIsForeignHotel(mType, isChina);
        loadData(false, true);
    }

    public void showSelectDayDialog(final String xid, final PoiListModel.PoiItem item) {
        // Used for hotels. Choosing a range marks the item (with a toast), packs every picked item
        // and the zero-based days into the result, and finishes. If the dialog is closed without a
        // pick, nothing is returned.
        new SelectDayDialog(that, mDayCount, new SelectDayDialog.OnSelectDayListener() {
            @Override
            public void daySelected(int start, int end) {
                if (mAdapter!=null) {
                    mAdapter.setSelected(xid,item, true);
                    Intent data = new Intent();
                    data.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
                    if (mType == 3) {
                        data.putExtra(RESULT_KEY_CHECKIN_DAY, start-1);
                        data.putExtra(RESULT_KEY_CHECKOUT_DAY, end-1);
                    }
                    data.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
                    that.setResult(Activity.RESULT_OK, data);
                    finish();      
                }

            }
        }).show();        
    }

    @Override
    public void onClick(View v) {
        // Every click first closes an open filter dropdown.
        if (mFilterWidget != null) {
            mFilterWidget.collapse();
        }
        switch (v.getId()) {
            case R.id.btn_back : {
                // The back button returns the picks before finishing. The done button finishes
                // without setting a result here.
                setResultToPlanCreate();
                finish();
                break;
            }
            case R.id.layout_city : {
                PlanDetailSelectCityActivity.startForResult(that, mPlanCityList, REQUEST_CODE_SELECT_CITY);
                break;
            }
            case R.id.load_more : {
                loadMore();
                break;
            }
            case R.id.done: {
                finish();
                break;
            }
        }
    }

    private void setResultToPlanCreate() {
        // Logs the completion event for the current type. An OK result is set only when at least
        // one item is picked; with none, this method sets no result.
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
        if (mAdapter != null && ArrayUtil.notEmptyList(mAdapter.getSelectedItems())) {
            Intent data = new Intent();
            data.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
            that.setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void onFilterChange(List<FilterWidget.FilterTag> tags) {
        // The list is stored before parsing so the widget's selection survives; a null or empty
        // list changes nothing else.
        mSelected = tags;
        if (ArrayUtil.notEmptyList(tags)) {
            FilterWidget.FilterTag tag = null;
            FilterWidget.FilterTag sort = null;
            FilterWidget.FilterTag cityTag = null;
            String type = null;
            String sortStr = null;
            // Splits the tabs by type; if two tabs share a type, the later one wins.
            for (FilterWidget.FilterTag filterTag : tags) {
                if (filterTag.mTagType == TAB_TYPE) {
                    tag = filterTag;
                } else if (filterTag.mTagType == TAB_SORT) {
                    sort = filterTag;
                } else if (filterTag.mTagType == TAB_CITY) {
                    cityTag = filterTag;
                }
            }
            if (tag != null && tag.mTags != null && tag.mTags.size() > 0) {
                // Each tab's first item carries the model object that setupFilterTags stored in
                // mData: a TagItem here, a SortItem for sort and a CityInfo for the city tab.
                FilterTags.TagItem tagItem = (FilterTags.TagItem) tag.mTags.get(0).mData;
                if (tagItem != null) {
                    type = tagItem.tag_id;
                }
            }

            if (sort != null && sort.mTags != null && sort.mTags.size() > 0) {
                FilterTags.SortItem sortItem = (FilterTags.SortItem) sort.mTags.get(0).mData;
                if (sortItem != null) {
                    sortStr = sortItem.sort_field;
                }
            }
            if (cityTag != null && cityTag.mTags != null && cityTag.mTags.size() > 0) {
                PlanDetail.CityInfo cityInfo = (PlanDetail.CityInfo) cityTag.mTags.get(0).mData;
                // A city with the same sid as the current one falls through to a normal filter
                // change. For example, current sid "a", city tab "a", type tag "t" and no sort
                // gives onFilterChanged("t", null).
                if (cityInfo != null && !TextUtils.equals(cityInfo.sid, mSid)) {
                    // Another city picked in the filter loads as one picked from the city list:
                    // with its own China flag and filter tabs, the type and sort reset.
                    onCityChanged(cityInfo.sid, cityInfo.sname, cityInfo.is_china == 1);
                    return;
                }
            }
            onFilterChanged(type, sortStr);
        }
    }

    @Override
    public void onFilterTabClick(FilterWidget.FilterTag tab) {
        // For foreign hotels the type tab opens a separate filter screen, seeded with the current
        // tag groups, instead of relying on the dropdown. Its answer comes back under
        // REQUEST_CODE_FILTER_FOREIGN_HOTEL.
        if (tab.mTagType == TAB_TYPE && mIsForeignHotel) {
            mFilterWidget.collapse();
            FilterForeignHotelActivity.startForResult(that, mForeignHotelTags, REQUEST_CODE_FILTER_FOREIGN_HOTEL);
        }
    }

    @Override
    public void onFilterTagClick(FilterWidget.FilterTagItem tag) {

    }

    private void setupFilterTags() {
        // Builds three tabs in the order city, type, sort. The widget is hidden when the response
        // has neither tags nor sorts.
        mSelected = new ArrayList<FilterWidget.FilterTag>();
        if ((mFilterTags.data.tags == null || mFilterTags.data.tags.length < 1)
                && (mFilterTags.data.sorts == null || mFilterTags.data.sorts.length < 1)) {
            mFilterWidget.setVisibility(View.GONE);
        } else {
            mFilterWidget.setVisibility(View.VISIBLE);
            List<FilterWidget.FilterTag> dataList = new ArrayList<FilterWidget.FilterTag>();
                FilterWidget.FilterTag tag = new FilterWidget.FilterTag();
                tag.mName = getResources().getString(R.string.tag_filter);
                tag.mTagType = TAB_TYPE;
                tag.mTags = new ArrayList<FilterWidget.FilterTagItem>();
                if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.tags != null) {
                    for (FilterTags.TagItem t : mFilterTags.data.tags) {
                        FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
                        item.mName = t.tag_name;
                        item.mData = t;
                        tag.mTags.add(item);
                    }
                }
                
                FilterWidget.FilterTag sort = new FilterWidget.FilterTag();
                sort.mName = getResources().getString(R.string.tag_sort);
                sort.mTagType = TAB_SORT;
                sort.mTags = new ArrayList<FilterWidget.FilterTagItem>();
                if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.sorts != null) {
                    for (FilterTags.SortItem s : mFilterTags.data.sorts) {
                        FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
                        item.mName = s.sort_name;
                        item.mData = s;
                        sort.mTags.add(item);
                    }
                }
                
                FilterWidget.FilterTag cityTag = new FilterWidget.FilterTag();
                // The city tab is labelled with the current city name, or the fixed fallback label
                // when there is none.
                if (mSname != null) {
                    cityTag.mName = mSname;
                } else {
                    cityTag.mName = "所有城市";
                }
                cityTag.mTagType = TAB_CITY;
                cityTag.mTags = new ArrayList<FilterWidget.FilterTagItem>();
                if (mPlanCityList != null) {
                    for (int i = 0; i < mPlanCityList.size(); i++) {
                        PlanDetail.CityInfo cityInfo = mPlanCityList.get(i);
                        FilterWidget.FilterTagItem item = new FilterWidget.FilterTagItem();
                        item.mName = cityInfo.sname;
                        item.mData = cityInfo;
                        // The current city is matched by name, not by sid. With cities [A, B] and
                        // mSname B, mSelectedIndex becomes 1 and the city tab is recorded as
                        // selected.
                        if (!TextUtils.isEmpty(item.mName) && !TextUtils.isEmpty(cityTag.mName)
                                && item.mName.equals(cityTag.mName)) {
                            cityTag.mSelectedIndex = i;
                            mSelected.add(cityTag);
                        }
                        cityTag.mTags.add(item);
                    }
                }
                dataList.add(cityTag);
                dataList.add(tag);
                dataList.add(sort);
            mFilterWidget.setSelected(mSelected);
            mFilterWidget.setupData(dataList);
        }
    }
    
    private void onFilterChanged(String type, String sort) {
        // At most one usage event is logged, and a type change takes priority over a sort change.
        // With the current type "a", a call ("b", "s") logs only the filter event; a call ("a",
        // "s") logs the sort event if "s" differs from the current sort.
        if (type != null && !type.equals(mFilterType)) {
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
        }else if (sort != null && !sort.equals(mFilterSort)) {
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
        // Both values are stored as given, so a null clears that filter for the next request.
        mFilterType = type;
        mFilterSort = sort;
        showMapButton(false);
        this.showHeader(false);
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mTotal = 0;
        showLoading(true);
        // needTag is false because the tabs already exist; only the list is refetched.
        loadData(false, false);
    }

    private void showMapButton(boolean show) {
        if (this.mBtnMap != null) {
            // Shown only for scenes in China that have at least one loaded row.
            if (show && mIsChina) {
                this.mBtnMap.setVisibility(View.VISIBLE);
            } else {
                this.mBtnMap.setVisibility(View.GONE);
            }

        }
    }

    private void showSearchBtn() {
        // Search is offered only for scenes in China.
        if (this.mBtnSearch != null) {
            if (mIsChina) {
                this.mBtnSearch.setVisibility(View.VISIBLE);
            } else {
                this.mBtnSearch.setVisibility(View.GONE);
            }
        }
    }

    private void showHeader(boolean isShow) {
        if (mHeader != null) {
            mHeader.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private boolean checkMore() {
        // For example, 20 loaded rows with a total of 45 shows the footer and returns true; after
        // a reset, total 0 hides it.
        boolean hasMore = this.mAdapter.getCount() < this.mTotal;
        if (hasMore) {
            this.mFooter.showFooter(true);
        } else {
            this.mFooter.showFooter(false);
        }
        return hasMore;
    }

    private void loadMore() {
        // Offline gives a toast only. Online, a page is requested only when checkMore says more
        // exist. The footer's loading flag is cleared again in DataStatusChanged and also blocks
        // repeat calls from onScroll.
        if (!HttpUtils.isNetworkConnected()) {
            DialogUtils.showToast(that, R.string.networkerr_message);
        } else {
            if (checkMore()) {
                this.mFooter.setLoading(true);
                loadData(true, false);
            }
        }
    }

    private void loadData(boolean isLoadMore, boolean needTag) {
        if (this.mPoiListAndTagsData == null) {
            // Created with the current scene id, and kind 3 for hotels or 1 otherwise. setSceneId
            // below keeps the id current when the same object is reused after a city change.
            this.mPoiListAndTagsData = new PoiListAndTagsData(that, mSid, mType == 3 ? 3 : 1);
        }
        
        mPoiListAndTagsData.setForeignHotel(mIsForeignHotel);
        // Foreign hotels send the JSON tag string. Other lists send a single-element tags array
        // holding the current type id, which may be null.
        if (mIsForeignHotel) {
            mPoiListAndTagsData.setForeignHoteltags(getForeignTagsRequestString());
        } else {
            this.mPoiListAndTagsData.setFromType(0);
            mPoiListAndTagsData.setFillDefault(true);
            this.mPoiListAndTagsData.setTags(new String[] {
                this.mFilterType
            });
        }
        this.mPoiListAndTagsData.setSceneId(mSid);
        this.mPoiListAndTagsData.setSort(this.mFilterSort);

        // Each call reconfigures the shared object with the current city, sort and tag state
        // before starting the request.
        this.mPoiListAndTagsData.registerDataChangedListener(this);
        this.mPoiListAndTagsData.setNeedTag(needTag);
        this.mPoiListAndTagsData.loadData(isLoadMore);
        // Runs right after the request starts, so it reflects the rows loaded so far, not the new
        // page.
        checkMore();
    }
    
    private String getForeignTagsRequestString() {
        // Returns null when no tag groups are held, so no foreign filter is sent.
        if (!ArrayUtil.notEmptyList(mForeignHotelTags)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        
        // Maps each group's key to an array of its selected tag ids. For example, group "k" with
        // ids 1 and 2 where only 2 is selected gives {"k":[2]}. A group with items but none
        // selected gives an empty array. Groups with no items are left out, and a later group with
        // the same key replaces an earlier one.
        for (int i = 0; i < mForeignHotelTags.size(); i++) {
            AllForeignHotelListVo.TagsVo vo = mForeignHotelTags.get(i);
            if (vo != null && vo.list != null && vo.list.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < vo.list.size(); j++) {
                    AllForeignHotelListVo.HotelType tag = (AllForeignHotelListVo.HotelType) vo.list.get(j);
                    if (tag.isSelected) {
                        jsonArray.put(tag.tag_id);
                    }
                }
                
                try {
                    jsonObject.put(vo.key, jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return jsonObject.toString();
    }

    private void showLoading(boolean isLoading) {
        mFriendlyTipsLayout.showLoading(isLoading);
    }

    private void showEmpty(boolean isEmpty, int resId) {
        // When empty, the failure tip is shown with the given text and the list is hidden.
        // Otherwise the tip is hidden, the list is shown, and resId is not used.
        if (isEmpty) {
            mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
            mFriendlyTipsLayout.setText(resId);
        } else {
            mFriendlyTipsLayout.hideTip();
        }
        mListView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void requestSuccess() {
        // Runs only on the first success after creation or a city change. It builds the tabs and
        // seeds the foreign-hotel tag groups from the response.
        if (mFilterTags == null) {
            mFilterTags = mPoiListAndTagsData.getData().getFilterTags();
            if (mFilterTags.data.hotelTags != null) {
                mForeignHotelTags = Arrays.asList(mFilterTags.data.hotelTags);
            }
            setupFilterTags();
        }

        // The total is refreshed on every response, so checkMore uses the server's latest count.
        this.mTotal = mPoiListAndTagsData.getData().total;

        if (this.mPoiListAndTagsData.getData().stores != null) {
            PoiListModel.Data data = mPoiListAndTagsData.getData();
            mTotal = data.total;
            if (data.stores != null) {
                // New rows are appended; rows whose xid is already listed are skipped by
                // addAllPoi.
                this.mAdapter.addAllPoi(Arrays.asList(data.stores));
            }
            this.mAdapter.notifyDataSetChanged();
        }

        showMapButton(mAdapter.getCount() > 0);
        this.showHeader(mAdapter.getCount() > 0);
        // The empty tip appears only when nothing at all is listed after this response.
        if (mAdapter.getCount() <= 0) {
            showEmpty(true, R.string.view_empty);
        }
    }

    private void requestFailed(int failedType) {
        // The error tip appears only when nothing is listed. If a later page fails, the loaded
        // rows stay and the footer can retry.
        if (this.mAdapter.getCount() < 1) {
            // 20485: 网络错误
            if (20485 == failedType) {
                mFriendlyTipsLayout.showNetworkError(true);
            } else {
                mFriendlyTipsLayout.showLoadFailed(true);
            }
        }
    }

    public void DataStatusChanged(LvyouData.RequestTask task, int status, int failedType) {

        // Loading, the tip and the footer spinner are cleared before dispatching. Statuses other
        // than the two below get only this reset and the footer update.
        showLoading(false);
        showEmpty(false, -1);
        this.mFooter.setLoading(false);
        switch (status) {
            case LvyouData.DATA_NET_ERROR : {
                requestFailed(failedType);
                break;
            }

            case LvyouData.DATA_SUCCESS : {
                requestSuccess();
                break;
            }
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
        default:
            break;
        }
        if (mFilterWidget != null) {
            mFilterWidget.collapse();
        }
        // getItemId returns the position, so id indexes the list directly. An out-of-range id
        // makes getItem return null and the click does nothing.
        PoiListModel.PoiItem item = (PoiListModel.PoiItem) mAdapter.getItem((int) id);
        if (item != null) {
            // Foreign hotels open by hotel_id; every other item opens the POI detail with its
            // place uid, poi id, the current scene id and the China flag.
            if (mIsForeignHotel) { // 海外酒店
                ForeignHotelDetailActivity.startPoiActivity(that, item.hotel_id, 0L, 0L);
            } else { // 国内酒店或餐馆
                PoiDetailActivity.startPoiActivity(that, item.place_uid, item.poid, mSid, mIsChina);
            }
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page once the last row, counting the footer, is on screen, the list holds
        // more than the footer, the network is up and no page is in flight. For example, 20 rows
        // plus the footer gives a totalItemCount of 21; with the first visible row at 15 and 6
        // rows visible, 15 + 6 = 21 triggers loadMore.
        if (totalItemCount > this.mListView.getFooterViewsCount()
                && firstVisibleItem + visibleItemCount == totalItemCount && NetClient.isNetworkConnected()
                && !this.mFooter.isLoading()) {
            loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Keeps rows in display order in mPois and the same items by xid in mKeys to drop duplicates.
     * Picks live in mSelectedItem, which clear() leaves alone, so picks survive city and filter
     * changes and are all returned together.
     */
    private class MyAdapter extends BaseAdapter {

        /**
         * Maps xid to the picked PoiItem; getSelectedItems casts every value back to PoiItem.
         */
        private ConcurrentHashMap<String, Object> mSelectedItem = new ConcurrentHashMap<String, Object>();
        private DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

        private ImageLoadingListener mImgLoadLinstener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Shows the image view only after a bitmap arrives; setupView hides it before
                // every load, so a recycled row never shows the previous row's picture while
                // loading.
                if (view != null && loadedImage != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };

        private LayoutInflater mInflater = (LayoutInflater) that.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private java.util.List<PoiListModel.PoiItem> mPois = new ArrayList<PoiListModel.PoiItem>();
        private Map<String, Object> mKeys = new HashMap<String, Object>();
        /**
         * Copy of the activity's type, fixed at construction. It is written into each TripItem and
         * selects the hotel or restaurant layout in setupView.
         */
        private int mType;

        public MyAdapter(int type) {
            mType = type;
        }

        public java.util.List<PoiListModel.PoiItem> getPois() {
            return mPois;
        }

        public void setPois(java.util.List<PoiListModel.PoiItem> pois) {
            this.mPois = pois;
        }

        public void setSelected(String xid,Object item, boolean selected) {
            // Needs a non-empty xid and an item. Adding replaces any entry with the same xid, so
            // each xid counts once. A toast is shown on every add and every removal.
            if (!TextUtils.isEmpty(xid) && item != null && mSelectedItem != null) {
                if (selected) {
                    DialogUtils.showToast(that, "添加成功");
                    mSelectedItem.remove(xid);
                    mSelectedItem.put(xid, item);
                } else {
                    DialogUtils.showToast(that, "移除成功");
                    mSelectedItem.remove(xid);
                }
            }
        }

        private boolean isSelected(String xid) {
            if (!TextUtils.isEmpty(xid) && mSelectedItem != null) {
                return mSelectedItem.containsKey(xid);
            }
            return false;
        }

        /**
         * Builds a new TripItem for each picked PoiItem, carrying the type, name, xid, id type and
         * map point. The point is stored as strings and left unset when missing. The order follows
         * the map's iteration, not the order of picking, and no picks gives an empty list.
         */
        public ArrayList<PlanDetail.DayItem.TripItem> getSelectedItems() {
            if (mSelectedItem == null) {
                return null;
            }
            ArrayList<PlanDetail.DayItem.TripItem> result = new ArrayList<PlanDetail.DayItem.TripItem>();
            for(Object object : mSelectedItem.values()) {
                if (object == null) {
                    continue;
                }
                PlanDetail.DayItem.TripItem trip = new PlanDetail.DayItem.TripItem();
                trip.type = mType;
                PoiListModel.PoiItem poiItem = (PoiListModel.PoiItem) object;
                trip.name = poiItem.name;
                trip.xid = poiItem.getXid();
                trip.id_type = poiItem.getIdType();
                if (poiItem.point != null) {
                    trip.map_x = poiItem.point.x + "";
                    trip.map_y = poiItem.point.y + "";
                }
                result.add(trip);
            }
            return result;
        }

        @Override
        public int getCount() {
            return this.mPois.size();
        }

        private void clear() {

            if (this.mPois != null) {
                this.mPois.clear();
            }
            if (this.mKeys != null) {
                this.mKeys.clear();
            }
        }

        public void insertPoi(PoiListModel.PoiItem item) {
            // Puts the item at the top. If the same xid is already listed, the old object is
            // removed first so the row appears once. For example, [A, B] with a new B' inserted
            // becomes [B', A]. Items without an xid are ignored.
            if (item != null && !TextUtils.isEmpty(item.getXid())) {
                if (!this.mKeys.containsKey(item.getXid())) {
                    mKeys.put(item.getXid(), item);
                } else {                    
                    Object item1 = mKeys.get(item.getXid());
                    mPois.remove(item1);
                    mKeys.remove(item.getXid());
                    mKeys.put(item.getXid(), item);
                }
                mPois.add(0, item);
            }
        }

        public void addAllPoi(java.util.List<PoiListModel.PoiItem> items) {

            if (items != null) {
                for (PoiListModel.PoiItem i : items) {
                    if (i != null && !TextUtils.isEmpty(i.getXid())) {
                        if (!this.mKeys.containsKey(i.getXid())) {
                            this.mKeys.put(i.getXid(), i);
                            this.mPois.add(i);
                        }
                    }
                }
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns null outside 0 to count minus one; setupView and onItemClick rely on that
            // null.
            return position >= 0 && position < getCount() ? this.mPois.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and caches the child views only for new rows; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.plan_add_poi_item, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.blank = convertView.findViewById(R.id.blank);

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.rate = (ShowLevelImage) convertView.findViewById(R.id.rate);
                holder.count = (TextView) convertView.findViewById(R.id.remark_count);

                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.hotelLevel = (TextView) convertView.findViewById(R.id.hotel_level);
                holder.select = convertView.findViewById(R.id.layout_select);
                holder.btn_tag1 = (TextView) convertView.findViewById(R.id.btn_tag1);
                holder.btn_tag2 = (TextView) convertView.findViewById(R.id.btn_tag2);
                holder.btn_tag3 = (TextView) convertView.findViewById(R.id.btn_tag3);
                holder.price_num = (TextView) convertView.findViewById(R.id.price_num);
                holder.price_unit = (TextView) convertView.findViewById(R.id.price_unit);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            setupView(position, holder);
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
            View blank;
            TextView name;
            ShowLevelImage rate;
            TextView desc;
            TextView hotelLevel;
            TextView count;
            View select;
            TextView btn_tag1;
            TextView btn_tag2;
            TextView btn_tag3;
            TextView price_num;
            TextView price_unit;
        }

        private void setupView(int position, ViewHolder holder) {
            Object obj = getItem(position);
            if (obj == null) {
                return;
            }
            // Every visibility and text below is reset before it is set, because the holder may
            // still carry the values of another row.
            final PoiListModel.PoiItem item = (PoiListModel.PoiItem) obj;
            // 图片加载完成后再显示
            holder.imageView.setVisibility(View.GONE);
            ImageUtils.displayImage(item.pic_url, holder.imageView, sOptions, 0, 0, mImgLoadLinstener);
            // The pick state is read by xid from the selection map, so it stays right when rows
            // are recycled or reordered.
            holder.select.setSelected(isSelected(item.getXid()));
            final String xid = item.getXid();
            holder.select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mFilterWidget != null) {
                        mFilterWidget.collapse();
                    }
                    // Hotels go through the day dialog, which finishes the screen. Restaurants
                    // toggle between picked and not picked in place, updating the button state at
                    // the same time.
                    if (mType == 3) {
                        showSelectDayDialog(xid,item);
                    } else {
                        if (isSelected(xid)) {
                            v.setSelected(false);
                            setSelected(xid,item, false);
                        } else {
                            v.setSelected(true);
                            setSelected(xid,item, true);
                        }
                    }
                }
            });
            holder.name.setText(item.name);
            // A rating string that fails to parse goes through SafeUtils, and the count is shown
            // in brackets only when positive.
            holder.rate.setImageLevel(SafeUtils.safeString2double(item.overall_rating));
            holder.count.setText("");
            if (item.map_remark_count > 0) {
                holder.count.setText("(" + item.map_remark_count + ")");
            }
            holder.price_num.setVisibility(View.GONE);
            holder.price_unit.setVisibility(View.GONE);
            // The price is parsed to an int and shown only when it is above 0. The unit suffix
            // depends on the type: one for hotels, a per-person one otherwise.
            int price = SafeUtils.safeString2int(item.price);
            if (price > 0) {
                holder.price_num.setVisibility(View.VISIBLE);
                holder.price_unit.setVisibility(View.VISIBLE);
                holder.price_num.setText("￥" + price);
                if (mType == 3) {
                    holder.price_unit.setText("起");
                } else {
                    holder.price_unit.setText("/人");
                }
            }
            holder.btn_tag1.setVisibility(View.GONE);
            holder.btn_tag2.setVisibility(View.GONE);
            holder.btn_tag3.setVisibility(View.GONE);
            if (this.mType == 3) {
                holder.desc.setText("");
                // The level label is shown only when getHotelLevel returns text for the item's
                // grade.
                String level = item.getHotelLevel(item.dangci);
                if (!TextUtils.isEmpty(level)) {
                    holder.hotelLevel.setText(level);
                    holder.hotelLevel.setVisibility(View.VISIBLE);
                } else {
                    holder.hotelLevel.setVisibility(View.GONE);
                }

                // Foreign hotels describe the area, or the address when the area is empty.
                // Domestic hotels use the reason when present, otherwise the description.
                if (mIsForeignHotel) {
                    if (!TextUtils.isEmpty(item.area)) {
                        holder.desc.setText(item.area);
                    } else if (!TextUtils.isEmpty(item.address)) {
                        holder.desc.setText(item.address);
                    }
                } else {
                    if (item.reason != null && item.reason.length() > 0) {
                        holder.desc.setText(item.reason);
                    } else {
                        holder.desc.setText(item.desc);
                    }
                }

            } else {
                holder.desc.setVisibility(View.GONE);
                holder.hotelLevel.setVisibility(View.GONE);
                // Restaurants show up to the first three recommendation strings, each in its own
                // slot. An empty string leaves its slot hidden and does not shift later strings,
                // so ["", "x"] shows only the second tag, with "x".
                if (item.recommendation != null && item.recommendation.length > 0) {
                    for (int i = 0; i < item.recommendation.length; i++) {
                        if (i >= 3) {
                            break;
                        }
                        String str = item.recommendation[i];
                        if (!TextUtils.isEmpty(str)) {
                            if (i == 0) {
                                holder.btn_tag1.setVisibility(View.VISIBLE);
                                holder.btn_tag1.setText(str);
                            } else if (i == 1) {
                                holder.btn_tag2.setVisibility(View.VISIBLE);
                                holder.btn_tag2.setText(str);
                            } else if (i == 2) {
                                holder.btn_tag3.setVisibility(View.VISIBLE);
                                holder.btn_tag3.setText(str);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Counts visible data rows; for example, positions 0 to 10 with no header and one footer
        // give 11 − 0 − 1 = 10. When that differs from the adapter count, the filter dropdown is
        // closed. Returning false lets the list handle the touch as usual.
        int count = this.mListView.getLastVisiblePosition() - this.mListView.getFirstVisiblePosition() + 1
                - this.mListView.getHeaderViewsCount() - this.mListView.getFooterViewsCount();
        if (count != this.mAdapter.getCount()) {
            if (mFilterWidget != null) {
                mFilterWidget.collapse();
            }
        }
        return false;
    }

    public void showBubbleMap() {
        ArrayList<BubbleItem> items = null;
        if (mAdapter != null) {
            // Only the rows loaded so far are turned into map bubbles, and the map opens only when
            // the conversion returns a list.
            items = BubbleParseUtils.toBubbleItems(mAdapter.getPois(), mSid);
        }
        if (items != null) {
            Intent intent = new Intent();
            intent.putExtra("bubbleitems", items);
            int markerType;
            String title;
            String key;
            Class<?> clazz;
            // Type 3 and type 2 each get their own marker type and open the POI detail through the
            // parameters key. Any other type falls back to the scene overview screen, keyed by
            // sid. Each title is the city name followed by a fixed suffix.
            if (mType == 3) {
                markerType = 3;
                title = mSname + "酒店";
                key = "intent_data_parameters";
                clazz = PoiDetailActivity.class;
            } else if (mType == 2) {
                markerType = 4;
                title = mSname + "餐馆";
                key = "intent_data_parameters";
                clazz = PoiDetailActivity.class;
            } else {
                markerType = 2;
                title = mSname + "景点";
                key = "sid";
                clazz = SceneOverviewActivity.class;
            }

            intent.putExtra("intent_marker_type", markerType);
            intent.putExtra("activitytitle", title);
            intent.putExtra("target_intent_data_key", key);
            intent.putExtra("intent_target_online", 1);
            intent.putExtra("ischina", mIsChina);
            intent.putExtra("scene_parent_id", mSid);
            intent.putExtra("targetclass", clazz);
            intent.setClass(that, CommonMapActivity.class);
            that.startActivity(intent);
        }
    }

    /**
     * Opens search for the current scene; the pick comes back through onActivityResult under
     * REQUEST_CODE_SEARCH.
     */
    private class SearchOnClickListener implements View.OnClickListener {

        private Activity mContext;

        SearchOnClickListener(Activity context) {
            this.mContext = context;
        }

        @Override
        public void onClick(View v) {
            switch (mType) {
            case 2:
                StatisticsV5Helper.onEvent("V5_1_add_restaurant", "搜索点击量");
                break;
            case 3:
                StatisticsV5Helper.onEvent("V5_1_add_hotel", "搜索点击量");
                break;
            default:
                break;
            }
            if (mFilterWidget != null) {
                mFilterWidget.collapse();
            }
            // Type 3 searches hotels; any other type searches "cater".
            String searchType = mType == 3 ? "hotel"
                    : "cater";
            SearchMoreActivity.startSearchMoreActivity(that, searchType, mSid, mSname, true, REQUEST_CODE_SEARCH);
        }

    }

    @Override
    public void onBackPressed() {
        // If the filter dropdown is open, the first back press only closes it. The next press
        // returns the picks and finishes.
        if (mFilterWidget != null && !mFilterWidget.isCollapsed()) {
            mFilterWidget.collapse();
        }else {
            setResultToPlanCreate();
            finish();
        }
    }

    @Override
    public void reLoad() {
        // Retry from the tips layout: fetches the first page again with the tags, using the
        // current city and filters.
        loadData(false, true);
    }
}
