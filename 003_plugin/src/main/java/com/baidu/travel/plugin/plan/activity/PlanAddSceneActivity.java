/*
 * Shows a paged, filterable list of scenes (sights) for one city so the user can tick several and
 * return them to the calling plan screen. The caller starts it through
 * startPlanAddPoiActivityForResult, and onCreate reads those extras back. It then fetches filter
 * tags with TopSceneTagsData, builds the city/type/sort tabs, and loads scene pages with
 * TopScenesData into MyAdapter. MyAdapter merges favorite and recommended scenes under title rows
 * and remembers ticked scenes by sid. On back or done, those picks become TripItems in the
 * activity result. A city, type or sort change clears the list, resets mTotal and reloads from
 * page one.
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
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.activity.PlanDetailSelectCityActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.activity.SearchMoreActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.TopSceneTagsData;
import com.baidu.travel.data.TopScenesData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.ALevelCityModel;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.TopSceneList;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.LoadMoreFooter;
import com.baidu.travel.plugin.plan.PluginUtil;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.common.FriendlyTipsLayout;
import com.baidu.travel.plugin.plan.widget.FilterWidget;
import com.baidu.travel.plugin.plan.widget.FilterWidget.FilterTag;
import com.baidu.travel.plugin.plan.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.plugin.plan.widget.ShowLevelImage;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlanAddSceneActivity extends
		DLBasePluginFragmentActivity implements
		LvyouData.DataChangedListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, View.OnClickListener, FilterWidget.OnFilterListener, View.OnTouchListener {

	/**
	 * Request codes that onActivityResult uses to tell a city-picker result from a search result.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 1;
	private static final int REQUEST_CODE_SEARCH = 2;
	
	/**
	 * Intent extra keys written by startPlanAddPoiActivityForResult and read back in onCreate;
	 * both sides must use the same key.
	 */
	private static final String KEY_PL_ID = "pl_id";
	private static final String KEY_DAY_COUNT = "day_count";
	private static final String KEY_SID = "sid";
	private static final String KEY_SNAME = "sname";
	private static final String KEY_PLAN_CITY_LIST = "cities";
	private static final String KEY_IS_CHINA = "isChina";
	
	/**
	 * Extra under which the chosen scenes are returned, as an ArrayList of TripItem built by
	 * MyAdapter.getSelectedItems.
	 */
	public static final String RESULT_KEY_TRIPITEMS = "trip_items";
	public static final String RESULT_KEY_CHECKIN_DAY = "checkin_day";
	public static final String RESULT_KEY_CHECKOUT_DAY = "checkout_day";
	
	private TextView mTextTitle;
	private ListView mListView;
	private View mBtnFinish;
	private LoadMoreFooter mFooter;
	private FriendlyTipsLayout mFriendlyTipsLayout;
	/**
	 * Server-side total of scenes for the current city and filter; checkMore compares it with the
	 * loaded count to decide whether more pages exist.
	 */
	private int mTotal;
	private TopSceneTagsData mSceneTagsData;
	private TopScenesData mSceneData;
	
	private View mBtnMap;
	private View mBtnSearch;
	
	private MyAdapter mAdapter;
	
	private String mSid;
	private String mSname;
	private boolean mIsChina = false;
	private List<PlanDetail.CityInfo> mPlanCityList;
	private String mPlanId;
	/**
	 * Tags and sorts from the last successful TopSceneTagsData request; null until the first tag
	 * load succeeds.
	 */
	private FilterTags mFilterTags;
	
	/**
	 * Tabs the filter widget reports as selected; setupFilterTags rebuilds it and onFilterChange
	 * overwrites it.
	 */
	private List<FilterTag> mSelected;
	private FilterWidget mFilterWidget;

	private static final int TAB_TYPE = 0;
	private static final int TAB_SORT = 1;
	private static final int TAB_CITY = 2;

	/**
	 * mTouchSlop is the platform drag threshold, and mDownX/mDownY are the last reference point of
	 * a touch gesture; onTouch uses them to spot upward drags.
	 */
	private int mTouchSlop;
	private float mDownY;
	private float mDownX;
	/**
	 * Current type tag id and sort field sent with every scene request; null means that filter is
	 * not applied.
	 */
	private String mFilterType;
	private String mFilterSort;
	
	/**
	 * Packs plan id, day count, city id and name, China flag and the plan's cities into a plugin
	 * intent. The cities go as a JSON string, and onCreate turns that string back into a CityInfo
	 * list.
	 */
	public static void startPlanAddPoiActivityForResult(Activity activity, int request, 
			String plid, int day, String sid, String sname, boolean isChina, List<PlanDetail.CityInfo> mPlanCityList) {
		DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", PlanAddSceneActivity.class);
		intent.putExtra(KEY_DAY_COUNT, day);
		intent.putExtra(KEY_PL_ID, plid);
		intent.putExtra(KEY_SID, sid);
		intent.putExtra(KEY_SNAME, sname);
		intent.putExtra(KEY_IS_CHINA, isChina);
		String json = PluginUtil.listToJson(mPlanCityList);
		intent.putExtra(KEY_PLAN_CITY_LIST, json);
		DLPluginManager.getInstance(activity).startPluginActivityForResult(
				activity, intent, request);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatisticsV5Helper.onEvent(("V5_1_add_scene"), ("添加景点页展现量"));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent may lack extras, so every field read here can stay null (or false for the
		// China flag).
		Intent intent = getIntent();
	    if (intent != null) {
	    	mPlanId = intent.getStringExtra(KEY_PL_ID);
	        mSid = intent.getStringExtra(KEY_SID);
	        mSname = intent.getStringExtra(KEY_SNAME);
	        mIsChina = intent.getBooleanExtra(KEY_IS_CHINA, false);
	        String json = intent.getStringExtra(KEY_PLAN_CITY_LIST);
	        mPlanCityList = PluginUtil.jsonToList(json, PlanDetail.CityInfo.class);
	    }

		setContentView(R.layout.plan_add_poi_activity);

		findViewById(R.id.btn_back).setOnClickListener(this);
		mTextTitle = (TextView) findViewById(R.id.title);

		mFilterWidget = (FilterWidget) findViewById(R.id.filter_widget);
		mFilterWidget.setFilterListener(this);
		mFilterWidget.setSelected(mSelected);

		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
		
		// The footer is created once and hidden, and checkMore reveals it only when mTotal exceeds
		// the loaded count.
		if (mFooter == null) {
			mFooter = new LoadMoreFooter(that);
			mFooter.showFooter(false);
		}

		mFooter.setOnClickListener(this);
		mAdapter = new MyAdapter(that);
		mListView = (ListView) findViewById(R.id.list);
		// Bottom padding the height of a filter tab, with clipping off, lets the last rows scroll
		// clear of that strip while still drawing under it.
		mListView.setPadding(0, 0, 0, (int)getResources().getDimension(R.dimen.filter_widget_tab_height));
		mListView.setClipToPadding(false);
		mListView.addFooterView(mFooter);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
		mListView.setOnTouchListener(this);

		mBtnSearch = findViewById(R.id.btn_search);
		// Search and map stay hidden until showMapButton sees at least one loaded scene.
		mBtnSearch.setVisibility(View.GONE);
		mBtnSearch.setOnClickListener(new SearchOnClickListener(that));
		
		mBtnMap = findViewById(R.id.btn_locate);
		mBtnMap.setVisibility(View.GONE);
		mBtnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatisticsV5Helper.onEvent(("V5_1_add_scene"), ("查看地图点击量"));
				if (mFilterWidget != null) {
					mFilterWidget.collapse();
				}
				// The map needs the network, so it does not open offline and a toast is shown
				// instead.
				if (!HttpUtils.isNetworkConnected()) {
					DialogUtils.showToast(that, R.string.networkerr_message);
					return;
				}
				showBubbleMap();
			}
		});
		mBtnFinish = (TextView) findViewById(R.id.done);
		mBtnFinish.setOnClickListener(this);
		mBtnFinish.setVisibility(View.GONE);
		showMapButton(mAdapter.getActualCount() > 0);
		// Without tags, the tag request runs first and its listener then loads scenes; with tags
		// already present, the tabs are built and scenes loaded at once.
		if (mFilterTags == null) {
			showLoading(true);
		    getFilterTags();
		} else {
			showLoading(false);
			setupFilterTags();
			onGetFilterTags();
		}
		mTouchSlop = ViewConfiguration.get(that).getScaledTouchSlop();
	}

	@Override
	public void onDestroy() {
		// Both data sources are unregistered and their tasks cancelled before super.onDestroy, so
		// no late result calls back into a destroyed activity.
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
		super.onDestroy();
	}

	/**
	 * A new TopSceneTagsData is made per city because it is bound to mSid at construction. Its
	 * result arrives in mFilterTagsListener.
	 */
	private void getFilterTags() {
		mSceneTagsData = new TopSceneTagsData(that, mSid);
		mSceneTagsData.setAllTags(true);
		mSceneTagsData.registerDataChangedListener(mFilterTagsListener);
		mSceneTagsData.forceRequest(1);
	}
	
	/**
	 * Handles the tag request. The second callback argument is matched against the status
	 * constants. On success it builds the tabs and triggers the first scene load; on a network
	 * error it shows the failure tip and hides search and map.
	 */
	private LvyouData.DataChangedListener mFilterTagsListener = new LvyouData.DataChangedListener() {

		@Override
		public void DataStatusChanged(LvyouData.RequestTask requestTask, int requestId, int status) {
			// 0: loaded, 1: failed
			switch (requestId) {
			case LvyouData.DATA_SUCCESS:
				mFilterTags = mSceneTagsData.getFilterTags();
				setupFilterTags();
				onGetFilterTags();
				break;
			case LvyouData.DATA_NET_ERROR:
				showLoading(false);
				mFooter.setVisibility(View.GONE);
				showEmpty(true, -1);
				showMapButton(false);
				if (!HttpUtils.isNetworkConnected()) {
					DialogUtils.showToast(getString(R.string.networkerr_message), false);
					return;
				}
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		
		// Only successful results carrying data are handled; a cancelled picker or search leaves
		// the list as it is.
		if (resultCode == Activity.RESULT_OK && result != null) {
			if (requestCode == REQUEST_CODE_SEARCH) {
	    		Object object = result.getSerializableExtra("data_key");
	    		// A scene picked in search is put first in the list and ticked at once, so it is
	    		// returned even if it never appeared in a loaded page.
	    		if (object instanceof TopSceneList.SceneItem && mAdapter != null) {
	    			mAdapter.insertScene((TopSceneList.SceneItem) object);
	    			mAdapter.setSelected(((TopSceneList.SceneItem) object).sid, object, true);
	    			mAdapter.notifyDataSetChanged();
	    		}
			} else if (requestCode == REQUEST_CODE_SELECT_CITY){
				ALevelCityModel.ALevelCity city = (ALevelCityModel.ALevelCity) result.getSerializableExtra("city");
				onCityChanged(city.sid, city.sname, city.is_china);
			}
		}
	}

	/**
	 * Switching city is ignored when the new id or name is empty. Otherwise it clears the rows,
	 * mTotal and the footer, then reloads tags. The tag listener then calls onGetFilterTags, which
	 * loads page one because the adapter is empty. Ticked scenes are kept, since MyAdapter.clear
	 * does not touch the selection map.
	 */
	private void onCityChanged(String sid, String sname, boolean isChina) {
		if (TextUtils.isEmpty(sname) || TextUtils.isEmpty(sid)) {
			return;
		}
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

	/**
	 * Sets RESULT_OK with the ticked scenes only when at least one is ticked; with none ticked,
	 * setResult is not called here.
	 */
	private void setResultToPlanCreate() {
		StatisticsHelper.onEvent("adjust_plan_page", ("【NA行程编辑】添加景点完成点击"));
    	if(mAdapter != null && ArrayUtil.notEmptyList(mAdapter.getSelectedItems())) {
    		Intent intent = new Intent();
    		intent.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
    		that.setResult(Activity.RESULT_OK, intent);
    	}
	}
	
	@Override
	public void onClick(View v) {
		// Any click first folds the filter widget so its drop-down does not stay open over the
		// next screen.
		if (mFilterWidget != null) {
			mFilterWidget.collapse();
		}
		switch (v.getId()) {
		case R.id.btn_back:
			setResultToPlanCreate();
			finish();
			break;
		case R.id.layout_city:
			PlanDetailSelectCityActivity.startForResult(that, mPlanCityList, REQUEST_CODE_SELECT_CITY);
			break;
		case R.id.load_more:
			loadMore();
			break;
		case R.id.done:
			StatisticsHelper.onEvent("adjust_plan_page", ("【NA行程编辑】添加景点完成点击"));
	    	if (mAdapter != null && ArrayUtil.notEmptyList(mAdapter.getSelectedItems())) {
	    		Intent intent = new Intent();
	    		intent.putExtra(RESULT_KEY_TRIPITEMS, mAdapter.getSelectedItems());
	    		that.setResult(Activity.RESULT_OK, intent);
	    	}
			finish();
			break;
		}
	}
	
	/**
	 * Opens scene search for the current city with REQUEST_CODE_SEARCH; the picked scene comes
	 * back through onActivityResult.
	 */
	private class SearchOnClickListener implements View.OnClickListener {

		private Activity mContext;

		SearchOnClickListener(Activity context) {
			mContext = context;
		}

		@Override
		public void onClick(View v) {
			StatisticsV5Helper.onEvent(("V5_1_add_scene"), ("搜索点击量"));
			if (mFilterWidget != null) {
				mFilterWidget.collapse();
			}
			SearchMoreActivity.startSearchMoreActivity(that, "scene", mSid, mSname, true, REQUEST_CODE_SEARCH);
		}

	}

	/**
	 * Reads each tab's choice from the first entry of its tag list: type gives tag_id and sort
	 * gives sort_field. A selection of fewer than two tabs is stored but triggers no reload. A
	 * city different from mSid switches city instead, and the type and sort picks are then not
	 * applied.
	 */
	@Override
	public void onFilterChange(List<FilterTag> selected) {
		mSelected = selected;
		if (selected == null || selected.size() <= 1) {
			return;
		}
		FilterTag typeTag = null;
		FilterTag sortTag = null;
		FilterTag cityTag = null;
		for (FilterTag tag : selected) {
			switch (tag.mTagType) {
			case TAB_CITY:
				cityTag = tag;
				break;
			case TAB_SORT:
				sortTag = tag;
				break;
			case TAB_TYPE:
				typeTag = tag;
				break;
			}
		}
		String type = null;
		String sort = null;
		// Type
		if (typeTag != null && typeTag.mTags != null
				&& typeTag.mTags.size() > 0) {
			FilterTagItem item = typeTag.mTags.get(0);
			FilterTags.TagItem data = (FilterTags.TagItem) item.mData;
			if (data != null) {
				type = data.tag_id;
			}
		}
		// Sort
		if (sortTag != null && sortTag.mTags != null
				&& sortTag.mTags.size() > 0) {
			FilterTagItem item = sortTag.mTags.get(0);
			FilterTags.SortItem data = (FilterTags.SortItem) item.mData;
			if (data != null) {
				sort = data.sort_field;
			}
		}
		// City
		if (cityTag != null && cityTag.mTags != null
				&& cityTag.mTags.size() > 0) {
			FilterTagItem item = cityTag.mTags.get(0);
			PlanDetail.CityInfo data = (PlanDetail.CityInfo) item.mData;
			if (data != null && !TextUtils.equals(data.sid, mSid)) {
				// Another city picked from the tabs loads as one picked from the city list: with
				// its own China flag and filter tags.
				onCityChanged(data.sid, data.sname, data.is_china == 1);
				return;
			}
		}
		onFilterChanged(type, sort);
	}

	@Override
	public void onFilterTabClick(FilterTag filterTag) {
		
	}

	@Override
	public void onFilterTagClick(FilterTagItem filterTagItem) {
		
	}

	/**
	 * Builds the three tabs in the order city, type, sort; each tab's mTagType, not its position,
	 * is what onFilterChange matches. The city tab is marked selected only when one of the plan's
	 * city names equals the tab title. For example, with mSname "Hangzhou" and cities [Suzhou,
	 * Hangzhou], mSelectedIndex becomes 1.
	 */
	private void setupFilterTags() {
		if (mFilterWidget == null) {
			return;
		}
		mSelected = new ArrayList<FilterWidget.FilterTag>();
		List<FilterTag> list = new ArrayList<FilterWidget.FilterTag>();
		FilterTag tag0 = new FilterTag();
		if (mSname!=null) {
			tag0.mName = mSname;			
		} else {
			// Fallback tab title used when no city name was passed in.
			tag0.mName = "所有城市";
		}
		tag0.mTagType = TAB_CITY;
		tag0.mTags = new ArrayList<FilterWidget.FilterTagItem>();
		if (mPlanCityList != null) {
			for (int i = 0; i < mPlanCityList.size(); i++) {
				  PlanDetail.CityInfo item = mPlanCityList.get(i);
				FilterTagItem tagItem = new FilterTagItem();
				tagItem.mName = item.sname;
				tagItem.mData = item;
				if (tagItem.mName != null && tagItem.mName.equals(tag0.mName)) {
					tag0.mSelectedIndex = i;
					mSelected.add(tag0);
				}
				tag0.mTags.add(tagItem);
			}
		}
		FilterTag tag1 = new FilterTag();
		tag1.mName = getResources().getString(R.string.tag_type);
		tag1.mTagType = TAB_TYPE;
		tag1.mTags = new ArrayList<FilterWidget.FilterTagItem>();
		if (mFilterTags != null && mFilterTags.data != null
				&& mFilterTags.data.tags != null) {
			for (int i = 0; i < mFilterTags.data.tags.size(); i++) {
				FilterTags.TagItem item = mFilterTags.data.tags.get(i);
				FilterTagItem tagItem = new FilterTagItem();
				tagItem.mName = item.tag_name;
				tagItem.mData = item;
				tag1.mTags.add(tagItem);
			}
		}
		FilterTag tag2 = new FilterTag();
		tag2.mName = getResources().getString(R.string.tag_sort);
		tag2.mTagType = TAB_SORT;
		tag2.mTags = new ArrayList<FilterWidget.FilterTagItem>();
		if (mFilterTags != null && mFilterTags.data != null
				&& mFilterTags.data.sorts != null) {
			for (int i = 0; i < mFilterTags.data.sorts.size(); i++) {
				FilterTags.SortItem item = mFilterTags.data.sorts.get(i);
				FilterTagItem tagItem = new FilterTagItem();
				tagItem.mName = item.sort_name;
				tagItem.mData = item;
				tag2.mTags.add(tagItem);
			}
		}
		list.add(tag0);
		list.add(tag1);
		list.add(tag2);
		// The selection is set before setupData, and the widget is folded, so the rebuilt tabs
		// start closed with the matching city marked.
		mFilterWidget.setSelected(mSelected);
		mFilterWidget.collapse();
		mFilterWidget.setupData(list);
		mFilterWidget.setVisibility(View.VISIBLE);
	}

	/**
	 * Logs a statistics event for a changed type, or else for a changed sort (never both), then
	 * stores both values. It empties the list and mTotal and requests page one with the new
	 * filter.
	 */
	private void onFilterChanged(String type, String sort) {
		if (type != null && !type.equals(mFilterType)) {
			StatisticsV5Helper.onEvent(("V5_1_add_scene"), ("筛选项使用量"));
		} else if (sort != null && ! sort.equals(mFilterSort)) {
			StatisticsV5Helper.onEvent(("V5_1_add_scene"), ("排序使用量"));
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
	 * Loads the first page only when no recommended scene is loaded yet; an already filled list is
	 * just re-checked for more pages.
	 */
	private void onGetFilterTags() {
		showMapButton(mAdapter.getActualCount() > 0);
		if (mAdapter.getActualCount() <= 0) {
			loadData(false);
		}
		checkMore();
	}
	
	/**
	 * false hides both buttons. true shows search, and shows the map only for a city in China;
	 * outside China the map button keeps its current visibility.
	 */
	private void showMapButton(boolean show) {
		if (mBtnMap != null) {
			if (!show) {
				mBtnMap.setVisibility(View.GONE);
			} else {
				if (mIsChina) {
					mBtnMap.setVisibility(View.VISIBLE);
				}
			}
			mBtnSearch.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * More pages exist while the loaded count is below mTotal. For example, 20 loaded of 45 shows
	 * the footer; after a reset mTotal is 0, so the footer hides.
	 */
	private boolean checkMore() {
		boolean hasMore = mAdapter.getActualCount() < mTotal;
		if (hasMore) {
			mFooter.showFooter(true);
		} else {
			mFooter.showFooter(false);
		}
		return hasMore;
	}
	

	/**
	 * Offline, the tap only shows a toast. Otherwise the footer switches to its loading state and
	 * the next page is requested, but only while checkMore reports more.
	 */
	private void loadMore() {
		if (!HttpUtils.isNetworkConnected()) {
			DialogUtils.showToast(that, R.string.networkerr_message);
			return;
		}
		if (checkMore()) {
			mFooter.setLoading(true);
			loadData(true);
		}
	}

	/**
	 * Reuses one TopScenesData and refreshes its city, plan id, the single type tag and the sort
	 * before every request. more=false asks for the first page and true for the next. The result
	 * arrives in DataStatusChanged.
	 */
	private void loadData(boolean more) {
		if (mSceneData == null) {
			mSceneData = new TopScenesData(that);
		}
		mSceneData.setSid(mSid);
		mSceneData.setPlanId(mPlanId);
		mSceneData.setTags(new String[] { mFilterType });
		mSceneData.setSort(mFilterSort);
		mSceneData.registerDataChangedListener(this);
		mSceneData.loadData(more);
		checkMore();
	}

	private void showLoading(boolean show) {
		mFriendlyTipsLayout.showLoading(show);
	}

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
	 * Takes the new total, appends scenes whose sid is not yet listed, and fills favorites only
	 * while none are held, so later pages never add favorites. Only recommended scenes count
	 * toward the empty check, because getActualCount ignores favorites.
	 */
	private void requestSuccess() {
		if (mSceneData != null) {
			TopSceneList data = mSceneData.getSceneList();
			if (data != null) {
				mTotal = data.total;
				mAdapter.addAllScenes(data.mTopSceneList);
				if (mAdapter.mFavoriteScenes.size() == 0) {
					mAdapter.addFavoriteScenes(data.mFavoriteList);
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		showMapButton(mAdapter.getActualCount() > 0);
		if (mAdapter.getActualCount() <= 0) {
			showEmpty(true, R.string.view_empty);
		}
	}

	/**
	 * A failed page keeps the rows already shown; the failure tip appears only when nothing is
	 * loaded.
	 */
	private void requestFailed() {
		mFooter.setLoading(false);
		if (mAdapter.getActualCount() <= 0) {
			showEmpty(true, -1);
		}
	}

	/**
	 * Resets the loading spinner, the tip and the footer spinner before dispatching, so neither a
	 * success nor a failure leaves a spinner running. It re-checks the footer at the end.
	 */
	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int requestTag, int status) {
		showLoading(false);
		showEmpty(false, -1);
		mFooter.setLoading(false);
		// 0: loaded, 1: failed
		switch (requestTag) {
		case LvyouData.DATA_SUCCESS:
			requestSuccess();
			break;
		case LvyouData.DATA_NET_ERROR:
			requestFailed();
			break;
		}
		checkMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		StatisticsV5Helper.onEvent(("V5_1_add_scene"), ("查看景点详情点击量"));
		if (mFilterWidget != null) {
			mFilterWidget.collapse();
		}
		// The id equals the adapter position (see getItemId). The footer reports id -1, which
		// getItem turns into null, so no detail screen opens for it. Title rows are disabled
		// through isEnabled.
		TopSceneList.SceneItem item = (TopSceneList.SceneItem) mAdapter.getItem((int)id);
		if (item != null) {
			gotoSceneOverview(item);
		}
	}

	private void gotoSceneOverview(TopSceneList.SceneItem item) {
		SceneOverviewActivity.toNewActivity(that, item.sid, item.parent_sid, item.sname, 0, item.scene_layer);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads the next page when the last row, footer included, comes into view, there is more
		// than the footer, the network is up and no page is loading. For example, 20 rows plus
		// footer make 21; first visible 15 and 6 visible also make 21, so loading starts.
		if (totalItemCount > mListView.getFooterViewsCount() && firstVisibleItem + visibleItemCount == totalItemCount && NetClient.isNetworkConnected() && !mFooter.isLoading()) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}

	private void onScrollUp() {
		mFilterWidget.collapse();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Counts the scene rows on screen. When that equals the adapter count, the whole list fits
		// and no gesture tracking is done.
		int count = mListView.getLastVisiblePosition()
				- mListView.getFirstVisiblePosition() + 1;
		count = count - mListView.getHeaderViewsCount();
		count = count - mListView.getFooterViewsCount();
		if (count != mAdapter.getCount()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float curX = event.getX();
				float curY = event.getY();
				int dx = (int) Math.abs(curX - mDownX);
				int dy = (int) Math.abs(curY - mDownY);
				// Moves that are more sideways than vertical, or shorter than the touch slop, are
				// ignored. For example, down at y=500 and move to y=470 with dx=5 and a slop of 16
				// gives dy=30, so the move counts.
				if (dy < dx || dy < mTouchSlop) {
					return false;
				}
				// An upward drag of the finger (y not larger than at the reference point) folds
				// the filter widget. The reference point then moves, so each step is measured from
				// the last accepted one.
				if (!(curY > mDownY)) {
					onScrollUp();
				}
				mDownX = curX;
				mDownY = curY;
				break;
			}
		}
		// Always returns false so the ListView still receives and scrolls with every touch.
		return false;
	}
	
	/**
	 * Holds recommended scenes (mScenes) and favorite scenes, plus mAllListScenesWithTile: the
	 * flat row list with title rows, which getCount and getItem use. mKeys maps sid to the listed
	 * item to stop duplicates, and mSelectedItem maps sid to each ticked scene. The flat list is
	 * rebuilt only in notifyDataSetChanged, so the source lists must be changed before calling it.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private List<TopSceneList.SceneItem> mScenes;
		private List<TopSceneList.SceneItem> mFavoriteScenes;
		private List<TopSceneList.SceneItem> mAllListScenesWithTile;
		private Map<String, Object> mKeys;
		private ConcurrentHashMap<String, Object> mSelectedItem = new ConcurrentHashMap<String, Object>();
		public MyAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mScenes = new ArrayList<TopSceneList.SceneItem>();
			mFavoriteScenes = new ArrayList<TopSceneList.SceneItem>();
			mAllListScenesWithTile = new ArrayList<TopSceneList.SceneItem>();
			mKeys = new HashMap<String, Object>();
		}

		/**
		 * Returns favorites then recommended scenes in a new list without title rows; the map
		 * button turns this into map bubbles.
		 */
		public List<TopSceneList.SceneItem> getScenes() {
			List<TopSceneList.SceneItem> sceneTmp = new ArrayList<TopSceneList.SceneItem>();
			sceneTmp.addAll(mFavoriteScenes);
			sceneTmp.addAll(mScenes);
			return sceneTmp;
		}
		
		/**
		 * Selection is keyed by sid, so ticking a scene again replaces the stored item rather than
		 * adding a second one. Calls with an empty id or a null item are ignored.
		 */
		public void setSelected(String id, Object item, boolean selected) {
			if (TextUtils.isEmpty(id) || item == null || mSelectedItem == null) {
				return;
			}
			if (selected) {
				mSelectedItem.remove(id);
				mSelectedItem.put(id, item);
			} else {
				mSelectedItem.remove(id);
			}
		}

		private boolean isSelected(String id) {
			if (TextUtils.isEmpty(id) || mSelectedItem == null) {
				return false;
			}
			return mSelectedItem.containsKey(id);
		}
		
		/**
		 * Converts each ticked scene into a TripItem of type 1 with its name, sid and coordinates
		 * as strings. The order follows the map's iteration, not the order of ticking.
		 */
		public ArrayList<PlanDetail.DayItem.TripItem> getSelectedItems() {
			if (mSelectedItem == null) {
				return null;
			}
			ArrayList<PlanDetail.DayItem.TripItem> mArrayList = new ArrayList<PlanDetail.DayItem.TripItem>();
			Collection<Object> values = mSelectedItem.values();
			for (Iterator<Object> iterator = values.iterator(); iterator
					.hasNext();) {
				Object object = (Object) iterator.next();
				if (object != null) {
					PlanDetail.DayItem.TripItem item = new PlanDetail.DayItem.TripItem();
					item.type = 1;
					item.name = ((TopSceneList.SceneItem)object).sname;
					item.sid = ((TopSceneList.SceneItem)object).sid;
					item.map_x = ((TopSceneList.SceneItem)object).map_x+"";
					item.map_y = ((TopSceneList.SceneItem)object).map_y+"";
					mArrayList.add(item);
					
				}
			}
			return mArrayList;
		}

		/**
		 * Title rows carry no sid, so they are disabled and do not react to clicks.
		 */
		@Override
		public boolean isEnabled(int position) {
			Object item = getItem(position);
			if (item != null) {
				TopSceneList.SceneItem sceneItem = (TopSceneList.SceneItem) item;
				return sceneItem.sid != null;
			}
			return false;
		}

		/**
		 * Counts only recommended scenes; favorites and title rows are excluded from paging and
		 * empty checks.
		 */
		public int getActualCount() {
			return mScenes.size();
		}

		@Override
		public int getCount() {
			return mAllListScenesWithTile.size();
		}

		/**
		 * Empties the rows and the duplicate map but keeps mSelectedItem, so ticks survive a city
		 * or filter change.
		 */
		private void clear() {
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
		 * A new sid goes to the top of mScenes. A known sid replaces the old item in whichever
		 * list held it and moves to the top there. For example, a favorite re-found in search
		 * becomes the first favorite, not a second row.
		 */
		public void insertScene(TopSceneList.SceneItem item){
			if(item != null && !TextUtils.isEmpty(item.sid)){
				if(!mKeys.containsKey(item.sid)){
					mKeys.put(item.sid, item);
					mScenes.add(0, item);
				}else{
					TopSceneList.SceneItem temp = (TopSceneList.SceneItem) mKeys.get(item.sid);
					if(mFavoriteScenes.contains(temp)){
						mFavoriteScenes.remove(temp);
						mFavoriteScenes.add(0,item);
					}else if(mScenes.contains(temp)){
						mScenes.remove(temp);
						mScenes.add(0,item);
					}
					mKeys.remove(item.sid);
					mKeys.put(item.sid, item);
				}
				
			}
		}

		/**
		 * Rebuilds the flat list: a favorites title and the favorites, then the recommended
		 * scenes. The recommended title is added only when favorites exist. For example, 2
		 * favorites and 3 scenes give 7 rows: title, f1, f2, title, s1, s2, s3; with no favorites
		 * only the 3 scenes appear.
		 */
		@Override
		public void notifyDataSetChanged() {
			mAllListScenesWithTile.clear();
			if (mFavoriteScenes.size() > 0) {
				TopSceneList.SceneItem favoriteTitle = new TopSceneList.SceneItem();
				favoriteTitle.sname = getString(R.string.plan_favorite_poi);
				mAllListScenesWithTile.add(favoriteTitle);
				mAllListScenesWithTile.addAll(mFavoriteScenes);
			}
			if (mScenes.size() > 0) {
				if (mFavoriteScenes.size() > 0) {
					TopSceneList.SceneItem sceneTitle = new TopSceneList.SceneItem();
					sceneTitle.sname = getString(R.string.plan_recommand_scence);
					mAllListScenesWithTile.add(sceneTitle);
				}
				mAllListScenesWithTile.addAll(mScenes);
			}
			super.notifyDataSetChanged();
		}

		/**
		 * Skips null items, items with an empty sid and sids already in mKeys, so overlapping
		 * pages add each scene once.
		 */
		public void addAllScenes(List<TopSceneList.SceneItem> items) {
			if (items != null) {
				for (TopSceneList.SceneItem item : items) {
					if (item != null && !TextUtils.isEmpty(item.sid) && !mKeys.containsKey(item.sid)) {
						mKeys.put(item.sid, item);
						mScenes.add(item);
					}
				}
			}
		}

		/**
		 * Favorites are not checked against mKeys. A sid already among the recommended scenes is
		 * listed in both sections, and mKeys then points at the favorite.
		 */
		public void addFavoriteScenes(List<TopSceneList.SceneItem> items) {
			if (items != null) {
				for (TopSceneList.SceneItem item : items) {
					if (item != null && !TextUtils.isEmpty(item.sid)) {
						mKeys.put(item.sid, item);
						mFavoriteScenes.add(item);
					}
				}
			}
		}

		@Override
		public Object getItem(int position) {
			if (position < 0 || position >= getCount()) {
				return null;
			}
			return mAllListScenesWithTile.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Every row is inflated fresh; convertView is not reused. A null sid marks a title row,
		 * whose icon is chosen by comparing its text with the favorites title string.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			TopSceneList.SceneItem sceneItem = (TopSceneList.SceneItem) item;
			View view = null;
			if (sceneItem.sid == null) {
				// section header row
				view = mInflater.inflate(R.layout.plan_add_poi_header, parent,
						false);
				ImageView imageView = (ImageView) view.findViewById(R.id.image);
				imageView.setVisibility(View.VISIBLE);
				if (SafeUtils.safeStringEmpty(sceneItem.sname)) {
					sceneItem.sname = getString(R.string.plan_recommand_scence);
				}
				TextView titleView = (TextView) view.findViewById(R.id.title);
				titleView.setText(sceneItem.sname);
				imageView
						.setImageResource(sceneItem.sname
								.equals(getString(R.string.plan_favorite_poi)) ? R.drawable.favorite
								: R.drawable.recommand_hand);
			} else {
				view = mInflater.inflate(R.layout.plan_add_poi_item, parent, false);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) view.findViewById(R.id.image);
				viewHolder.selectView = (ImageView) view.findViewById(R.id.select);
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.rate = (ShowLevelImage) view.findViewById(R.id.rate);
				viewHolder.count = (TextView) view.findViewById(R.id.remark_count);
				viewHolder.desc = (TextView) view.findViewById(R.id.desc);
				viewHolder.btn_tag1 = (TextView) view.findViewById(R.id.btn_tag1);
				viewHolder.btn_tag2 = (TextView) view.findViewById(R.id.btn_tag2);
				viewHolder.btn_tag3 = (TextView) view.findViewById(R.id.btn_tag3);
				viewHolder.price_num = (TextView) view.findViewById(R.id.price_num);
				viewHolder.price_unit = (TextView) view.findViewById(R.id.price_unit);
				view.setTag(viewHolder);
				viewHolder = (ViewHolder) view.getTag();
				setupView(position, viewHolder);
			}
			return view;
		}
		
		private class ViewHolder {
			TextView price_unit;
			TextView price_num;
			TextView btn_tag3;
			TextView btn_tag2;
			TextView btn_tag1;
			TextView desc;
			TextView count;
			ShowLevelImage rate;
			TextView name;
			ImageView selectView;
			ImageView imageView;
		}

		/**
		 * The picture starts hidden and only mImgLoadLinstener shows it once a bitmap arrives. Tag
		 * and price views are always hidden here. The tick toggle captures this row's sid and
		 * item, so it changes the selection for that scene even after the list is rebuilt.
		 */
		private void setupView(int position, ViewHolder viewHolder) {
			final Object item = getItem(position);
			if (item == null) {
				return;
			}
			TopSceneList.SceneItem sceneItem = (TopSceneList.SceneItem) item;
			viewHolder.imageView.setVisibility(View.GONE);
			ImageUtils.displayImage(sceneItem.pic_url, viewHolder.imageView,
					sOptions, 0, 0, mImgLoadLinstener);
			viewHolder.btn_tag1.setVisibility(View.GONE);
			viewHolder.btn_tag2.setVisibility(View.GONE);
			viewHolder.btn_tag3.setVisibility(View.GONE);
			viewHolder.price_num.setVisibility(View.GONE);
			viewHolder.price_unit.setVisibility(View.GONE);
			viewHolder.selectView.setSelected(isSelected(sceneItem.sid));
			final String sid = sceneItem.sid;
			viewHolder.selectView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (mFilterWidget != null) {
						mFilterWidget.collapse();
					}
					if (isSelected(sid)) {
						view.setSelected(false);
						setSelected(sid, item, false);
					} else {
						view.setSelected(true);
						setSelected(sid, item, true);
					}
				}
			});
			viewHolder.name.setText(sceneItem.sname);
			viewHolder.rate.setImageLevel(sceneItem.avg_remark_score);
			viewHolder.count.setText("");
			if (sceneItem.remark_count > 0) {
				viewHolder.count.setText(sceneItem.remark_count + "条点评");
			}
			viewHolder.desc.setText("");
			// The abstract is preferred, and the description is shown only when the abstract is
			// null or empty.
			if (sceneItem.abs != null && sceneItem.abs.length() > 0) {
				viewHolder.desc.setText(sceneItem.abs);
			} else {
				viewHolder.desc.setText(sceneItem.desc);
			}
		}

		/**
		 * Images are scaled exactly to the view and cached both on disk and in memory.
		 */
		private DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).build();

	/**
	 * Reveals an image view only after a bitmap has loaded; a failed or cancelled load leaves the
	 * picture hidden.
	 */
	private ImageLoadingListener mImgLoadLinstener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (view != null && loadedImage != null) {
				view.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	}
	
	/**
	 * Converts favorites and recommended scenes into bubbles and opens the shared map screen. A
	 * tapped marker there targets the scene overview by sid, with the current city as parent and
	 * the China flag passed along.
	 */
	public void showBubbleMap() {
		ArrayList<BubbleItem> bubbleItems = null;
		if (mAdapter != null) {
			bubbleItems = BubbleParseUtils.toBubbleItems(mAdapter.getScenes());
		}
		if (bubbleItems != null) {
			Intent intent = new Intent();
			intent.putExtra("bubbleitems", (Serializable) bubbleItems);
			intent.putExtra("intent_marker_type", 2);
			String activitytitle = mSname + "景点";
			String target_intent_data_key = "sid";
			Class<?> clazz = SceneOverviewActivity.class;
			intent.putExtra("activitytitle", activitytitle);
			intent.putExtra("target_intent_data_key", target_intent_data_key);
			intent.putExtra("intent_target_online", 1);
			intent.putExtra("scene_parent_id", mSid);
			intent.putExtra("ischina", mIsChina);
			intent.putExtra("targetclass", clazz);
			intent.setClass(that, CommonMapActivity.class);
			that.startActivity(intent);
		}
	}
	
	/**
	 * Back first folds an open filter widget. Only when the widget is already folded does it
	 * return the ticked scenes and close, as the back button does.
	 */
	@Override
	public void onBackPressed() {
		if (mFilterWidget != null && !mFilterWidget.isCollapsed()) {
			mFilterWidget.collapse();
		} else {
			setResultToPlanCreate();
			finish();
		}
	}

}
