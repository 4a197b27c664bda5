/*
 * Shows the scenic spots of one city so the user can tick several and add them to a travel plan.
 * onCreate reads the plan id, city and plan cities from the intent, builds the screen and asks
 * TopSceneTagsData for the city's filter tags. When the tags arrive, setupFilterTags builds the
 * city, type and sort tabs, and onGetFilterTags loads the first page through TopScenesData.
 * DataStatusChanged hands each page to MyAdapter, which merges favorite and other scenes under
 * header rows and keeps the ticked scenes by sid. The finish button returns them as TripItem
 * objects; a city change reloads the tags, and a type or sort change reloads the list.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.TopSceneTagsData;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ALevelCityModel.ALevelCity;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.FilterTags.SortItem;
import com.baidu.travel.model.FilterTags.TagItem;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.model.TopSceneList.SceneItem;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.BubbleParseUtils;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.AppUtil;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.EventFactory.AddSceneInfo;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.widget.ShowLevelImage;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as its own listener for clicks, list touches, scrolls and item clicks, scene-data status
 * and filter-widget changes; EventBus reaches it through onEventMainThread.
 */
public class PlanAddSceneActivity extends BaseActivity implements OnClickListener,OnTouchListener,
	AbsListView.OnScrollListener, OnItemClickListener,  DataChangedListener, OnFilterListener {
    private static final String KEY_DAY_COUNT = "day_count";
    private static final String KEY_PLAN_CITY_LIST = "cities";
    private static final String KEY_PL_ID = "pl_id";
    private static final String KEY_SID = "sid";
    private static final String KEY_SNAME = "sname";
    private static final String KEY_IS_CHINA = "isChina";

    /**
     * Tab ids stored in FilterTag.mTagType by setupFilterTags, so onFilterChange can tell the
     * three tabs apart whatever order the widget returns them in.
     */
    private static final int TAB_TYPE = 0;
    private static final int TAB_SORT = 1;
    private static final int TAB_CITY = 2;
    
    private View mBtnFinish;//完成
    
    /**
     * Request codes for onActivityResult: the search screen returns one SceneItem and the city
     * picker returns an ALevelCity.
     */
    private static final int REQUEST_CODE_SEARCH = 2;
    private static final int REQUEST_CODE_SELECT_CITY = 1;

    /**
     * On RESULT_OK the finish button puts the ArrayList of selected TripItem objects under
     * RESULT_KEY_TRIPITEMS.
     */
    public static final String RESULT_KEY_TRIPITEMS = "trip_items";
    public static final String RESULT_KEY_CHECKIN_DAY = "checkin_day";
    public static final String RESULT_KEY_CHECKOUT_DAY = "checkout_day";

    /**
     * Total scene count reported by the server for the current city and filter; checkMore compares
     * it with the loaded count, and it is reset to 0 on every city or filter change.
     */
    private int mTotal;
    private MyAdapter mAdapter;
    private String mPlanId;
    private String mSid;
    private String mSname;
    private boolean mIsChina=false;

    /**
     * Current type tag id and sort field sent with each scene request; both start null and only
     * onFilterChanged sets them.
     */
    private String mFilterType;
    private String mFilterSort;

    private TopScenesData mSceneData;
    TopSceneTagsData mSceneTagsData;
    /**
     * Tabs shown as selected in the filter widget; setupFilterTags rebuilds it and onFilterChange
     * replaces it with the widget's own list.
     */
    private List<FilterTag> mSelected;
    private ListView mListView;
    LoadMoreFooter mFooter;
    FilterWidget mFilterWidget;
    private View mBtnSearch;
    private View mBtnMap;
    
    private TextView mTextTitle;
    
    /**
     * Cities of the plan taken from the intent; they fill the city tab and are passed to the city
     * picker.
     */
    private List<CityInfo> mPlanCityList;

    /**
     * Starts the screen for a result; the city list is cast to Serializable, so the List passed in
     * must be serializable or the cast fails.
     */
    public static void startPlanAddPoiActivityForResult(Activity from, int requestCode,
								String planId,
								int dayCount,
								String sid,
								String sname,
								boolean isChina,
								List<CityInfo> planCityList) {

	Intent it = new Intent();
	it.setClass(from, PlanAddSceneActivity.class);
	it.putExtra(KEY_DAY_COUNT, dayCount);
	it.putExtra(KEY_PL_ID, planId);
	it.putExtra(KEY_SID, sid);
	it.putExtra(KEY_SNAME, sname);
	it.putExtra(KEY_IS_CHINA, isChina);
	it.putExtra(KEY_PLAN_CITY_LIST, (Serializable)planCityList);
	
	from.startActivityForResult(it, requestCode);


    }
    @Override
    protected void onResume() {
	super.onResume();
	// Logs one page-view event on every resume, including returns from the scene overview or the
	// map.
	StatisticsV5Helper.onEvent("V5_1_add_scene", "添加景点页展现量");
    }

    FilterTags mFilterTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Paired with unregister in onDestroy; AddSceneInfo events arrive in onEventMainThread.
	EventBus.getDefault().register(this);   //注册EventBus
	Intent it = getIntent();
	if (it != null) {
	    mPlanId = it.getStringExtra(KEY_PL_ID);
	    mSid = it.getStringExtra(KEY_SID);
	    mSname = it.getStringExtra(KEY_SNAME);
	    mIsChina = it.getBooleanExtra(KEY_IS_CHINA, false);
	    // Unchecked cast; stays null if the extra is missing, which setupFilterTags checks before
	    // building the city tab.
	    mPlanCityList = (List<CityInfo>) it.getSerializableExtra(KEY_PLAN_CITY_LIST);

	}


	
	setContentView(R.layout.activity_plan_add_scene);

	findViewById(R.id.btn_back).setOnClickListener(this);
	mTextTitle = (TextView) findViewById(R.id.title);
	
	mFilterWidget = (FilterWidget) findViewById(R.id.filter_widget);
	mFilterWidget.setFilterListener(this);
	// On a fresh instance mSelected is still null here; setupFilterTags replaces it once the tags
	// have loaded.
	mFilterWidget.setSelected(mSelected);
	
	mFriendlyTipsLayout = (FriendlyTipsLayout)findViewById(R.id.view_fl_tips);
	
	// The footer starts hidden and is shown only when checkMore finds that more scenes remain on
	// the server.
	if (mFooter == null) {
	    mFooter = new LoadMoreFooter(this);
	    mFooter.showFooter(false);
	}
	mFooter.setOnClickListener(this);
	mAdapter = new MyAdapter();
	mListView = (ListView)findViewById(R.id.listview);
	    // The footer is added before setAdapter, which older ListView versions require;
	    // clipToPadding false lets rows scroll into the bottom padding instead of being cut off at
	    // it.
	    mListView.addFooterView(mFooter);
	    mListView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.px_76));
	    mListView.setClipToPadding(false);
	    mListView.setAdapter(mAdapter);
	mListView.setOnScrollListener(this);
	mListView.setOnItemClickListener(this);
	mListView.setOnTouchListener(this);
	
	mBtnSearch = findViewById(R.id.btn_search);
	// Search and map buttons stay hidden until showMapButton(true) runs after scenes have loaded.
	mBtnSearch.setVisibility(View.GONE);
	mBtnSearch.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		StatisticsV5Helper.onEvent("V5_1_add_scene", "搜索点击量");
		if (mFilterWidget != null) {
		    mFilterWidget.collapse();
		}
		SearchMoreActivity.startSearchMoreActivity(PlanAddSceneActivity.this,
			"scene", mSid, mSname, true, REQUEST_CODE_SEARCH);
	    }
	});
	
	mBtnMap = findViewById(R.id.btn_map);
	mBtnMap.setVisibility(View.GONE);
	mBtnMap.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		StatisticsV5Helper.onEvent("V5_1_add_scene", "查看地图点击量");
		if (mFilterWidget != null) {
		    mFilterWidget.collapse();
		}
		
			// The map screen needs scene data online, so with no connection only a toast is shown.
			if (!HttpUtils.isNetworkConnected()) {
				DialogUtils.showToast(PlanAddSceneActivity.this, R.string.loading_error);
			}else {
			showBubbleMap();
			}
	    }
	});
	
	mBtnFinish = (TextView) findViewById(R.id.btn_finish);
	mBtnFinish.setOnClickListener(this);
	
	// On a fresh instance the adapter is empty, so this hides both buttons.
	showMapButton(mAdapter.getActualCount() > 0);
	// A new instance has no tags yet and requests them from the server; otherwise the held tags
	// are reused and the tabs and list are set up at once.
	if (mFilterTags == null) {
	    showLoading(true);
	    getFilterTags();
	}else {
	    showLoading(false);
	    setupFilterTags();
	    onGetFilterTags();
	}
	// Minimum vertical drag, in pixels, before onTouch counts a move as a scroll.
	mTouchSlop = ViewConfiguration.get(BaiduTravelApp.getContext()).getScaledTouchSlop();

    }

    //根据是否选中显示完成数量
    final void showFinishNum(){
	if (mAdapter != null && ArrayUtil.notEmptyList(mAdapter.getSelectedItems())) {
	    mBtnFinish.setVisibility(View.VISIBLE);
	    
	} else {
	    mBtnFinish.setVisibility(View.GONE);
	}
    }

    
    private FriendlyTipsLayout mFriendlyTipsLayout;
    
    @Override
    protected void onDestroy() {
	// Listeners are removed and running requests cancelled so that no callback reaches the
	// destroyed activity.
	if (mSceneData != null) {
	    mSceneData.unregisterDataChangedListener(this);
	    mSceneData.cancelCurrentTask();
	    mSceneData = null;
	}
	
	if (mSceneTagsData != null) {
	    mSceneTagsData.unregisterDataChangedListener(mFilterTagsListener);
	    mSceneTagsData.cancelCurrentTask();
	    mSceneTagsData = null;
	}
	EventBus.getDefault().unregister(this);
	super.onDestroy();
    }

    private TopSceneList.SceneItem mItemClickSceneItem;
    private View mItemClickView;
    /**
     * 发送Event后的订阅方法
     */
    public void onEventMainThread(AddSceneInfo event)
    {
	// Marks the scene last opened from the list as selected; it relies on onItemClick having set
	// mItemClickSceneItem before the event arrives.
	LogUtil.d("onEventMainThread","sid="+ mItemClickSceneItem.sid);
	LogUtil.d("onEventMainThread","view="+ mItemClickView);
	mAdapter.setSelected(mItemClickSceneItem.sid,mItemClickSceneItem,true);
	mAdapter.notifyDataSetChanged();
    }
    /**
     * On success stores the tags, builds the tabs and loads scenes; on a network error hides the
     * loading view and footer, shows the failure tip, hides the map and search buttons and toasts
     * only when the device is offline.
     */
    private LvyouData.DataChangedListener mFilterTagsListener = 
		new LvyouData.DataChangedListener() {

	    @Override
	    public void DataStatusChanged(RequestTask task, int status, int error) {
		switch (status) {
		case LvyouData.DATA_SUCCESS: // completed
		    mFilterTags = mSceneTagsData.getFilterTags();
		    setupFilterTags();
		    onGetFilterTags();
		    break;
		case LvyouData.DATA_NET_ERROR: // error
		    showLoading(false);
		    mFooter.setVisibility(View.GONE);
		    showEmpty(true, -1);
		    showMapButton(false);
		    if (!HttpUtils.isNetworkConnected()) {
			DialogUtils.showToast(getString(R.string.loading_error), false);
		}
		    break;
		default:
		    break;
		}
	    }

    };
    
    /**
     * Each call creates a new TopSceneTagsData for the current mSid and forces a server request,
     * so a city change never reuses the previous city's tags.
     */
    private void getFilterTags() {
	mSceneTagsData = new TopSceneTagsData(BaiduTravelApp.getContext(), mSid);
	mSceneTagsData.setAllTags(true);
	mSceneTagsData.registerDataChangedListener(mFilterTagsListener);
	mSceneTagsData.forceRequest(LvyouData.TARGET_SERVER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only OK results that carry data are handled; cancelled returns leave the list as it is.
	if (resultCode == RESULT_OK && data != null) {
	    if (requestCode == REQUEST_CODE_SEARCH) {
		Serializable ret = data.getSerializableExtra("data_key");
		if (ret instanceof TopSceneList.SceneItem) {
		    if (mAdapter != null) {
		    	// insertScene puts the searched scene at the top, or moves it there if already
		    	// loaded, and it is then ticked, so it appears first and checked.
		    	mAdapter.insertScene((TopSceneList.SceneItem)ret);
		    	mAdapter.setSelected(((TopSceneList.SceneItem) ret).sid,(((TopSceneList.SceneItem) ret)),true);
		    	mAdapter.notifyDataSetChanged();
		    }
		}
	    } else if (requestCode == REQUEST_CODE_SELECT_CITY) {
	    	// The picker returns an ALevelCity under "city", whose is_china is already a boolean.
	    	ALevelCity city = (ALevelCity) data.getSerializableExtra("city");
	    	onCityChanged(city.sid, city.sname, city.is_china);
	    }
	}
    }
    
    /**
     * Ignores an empty sid or name. Clearing the adapter leaves the ticked scenes in place, so
     * selections from an earlier city are still returned. With mTotal at 0, checkMore hides the
     * footer, and the tag request's success path loads the new scenes.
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
	    
	    checkMore();
	    showLoading(true);
	    getFilterTags();
	}
    }
    
    @Override
    public void onClick(View v) {
	// Any click closes an open filter dropdown first.
	if (mFilterWidget != null) {
	    mFilterWidget.collapse();
	}
	switch (v.getId()) {
		case R.id.btn_back: {
		    finish();
		    break;
		}
		case R.id.btn_select_city: {
		    PlanDetailSelectCityActivity.startForResult(PlanAddSceneActivity.this, mPlanCityList, REQUEST_CODE_SELECT_CITY) ;
		    break;
		}
		// Tapping the footer asks for the next page.
		case R.id.footerview:{
		    loadMore();
		    break;
		}
		case R.id.btn_finish:{
		    StatisticsHelper.onEvent("adjust_plan_page", "【NA行程编辑】添加景点完成点击");
		    // A result is set only when something is ticked; otherwise the activity finishes with
		    // the default RESULT_CANCELED.
		    if (mAdapter != null && ArrayUtil.notEmptyList(mAdapter.getSelectedItems())) {
			Intent intent = new Intent();
			intent.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
			setResult(Activity.RESULT_OK, intent);
		    }
		    finish();
		    break;
		}
		default: {
		    break;
		}
	}
    }
    
    @Override
    public void onFilterTagClick(FilterTagItem tag) {
    }
    
    @Override
    public void onFilterTabClick(FilterTag tag) {
    }
    
    @Override
    public void onFilterChange(List<FilterTag> tags) {
	
	// The list is kept even when it holds one tab or none, but only lists with at least two tabs
	// start a reload.
	mSelected = tags;
	
	if (tags != null && tags.size() > 1) {
	    FilterTag type = null;
	    FilterTag sort = null;
	    FilterTag city = null;
	    
	    for (FilterTag tag : tags) {
		switch (tag.mTagType) {
		case TAB_TYPE:
		    type = tag;
		    break;
		case TAB_SORT:
		    sort = tag;
		    break;
		case TAB_CITY:
		    city = tag;
		    break;
		default:
		    break;
		}
	    }
	    
	    // For each tab only the first entry of its mTags is taken as the choice.
	    String filterType = null;
	    if (type != null && type.mTags != null && type.mTags.size() > 0) {
		FilterTagItem item = type.mTags.get(0);
		TagItem t = (TagItem) item.mData;
		filterType = t == null ? null : t.tag_id;
	    }
	    
	    String filterSort = null;
	    if (sort != null && sort.mTags != null && sort.mTags.size() > 0) {
		FilterTagItem item = sort.mTags.get(0);
		SortItem i = (SortItem) item.mData;
		filterSort = i == null ? null : i.sort_field;
	    }
	    
	    // Another city chosen here loads as one chosen from the city list: with its own China flag
	    // and filter tags.
	    if (city != null && city.mTags != null && city.mTags.size() > 0) {
		FilterTagItem item = city.mTags.get(0);
		CityInfo cityInfo = (CityInfo) item.mData;
		// When the chosen city is the current one the code falls through and applies only the type
		// and sort choices.
		if (cityInfo != null && !TextUtils.equals(cityInfo.sid, mSid)) {
		    onCityChanged(cityInfo.sid, cityInfo.sname, cityInfo.is_china == 1);
		    return;
		}
	    }
	    
	    onFilterChanged(filterType, filterSort);
	}
    }
    
    /**
     * Builds the tabs in the order city, type, sort. The city tab is titled with the current city
     * name; the plan city whose name matches becomes its selected index and puts the city tab into
     * mSelected. Type and sort entries come from the loaded FilterTags and stay empty when those
     * are missing.
     */
    final void setupFilterTags() {
    	if (mFilterWidget != null) {
    	    mSelected = new ArrayList<FilterTag>();
    	    List<FilterTag> ts = new ArrayList<FilterTag>();
    	    
    	    FilterTag city = new FilterTag();
    	    if (mSname != null) {
    		city.mName = mSname;
    	    } else {
    		city.mName = "所有城市";
		    }
    	    
    	    city.mTagType = TAB_CITY;
    	    city.mTags = new ArrayList<FilterTagItem>();
    	    if(mPlanCityList != null){
    	    	for (int i = 0; i < mPlanCityList.size(); i++)
			{
			    	CityInfo cityInfo = mPlanCityList.get(i);
				    FilterTagItem item = new FilterTagItem();
				    item.mName = cityInfo.sname;
				    item.mData = cityInfo;
				    if (item.mName != null && item.mName.equals(city.mName)) {
					city.mSelectedIndex = i;
					mSelected.add(city);
				    }
				    city.mTags.add(item);
			}
    	    }
	 
	    
	    FilterTag type = new FilterTag();
	    type.mName = getResources().getString(R.string.type);
	    type.mTagType = TAB_TYPE;
	    type.mTags = new ArrayList<FilterTagItem>();
	    
	    if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.tags != null) {
		for (TagItem t : mFilterTags.data.tags) {
		    FilterTagItem item = new FilterTagItem();
		    item.mName = t.tag_name;
		    item.mData = t;
		    type.mTags.add(item);
		}
	    }
	    
	    FilterTag sort = new FilterTag();
	    sort.mName = getResources().getString(R.string.sort);
	    sort.mTagType = TAB_SORT;
	    sort.mTags = new ArrayList<FilterTagItem>();
	    
	    if (mFilterTags != null && mFilterTags.data != null && mFilterTags.data.sorts != null) {
		for (SortItem s : mFilterTags.data.sorts) {
		    FilterTagItem item = new FilterTagItem();
		    item.mName = s.sort_name;
		    item.mData = s;
		    sort.mTags.add(item);
		}
	    }
	    
	    ts.add(city);
	    ts.add(type);
	    ts.add(sort);
	    
	    // The selection is handed to the widget before setupData, and the widget is collapsed so
	    // no stale dropdown stays open over the new tabs.
	    mFilterWidget.setSelected(mSelected);
	    mFilterWidget.collapse();
	    mFilterWidget.setupData(ts);
	    mFilterWidget.setVisibility(View.VISIBLE);
	}
    }
    
    /**
     * Logs at most one event, and a type change wins: if type and sort both changed, only the
     * filter event is logged. It then clears the list and total and requests the first page with
     * the new values.
     */
    private void onFilterChanged(final String type, final String sort) {
	
	if (type != null && !type.equals(mFilterType)) {
	    StatisticsV5Helper.onEvent("V5_1_add_scene", "筛选项使用量");
	} else if (sort != null && !sort.equals(mFilterSort)) {
	    StatisticsV5Helper.onEvent("V5_1_add_scene", "排序使用量");
	}
	
	mFilterType = type;
	mFilterSort = sort;
	showLoading(false);
	showMapButton(false);
	mAdapter.clear();
	mAdapter.notifyDataSetChanged();
	mTotal = 0;
	showLoading(true);
	loadData(false);
	
    }
    
    /**
     * Runs once the tags are ready: the map and search buttons follow whether scenes are loaded,
     * the first page is requested only when the list is empty, and the footer is updated.
     */
    final void onGetFilterTags() {
	    if (mAdapter.getActualCount() > 0) {
		showMapButton(true);
	    }else {
		showMapButton(false);	
	    }
	    if (mAdapter.getActualCount() <= 0) {
		loadData(false);
	    }
	    checkMore();
    }

    /**
     * Hiding always hides both buttons. Showing reveals search for any city but the map only for
     * cities in China; for other cities the map keeps its current visibility.
     */
    final void showMapButton(boolean show) {
	if (mBtnMap != null) {
	    if (show) {
		if (mIsChina) {
		    mBtnMap.setVisibility(View.VISIBLE);
		}
	    }else {
		mBtnMap.setVisibility(View.GONE);
	    }
	    mBtnSearch.setVisibility(show ? View.VISIBLE : View.GONE);
	}
    }
    
    /**
     * For example, 20 scenes loaded with a total of 45 shows the footer and returns true; with a
     * total of 0 or 20 it hides the footer and returns false.
     */
    private boolean checkMore() {
	boolean has = mAdapter.getActualCount() < mTotal;
	if (has) {
	    mFooter.showFooter(true);
	}else {
	    mFooter.showFooter(false);
	}
	return has;
    }
    
    /**
     * Offline it only toasts; online it requests a page only while checkMore reports more scenes,
     * and sets the footer spinner first.
     */
    private void loadMore() {
	if (!HttpUtils.isNetworkConnected()) {
	    DialogUtils.showToast(this, R.string.loading_error);
	} else {
	    if (checkMore()) {
		mFooter.setLoading(true);
		loadData(true);
	    }
	}
    }
    

    
    /**
     * One TopScenesData is reused, but sid, plan id, tag and sort are set again on every call so
     * each request follows the current city and filter; the tag array always has one element,
     * which may be null.
     */
    private void loadData(final boolean isLoadMore) {
	if (mSceneData == null) {
	    mSceneData = new TopScenesData(this);
	}
	mSceneData.setSid(mSid);
	mSceneData.setPlanId(mPlanId);
	String[] tags = new String[] { mFilterType };
	mSceneData.setTags(tags);
	mSceneData.setSort(mFilterSort);
	mSceneData.registerDataChangedListener(this);
	mSceneData.loadData(isLoadMore);
	checkMore();
    }

    final void showLoading(boolean visible) {
	mFriendlyTipsLayout.showLoading(visible);
    }

    /**
     * True shows the load-failed tip with the given message and hides the list; false hides the
     * tip and shows the list. Callers pass -1 when they have no message resource.
     */
    final void showEmpty(boolean visible, int errormesRes) {
    
    	if (visible) {
    		mFriendlyTipsLayout.showTip(FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED);
    		mFriendlyTipsLayout.setText(errormesRes);
    	} else {
    		mFriendlyTipsLayout.hideTip();
    	}
    	mListView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
    
    /**
     * Appends the page, skipping sids already loaded, and takes favorites only while the favorite
     * list is empty, so only the first page's favorites are used until the next clear.
     * getActualCount counts only non-favorite scenes, so a page holding only favorites still shows
     * the empty tip.
     */
    private void requestSuccess() {
	if (mSceneData != null) {
	    TopSceneList list = mSceneData.getSceneList();
	    if (list != null) {
		mTotal = list.total;
		mAdapter.addAllScenes(list.mTopSceneList);
		if(mAdapter.mFavoriteScenes.size()==0)
			mAdapter.addFavoriteScenes(list.mFavoriteList);
	    }
	}
	mAdapter.notifyDataSetChanged();
	showMapButton(mAdapter.getActualCount() > 0);
	
	if(mAdapter.getActualCount() <=0){
		showEmpty(true, R.string.search_empty);
	}
    }

    /**
     * Already loaded pages stay on screen; the failure tip appears only when nothing is loaded.
     */
    private void requestFailed() {
    	mBtnFinish.setVisibility(View.GONE);
    	
		mFooter.setLoading(false);
		if (mAdapter.getActualCount()<=0) {
		    showEmpty(true, -1);
		}
    }
    
    /**
     * Shared UI reset comes first: the finish button is shown and then set again by showFinishNum
     * to match the current selection, and the loading view, tip and footer spinner are cleared.
     * checkMore runs last so it sees the mTotal that requestSuccess just set.
     */
    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
	
	mBtnFinish.setVisibility(View.VISIBLE);
	showFinishNum();
	showLoading(false);		
	showEmpty(false, -1);
	mFooter.setLoading(false);
	switch (status) {
	case LvyouData.DATA_SUCCESS: // completed
	    requestSuccess();
	    break;
	case LvyouData.DATA_NET_ERROR: // error
	    requestFailed();
	    break;
	default:
	    break;
	}
	checkMore();
	
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
    	
    	StatisticsV5Helper.onEvent("V5_1_add_scene", "查看景点详情点击量");
    	if (mFilterWidget != null) {
    	    mFilterWidget.collapse();
    	}
    	
	// getItemId returns the position, so id is the adapter row; a footer row has id -1, getItem
	// returns null and nothing happens.
	TopSceneList.SceneItem data = (TopSceneList.SceneItem) mAdapter.getItem((int) id);
	if (data != null) {
		// Remembered so that onEventMainThread can tick this scene when an AddSceneInfo event
		// comes back.
		mItemClickView = parent;
		mItemClickSceneItem = data;
		gotoSceneOverview(data);
	    
	}
	
    }
    private void gotoSceneOverview(TopSceneList.SceneItem data) {
    	SceneOverviewActivity.toNewActivity(this, data.sid, data.parent_sid, data.sname, 0);
	}

	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
    	int visibleItemCount, int totalItemCount) {
	// Requires at least one row besides the footer. For example, 10 rows plus the footer make 11;
	// with first visible 5 and 6 visible, 5 + 6 = 11 reaches the end and loads more, unless
	// offline or a load is already running.
	if (totalItemCount > mListView.getFooterViewsCount()) {
	    if (firstVisibleItem + visibleItemCount == totalItemCount) {
		if (NetClient.isNetworkConnected() && !mFooter.isLoading()) {
		    loadMore();
		}
	    }
	}
    }

	private float mDownY;
	private float mDownX;
	private int mTouchSlop;


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    private void onScrollUp() {
	mFilterWidget.collapse();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Counts only adapter rows on screen, without header or footer views, to compare with the
    	// adapter's count including section rows.
    	int visibleItemCount = mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition() + 1
    		- mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();
    	
    	// only react while the list does not fit on screen
    	if (visibleItemCount != mAdapter.getCount()) {
    	    switch (event.getAction()) {
    	    	case MotionEvent.ACTION_MOVE: {
    	    		float x = event.getX();
    	    		float y = event.getY();
    	    		int absX = (int) Math.abs(x - mDownX);
    	    		int absY = (int) Math.abs(y - mDownY);
    	    		
    	    		// A move counts only when it is mostly vertical and at least the touch slop.
    	    		// For example, with a slop of 16, down at y 300 and a move to y 280 with 5 px
    	    		// sideways, 20 ≥ 16 and 20 ≥ 5, so the filter collapses.
    	    		if (absY >= absX && absY >= mTouchSlop) {
    	    			if (y <= mDownY) {
    	    				// scroll up
    	    				onScrollUp();
    	    			}
    	    			// The baseline moves after each counted move, so the next move is measured
    	    			// from here and not from the first touch.
    	    			mDownX = x;
    	    			mDownY = y;
    	    		}
    	    		break;
    	    	}
    	    	case MotionEvent.ACTION_DOWN: {
    	    		mDownX = event.getX();
    	    		mDownY = event.getY();
    	    		break;
    	    	}
    	    	default: {
    	    	break;
    	    	}
    	    }
    	}
    	// Returning false leaves the event to the ListView so it still scrolls and handles clicks.
    	return false;
   }

 

    /**
     * mScenes and mFavoriteScenes hold the data, mAllListScenesWithTile is the flattened list of
     * rows with headers that the ListView reads, mKeys maps each loaded sid to its item to skip
     * duplicates, and mSelectedItem keeps the ticked scenes by sid apart from the loaded lists.
     */
    class MyAdapter extends BaseAdapter {

	private ConcurrentHashMap<String,Object> mSelectedItem=new ConcurrentHashMap<String, Object>();
	private LayoutInflater mInflater;
	private List<TopSceneList.SceneItem> mScenes;   //排除"收藏景点"和 "更多景点"的列表
	List<TopSceneList.SceneItem> mFavoriteScenes;
	private List<TopSceneList.SceneItem> mAllListScenesWithTile  ;  // 包含"收藏景点"和 "更多景点"的列表
	private Map<String, Object> mKeys;

	/**
	 * Favorites first, then other scenes, without header rows; used to build the map markers.
	 */
	public List<TopSceneList.SceneItem> getScenes() {
		List<TopSceneList.SceneItem> allScenes = new ArrayList<TopSceneList.SceneItem>();
		allScenes.addAll(mFavoriteScenes);
		allScenes.addAll(mScenes);
		return allScenes;
	}

	public MyAdapter() {
	    mInflater = (LayoutInflater) BaiduTravelApp.getContext()
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mScenes = new ArrayList<TopSceneList.SceneItem>();
	    mFavoriteScenes = new ArrayList<TopSceneList.SceneItem>();
	    mAllListScenesWithTile = new ArrayList<TopSceneList.SceneItem>();
	    mKeys = new HashMap<String, Object>();

	}
	
	/**
	 * Ignores an empty sid or a null item; remove followed by put replaces any stored object with
	 * the newer one, then the finish button is updated.
	 */
	public void setSelected(String sid,Object selectItem,boolean isSelected){
		if (!TextUtils.isEmpty(sid) && selectItem != null && mSelectedItem != null)
		{
		    if (isSelected) {
				mSelectedItem.remove(sid);
				mSelectedItem.put(sid, selectItem);
				showFinishNum();
			} else {
				mSelectedItem.remove(sid);
				showFinishNum();
			}
		}
	}
	
	private boolean isSelected(String sid) {
		if(!TextUtils.isEmpty(sid) && mSelectedItem != null ) {
			return  mSelectedItem.containsKey(sid);
		}else{
			return false;
		}
		
	}
	
	/**
	 * Each ticked scene becomes a TripItem of type 1 with name, sid and coordinates as strings;
	 * the order follows the map's iteration order, not the order of ticking.
	 */
	public ArrayList<TripItem>getSelectedItems(){
			ArrayList<TripItem> items = null;
			if (mSelectedItem == null) {
				return null;
			} else {
				items = new ArrayList<TripItem>();
				Iterator iter = mSelectedItem.values().iterator();
				while (iter.hasNext()) {
					Object val = iter.next();
					if (val != null) {
						TripItem item = new TripItem();
						item.type = 1;
						SceneItem object=(SceneItem)val;
						item.name = object.sname;
						item.sid = object.sid;
						item.map_x=object.map_x+"";
						item.map_y=object.map_y+"";
						items.add(item);
					}
				}

			}
		return items;
	}


	@Override
	public boolean isEnabled(int position) {
	    Object item = getItem(position);
	    // Header rows have no sid, so they cannot be clicked.
	    return item == null ? false : ((TopSceneList.SceneItem)item).sid != null;
	}
	
	/**
	 * Counts only non-favorite scenes, whereas getCount counts every row, headers included.
	 */
	public int getActualCount() {
	    return mScenes.size();
	}
	
	@Override
	public int getCount() {
	    return mAllListScenesWithTile.size();
	}
	
	/**
	 * Ticked scenes in mSelectedItem are kept on purpose: it is not cleared here.
	 */
	final void clear(){
	    mAllListScenesWithTile.clear();
	    if (mScenes != null) {
	    	mScenes.clear();
		}
	    if (mFavoriteScenes != null) {
	    	mFavoriteScenes.clear();
		}
	    if (mKeys != null) {
			mKeys.clear();
		}
	}

	/**
	 * A new sid goes to the front of mScenes. A known sid replaces its old object in whichever
	 * list held it and moves it to the front; for example, a favorite at index 2 ends up at index
	 * 0 of the favorites.
	 */
	public void insertScene(SceneItem scene) {
	    if (scene != null && !TextUtils.isEmpty(scene.sid)) {
		if (!mKeys.containsKey(scene.sid)) {
		    mKeys.put(scene.sid, scene);
		    mScenes.add(0, scene);
		}else {
		    Object old = mKeys.get(scene.sid);
		    if (mFavoriteScenes.contains(old)) {
		    	mFavoriteScenes.remove(old);
			mFavoriteScenes.add(0, scene);
		    }else if (mScenes.contains(old)) {
		    	mScenes.remove(old);
			mScenes.add(0, scene);
		    }
		    mKeys.remove(scene.sid);
		    mKeys.put(scene.sid, scene);
		}
	    }
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The row list is rebuilt on every call, so any change to the scene lists must be followed
		// by this call before getCount sees it. For example, 2 favorites and 3 scenes give 7 rows:
		// favorite header, 2 favorites, more header, 3 scenes.
		mAllListScenesWithTile.clear();
		if(mFavoriteScenes.size()>0){
			SceneItem favorite = new SceneItem();
			favorite.sname = getString(R.string.favorite_scene_list_header);
			mAllListScenesWithTile.add(favorite);
			mAllListScenesWithTile.addAll(mFavoriteScenes);
		}
		
		if(mScenes.size()>0){
			
			// The "more" header appears only when favorites are shown above it.
			if(mFavoriteScenes.size()>0){
				SceneItem more = new SceneItem();
				more.sname =  getString(R.string.more_scene_name);
				mAllListScenesWithTile.add(more);
			}
			mAllListScenesWithTile.addAll(mScenes);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Skips null items, empty sids and sids already in mKeys, including those loaded as favorites,
	 * so a favorite is not listed twice.
	 */
	public void addAllScenes(List<SceneItem> list) {
	    if (list != null) {
		for (SceneItem scene : list) {
		    if (scene != null && !TextUtils.isEmpty(scene.sid)) {
				if (!mKeys.containsKey(scene.sid)) {
				    mKeys.put(scene.sid, scene);
				    mScenes.add(scene);
				}
		    }
		}
	    }
	}
	
	/**
	 * Unlike addAllScenes there is no duplicate check; an existing key in mKeys is overwritten
	 * with the favorite.
	 */
	public void addFavoriteScenes(List<SceneItem> list) {
	    if (list != null) {
		for (SceneItem scene : list) {
		    if (scene != null && !TextUtils.isEmpty(scene.sid)) {
			
			    mKeys.put(scene.sid, scene);
			    mFavoriteScenes.add(scene);
		    }
		}
	    }
	}
	
	@Override
	public Object getItem(int position) {
	    // Out-of-range positions, such as -1, return null instead of throwing.
	    return position >= 0 && position < getCount() ? mAllListScenesWithTile.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
	    return position;
	}
	
	/**
	 * Every row is inflated fresh and convertView is not reused, so header and scene layouts never
	 * get mixed up.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    TopSceneList.SceneItem item = (SceneItem) getItem(position);
	    View view;
	    // items without sid are section headers
	    if (item.sid == null) {
		view = mInflater.inflate(R.layout.poilist_search_list_header_poi_theme, parent, false);
		ImageView imageIcon = (ImageView)view.findViewById(R.id.list_theme_item_front_image);
		imageIcon.setVisibility(View.VISIBLE);
		// A header without a name falls back to the "more" title; the icon is chosen by comparing
		// the name with the favorite header string.
		if (SafeUtils.safeStringEmpty(item.sname)) {
		    item.sname = getString(R.string.more_scene_name);
		}
		((TextView)view.findViewById(R.id.list_search_header_poi_theme_text)).setText(item.sname);
		imageIcon.setImageResource(item.sname.equals(getString(R.string.favorite_scene_list_header)) ? R.drawable.ic_favorite_scene_list_header :R.drawable.layer_normal);
	    }else {
	    	view = mInflater.inflate(R.layout.poilist_search_list_item_theme, parent, false);
		    ViewHolder h = new ViewHolder();
		    h.imageView = (ImageView) view.findViewById(R.id.list_theme_item_front_image);
		    h.selectView = (ImageView)view.findViewById(R.id.image_theme_item_select);
		    h.name = (TextView) view.findViewById(R.id.list_theme_item_name);
		    h.rate = (ShowLevelImage) view.findViewById(R.id.list_theme_item_rate);
		    h.count = (TextView) view.findViewById(R.id.list_theme_item_total_count);
		    h.desc = (TextView) view.findViewById(R.id.list_theme_item_desc);
		    h.btn_tag1 = (TextView) view.findViewById(R.id.list_theme_item_text_first);
		    h.btn_tag2 = (TextView) view.findViewById(R.id.list_theme_item_text_second);
		    h.btn_tag3 = (TextView) view.findViewById(R.id.list_theme_item_text_third);
		    h.price_num = (TextView) view.findViewById(R.id.list_theme_item_price_num);
		    h.price_unit = (TextView) view.findViewById(R.id.list_theme_item_price_unit);
		    view.setTag(h);
		    ViewHolder holder = (ViewHolder)view.getTag();
		    setupView(position, holder);
	    }
	    return view;
	}
	
	/**
	 * Tag and price views are always hidden here; the tick state is read from mSelectedItem so it
	 * survives row rebuilding.
	 */
	private void setupView(int index, final ViewHolder holder) {
	    Object item = getItem(index);
	    if (item != null) {
	    	  final SceneItem data = (SceneItem) item;
		ImageUtils.displayImage(data.pic_url, holder.imageView, AppUtil.getDisplayImageOptions(), 0);
		holder.btn_tag1.setVisibility(View.GONE);
		holder.btn_tag2.setVisibility(View.GONE);
		holder.btn_tag3.setVisibility(View.GONE);

		holder.price_num.setVisibility(View.GONE);
		holder.price_unit.setVisibility(View.GONE);
		holder.selectView.setSelected(isSelected(data.sid));
		final String sid = data.sid;
		holder.selectView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mFilterWidget != null) {
				    mFilterWidget.collapse();
				}
				
				update(v, sid, data);
			}
		});
		holder.name.setText(data.sname);
		holder.rate.setImageLevel(data.avg_remark_score);
		holder.count.setText("");
		// The review count is shown only when above zero; otherwise the field stays empty.
		if (data.remark_count > 0) {
			holder.count.setText(data.remark_count + "条点评");
		}
		
		holder.desc.setText("");
		// The short abstract is preferred; the full description is used only when the abstract is
		// missing or empty.
		if (data.abs != null && data.abs.length() > 0) {
		    holder.desc.setText(data.abs);
		}else {
		    holder.desc.setText(data.desc);
		}
	
	    }
	}

	/**
	 * Toggles both the tick image and the stored selection, keeping the two in step.
	 */
	protected void update(View v, String sid, SceneItem data) {
		LogUtil.d("onEventMainThread","isSelected(sid)==" +isSelected(sid));
		if(isSelected(sid)){
			v.setSelected(false);
			setSelected(sid,data, false);
		}else{
			v.setSelected(true);
			setSelected(sid,data,true);
		}
	}

	class ViewHolder {
	    ImageView imageView;
	    ImageView selectView;
	    TextView name;
	    ShowLevelImage rate;
	    TextView count;
	    TextView desc;
	    TextView btn_tag1;
	    TextView btn_tag2;
	    TextView btn_tag3;
	    TextView price_num;
	    TextView price_unit;
	}
    }

	/**
	 * Converts every loaded scene, favorites included, into map bubbles and opens
	 * CommonMapActivity; tapping a bubble is set up to open SceneOverviewActivity with the scene's
	 * sid, and the title is the city name followed by "景点".
	 */
	public void showBubbleMap() {
  ArrayList<BubbleItem> bubbleItems = null; 
			
			if (mAdapter != null) {		
				bubbleItems = BubbleParseUtils.toBubbleItems(mAdapter.getScenes());			}
			if (bubbleItems != null) {
				Intent intent = new Intent();
				intent.putExtra("bubbleitems", bubbleItems);
				String title = mSname + "景点";
				intent.putExtra("intent_marker_type", 2);						
				intent.putExtra("activitytitle",title);
				intent.putExtra("target_intent_data_key", "sid");
				intent.putExtra("intent_target_online",1);
				intent.putExtra("scene_parent_id",mSid);
				intent.putExtra("ischina", mIsChina);
				intent.putExtra("targetclass", SceneOverviewActivity.class);
				intent.setClass(this, CommonMapActivity.class);
						
		         startActivity(intent);
			}	
		

	}
    @Override
    public void onBackPressed() {
	// The first back press closes an open filter dropdown; only a back press while it is collapsed
	// leaves the screen.
	if (mFilterWidget != null && !mFilterWidget.isCollapsed()) {
	    mFilterWidget.collapse();
	}else {
	    finish();
	}
    }
 
	
}
