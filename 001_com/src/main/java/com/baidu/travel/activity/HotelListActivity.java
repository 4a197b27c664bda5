/*
 * Shows a paged list of hotels for the destination and dates in a HotelReserveModel, and lets the
 * user narrow it with filter tabs, a filter dialog, a keyword search, a stay calendar and a
 * strategy page. Two data objects drive it: HotelFilterData loads the filter options once, and
 * HotelRetrieveData is reused for every hotel query, keeping sort and filter settings between
 * calls. Each change of criteria writes into mModel or mHotelRetrieveData and then calls
 * requestRetrieveData, whose listener either replaces or appends to mHotelModels according to
 * isClear. Scrolling to the bottom pages in more results, and finish hands the keyword and dates
 * back to the caller.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cordova.CordovaWebActivity;
import com.baidu.travel.R;
import com.baidu.travel.data.HotelFilterData;
import com.baidu.travel.data.HotelRetrieveData;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.dialog.HotelRetrieveDialog;
import com.baidu.travel.dialog.HotelRetrieveDialog.OnRetrieveDialogDismissListener;
import com.baidu.travel.model.HotelFilterModel;
import com.baidu.travel.model.HotelFilterModel.FilterModel;
import com.baidu.travel.model.HotelFilterModel.FilterValue;
import com.baidu.travel.model.HotelModel;
import com.baidu.travel.model.HotelReserveModel;
import com.baidu.travel.net.NetClient;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.statistics.RaiderTracer;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.adapter.HotelListAdapter;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;
import com.baidu.travel.ui.widget.FilterWidget.MoreTypeClickCallback;
import com.baidu.travel.ui.widget.FilterWidget.OnFilterListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP;
import com.baidu.travel.ui.widget.LoadMoreFooter;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.StringUtils;
import com.baidu.travel.widget.calendar.HotelCalendarDialog;
import com.baidu.travel.widget.calendar.HotelCalendarDialog.OnHotelSelectCalendarListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HotelListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		OnRetrieveDialogDismissListener, OnFilterListener, ReLoadListener,
		OnHotelSelectCalendarListener {

	public static final int FILTER_MORE_TYPE_INDEX = 2;
	public static final int FILTER_FOOTER_DEF_COUNTS = 3;

	/**
	 * Request codes that onActivityResult uses to tell the keyword search result from the strategy
	 * page result.
	 */
	private final int REQUEST_SEARCH = 1;
	private final int REQUEST_STRATEGY = 2;
	
	private ListView			mListView;
	FilterWidget				mFilterWidget;	
	private TextView		 	mDateIn, mDateOut;	 
	private TextView			mHotelDesc;
	private FriendlyTipsLayout	mFriendlyTipsLayout;

	private TextView			mKeyWord;

	/**
	 * Created lazily on the first query and then reused, so sort, price, level and room settings
	 * stay in effect for later requests.
	 */
	HotelRetrieveData			mHotelRetrieveData;	
	private List<FilterTag> 	mSelected;
	HotelFilterData				mHotelFilterData;
	private HotelRetrieveDialog mDialog;
	ArrayList<HotelModel>		mHotelModels = new ArrayList<HotelModel>();
	private View				mClearView;

	/**
	 * Last selection returned by the filter dialog, keyed by filter key; it is passed back to the
	 * dialog each time it reopens.
	 */
	private HashMap<String, FilterValue> filterMap = new HashMap<String, FilterValue>();
	/**
	 * Every filter key mapped to its full list of values, rebuilt by cacheFilters whenever filter
	 * data arrives.
	 */
	private Map<String, List<FilterValue>> mEntireFilters;
	/**
	 * Default selected index per filter key, always 0; checkTagSelUpdated compares the current
	 * choice against it.
	 */
	private Map<String, Integer> 	mFilterCheckeds;

	HotelListAdapter 			mAdapter;
	HotelFilterModel			mHotelFilterModel;

	/**
	 * Only the "area" and "sort" value lists, so a tag item's index can be mapped back to the
	 * FilterValue it stands for.
	 */
	private Map<String, List<FilterValue>> mFilterValues;

	private HotelReserveModel	mModel;

	/**
	 * True while a response should replace the list rather than extend it; set by
	 * requestRetrieveData and reset after each response.
	 */
	boolean isClear;

	LoadMoreFooter				mFooter;

	/**
	 * Starts the list for a result; finish always returns the keyword and stay dates under "data",
	 * "dateIn" and "dateOut".
	 */
	public static void startForResult(Activity activity,
			HotelReserveModel model, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, HotelListActivity.class);
		intent.putExtra("reserve_model", model);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void start(Context context, HotelReserveModel model,
			boolean clearTop) {
		Intent intent = new Intent();
		intent.setClass(context, HotelListActivity.class);
		intent.putExtra("reserve_model", model);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hotel_list_activity);

		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.main_talyout);
		mFriendlyTipsLayout.setReloadListener(this);
		mFilterWidget = (FilterWidget) findViewById(R.id.filter);
		mFilterWidget.setFilterListener(this);
		mFilterWidget.setSelected(mSelected);
		
		mFilterValues = new HashMap<String, List<FilterValue>>();
		mListView = (ListView) findViewById(R.id.hotel_list);
		int paddingDimen = (int) getResources().getDimension(R.dimen.dimen_20dp);
		mListView.setPadding(0, 0, 0, paddingDimen);
		mListView.setClipToPadding(false);

		mDateIn = (TextView) findViewById(R.id.hotel_date_in);
		mDateOut = (TextView) findViewById(R.id.hotel_date_out);
		mKeyWord = (TextView) findViewById(R.id.keyword_text);
		mClearView = findViewById(R.id.keyword_clear);

		// The footer starts hidden; checkMore shows it only while the server total exceeds the
		// rows loaded.
		if(mFooter == null){
			mFooter = new LoadMoreFooter(this);
			mFooter.showFooter(false);
		}
		// Clicks on the strategy header reach onClick, which opens the strategy page.
		View header = View.inflate(this, R.layout.hotel_strategy_header, null);
		mListView.addHeaderView(header);
		header.setOnClickListener(this);
		mHotelDesc = (TextView) header.findViewById(R.id.hotel_strategy_desc);
		mAdapter = new HotelListAdapter(this, mHotelModels);
		mListView.addFooterView(mFooter);
		mListView.setAdapter(mAdapter);

		// The image loader stops loading during scroll and fling, and scroll events are still
		// passed on to this activity's onScroll for paging.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, this));
		mListView.setOnItemClickListener(this);

		// A saved state takes precedence over the launch intent, so the model restored after
		// recreation includes changed keyword and dates.
		Bundle b = savedInstanceState;
		if (b == null) {
			Intent it = getIntent();
			b = it.getExtras();
		}
		if (b != null) {
			mModel = (HotelReserveModel) b.getSerializable("reserve_model");
		}

		// Without a model there is no destination, so no request is made and the filter "more"
		// callback is not installed.
		if (mModel != null) {
			updateDateView();
			mKeyWord.setText(mModel.keyWord);
			mClearView.setVisibility(!TextUtils.isEmpty(mModel.keyWord) ? View.VISIBLE : View.GONE);
			requestFilterData();
			requestRetrieveData(true);
			StatisticsV5Helper.onEvent("domestic_hotel_search_route", "【NA酒店】搜索列表展示pv");
			initEvents();
		}
	}

	/**
	 * On a successful filter load, copies the filter model, builds the tabs and reveals the filter
	 * widget, which stays in its initial state until then.
	 */
	private DataChangedListener mFilterDataChangedListener = new DataChangedListener() {
		@Override
		public void DataStatusChanged(final RequestTask task, final int newStatus, int relativeID) {
			if (isFinishing()) {
				return;
			}
			if (task == null) {
				return;
			}
			switch (newStatus) {
			case LvyouData.DATA_SUCCESS:
				if (mHotelFilterData != null && mHotelFilterData.mFilter != null) {
					mHotelFilterModel = mHotelFilterData.mFilter;
					setupFilterData();
					mFilterWidget.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Caches must be rebuilt before the tags are built, since the dialog check and tag clicks read
	 * these maps.
	 */
	final void setupFilterData() {
		cacheFilters();
		List<FilterTag> tags = convertToFilterTag(mHotelFilterModel);
		if (tags != null && tags.size() > 0) {
			mFilterWidget.setupData(tags);
		}
	}

	/**
	 * Both maps are cleared first so a reload leaves no stale keys; with no filter model they stay
	 * empty, and checkTagSelUpdated then returns false.
	 */
	private void cacheFilters() {
		if (mEntireFilters == null) {
			mEntireFilters = new HashMap<String, List<FilterValue>>();
		}
		if (mFilterCheckeds == null) {
			mFilterCheckeds = new HashMap<String, Integer>();
		}
		mEntireFilters.clear();
		mFilterCheckeds.clear();

		if (mHotelFilterModel == null) {
			return;
		}
		List<FilterModel> entiredFilters = mHotelFilterModel.filters;
		if (entiredFilters != null && entiredFilters.size() > 0) {
			for (FilterModel filterModel : entiredFilters) {
				mEntireFilters.put(filterModel.key, filterModel.values);
				mFilterCheckeds.put(filterModel.key, 0);
			}
		}
	}

	/**
	 * Always returns three tabs in the order area, sort, more, even with no filter data; the
	 * "more" tab carries one placeholder item. Area items are labelled by value name and sort
	 * items by value desc, in the same order as their lists in mFilterValues.
	 */
	private List<FilterTag> convertToFilterTag(HotelFilterModel mHotelFilterModel) {
		List<FilterTag> tags = new ArrayList<FilterTag>();
		FilterTag tagArea = new FilterTag();
		tagArea.mName = getResources().getString(R.string.hotel_area_retrieve);
		tagArea.mTagType = 0;
		tagArea.mTags = new ArrayList<FilterTagItem>();
		FilterTag tagSort = new FilterTag();
		tagSort.mName = getResources().getString(R.string.hotel_sort_retrieve);
		tagSort.mTagType = 1;
		tagSort.mTags = new ArrayList<FilterTagItem>();
		FilterTag tagMore = new FilterTag();
		tagMore.mName = getResources().getString(R.string.filter_more);
		tagMore.mTagType = 2;
		tagMore.mTags = new ArrayList<FilterTagItem>();
		FilterTagItem defItem = new FilterTagItem();
		defItem.mName = getResources().getString(R.string.filter_more);
		tagMore.mTags.add(defItem);
		if (mHotelFilterModel != null){
			List<FilterModel> filterModels = mHotelFilterModel.filters;
			if (filterModels != null && filterModels.size() > 0) {
				// Iterates over a copy of the filter list rather than the model's own list.
				ArrayList<FilterModel> copyModels = new ArrayList<FilterModel>(filterModels);
				FilterTagItem subItem = null;
				for (FilterModel model : copyModels) {
					String key = model.key;
					if (("sort".equals(key) || "area".equals(key))) {
						List<FilterValue> values = model.values;
						mFilterValues.put(key, values);
						if (values != null && values.size() > 0) {
							for (FilterValue value : values) {
								subItem = new FilterTagItem();
								subItem.mKey = key;
								if ("area".equals(key)) {
									subItem.mName = value.name;
									tagArea.mTags.add(subItem);
								} else {
									subItem.mName = value.desc;
									tagSort.mTags.add(subItem);
								}
							}
						}
					}
				}
			}
		}
		
		tags.add(tagArea);
		tags.add(tagSort);
		tags.add(tagMore);
		return tags;
	}

	@Override
	public void onFilterChange(List<FilterTag> selected) {
	}

	@Override
	public void onFilterTabClick(FilterTag tab) {
	}

	/**
	 * The tag's index is looked up in the cached list for its key; an index past the end is
	 * ignored.
	 */
	@Override
	public void onFilterTagClick(FilterTagItem tagItem) {
		if (tagItem == null || mFilterValues == null) {
			return;
		}

		String key = tagItem.mKey;
		int position = tagItem.mIndex;

		List<FilterValue> list = mFilterValues.get(key);
		if (list != null && position < list.size()) {
			FilterValue value = list.get(position);
			refreshListWithTag(key, value);
		}
	}
	
	/**
	 * An area choice is stored in the model as the place section and a sort choice in the retrieve
	 * data; both restart the list from the first page. Other keys cause no request.
	 */
	private void refreshListWithTag(String key, FilterValue value) {
		if (StringUtils.isEmpty(key) || value == null) {
			return;
		}

		boolean shouldRequest = false;

		if ("area".equals(key)){
			mModel.placeSection = value.name;
			shouldRequest = true;
		} else if ("sort".equals(key)){
			mHotelRetrieveData.setSort_type(value.sortType);
			mHotelRetrieveData.setSort_by(value.sortBy);
			shouldRequest = true;
		}

		if (shouldRequest) { 
			requestRetrieveData(true);				
		}		
	}

	/**
	 * Hides both loading indicators on any outcome. On success with an empty page the list is
	 * cleared only for a fresh query, so a failed "load more" keeps the rows already shown.
	 */
	private DataChangedListener mHotelDataChangedListener = new DataChangedListener() {
		@Override
		public void DataStatusChanged(RequestTask task, int newStatus, int relativeID) {
			if (isFinishing()) {
				return;
			}
			
			showLoading(false);
			mFooter.setLoading(false);
			mFooter.showFooter(false);

			if (task != null && newStatus == LvyouData.DATA_SUCCESS) {
				if (mHotelRetrieveData.hotels != null) {
					initHeader(mHotelRetrieveData.desc);					
					if (mHotelRetrieveData.hotels.size() > 0) {
						if (isClear) {
							mHotelModels.clear();
						}
						mHotelModels.addAll(mHotelRetrieveData.hotels);
						mAdapter.notifyDataSetChanged();
					} else{
						if (isClear) {
							mHotelModels.clear();
							mAdapter.notifyDataSetChanged();
						}
						DialogUtils.getToast(HotelListActivity.this, "暂无搜索结果", false).show();
					}
				}
			} else if (mHotelModels.size() == 0) {
				// A failure view appears only when nothing is listed; a failed page load keeps
				// existing results visible.
				showFailedView();
			}
			isClear = false;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		LvStatistics.getInstance().logSrc(this, "hotel_list");		
	}

	@Override
	public void onBackPressed() {
		if (!mFilterWidget.isCollapsed()) {
			mFilterWidget.collapse();
			return;
		}
		super.onBackPressed();
	}
	
	private void initEvents(){
		mFilterWidget.setMoreCallback(new MoreTypeClickCallback() {
			@Override
			public void onClick() {
				showRetrieveDialog();
			}
		});
	}

	/**
	 * The filter request uses the model's sid and coordinates, which are fixed when the data
	 * object is first created.
	 */
	private void requestFilterData(){
		if(mHotelFilterData==null) {
			mHotelFilterData = new HotelFilterData(this, mModel.sid, mModel.x, mModel.y);
		}
		mHotelFilterData.registerDataChangedListener(mFilterDataChangedListener);
		mHotelFilterData.requestData();
	}

	/**
	 * Fresh queries start at offset 0; paging passes the number of rows already loaded as the
	 * offset.
	 */
	private void requestRetrieveData(boolean isclear) {
		this.isClear = isclear;
		if (mHotelRetrieveData == null) {
			mHotelRetrieveData = new HotelRetrieveData(this, mModel.sid, null);
			// Room defaults to "0" until the dialog sets a room value.
			mHotelRetrieveData.setRoom("0");
			mHotelRetrieveData.setX(mModel.x);
			mHotelRetrieveData.setY(mModel.y);
		}

		if (isclear) {
			mHotelRetrieveData.setPn(0);
		} else {
			// With 15 hotels loaded, the next page is requested with offset 15 and, by the page
			// size below, 15 rows.
			mHotelRetrieveData.setPn(mHotelModels.size());
		}

		// Keyword and dates are read from the model on every call, so edits to mModel take effect
		// on the next request.
		mHotelRetrieveData.setType(mModel.keyWord);
		
		mHotelRetrieveData.setFrom_data(mModel.getDateIn());
		mHotelRetrieveData.setEnd_data(mModel.getDateOut());
		
		// An empty place section leaves the previous section in the retrieve data.
		if (!TextUtils.isEmpty(mModel.placeSection))
			mHotelRetrieveData.setPl_place_section(mModel.placeSection);

		mHotelRetrieveData.setRn(15);
		mHotelRetrieveData.registerDataChangedListener(mHotelDataChangedListener);
		mHotelRetrieveData.requestData();
		// The full-screen spinner is shown only with an empty list; during paging the footer shows
		// progress instead.
		if (mHotelModels.size() == 0) {
			showLoading(true);
		}
	}

	/**
	 * Sets the strategy header text from the description in the latest response.
	 */
	final void initHeader(String desc) {
		mHotelDesc.setText(desc);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.iv_route:
			StatisticsV5Helper.onEvent("hotel_list_locate_icon","【NA酒店列表】地图ICON点击");
			showBubbleMap();
			break;
			// check-in / check-out date row
			case 2131624229:
			showCalendar();
			break;
			case R.id.keyword:
			case R.id.keyword_text:
				if (mModel != null) {
					SearchMoreActivity.startSearchMoreActivity(this, "hotel", mModel.sid, mModel.name, false,REQUEST_SEARCH);
				}
				break;
			case R.id.keyword_clear:
			// Clearing the keyword does not re-query; the next request sends the empty keyword.
			mKeyWord.setText("");
			mModel.keyWord = "";
			v.setVisibility(View.GONE);
			break;
			case R.id.hotel_strategy_header:
				Intent intent = new Intent(this,CordovaWebActivity.class);
				intent.putExtra("loadUrl", String.format("page/hotel/strategy/strategy.html?sid=%s",mModel.sid));
				intent.putExtra("apperance", 1);
				startActivityForResult(intent, REQUEST_STRATEGY);
				StatisticsV5Helper.onEvent("domestic_hotel_search_route", "【NA酒店】住宿攻略点击");
				break;
			default:
			break;
		}
	}

	private void showCalendar(){
		HotelCalendarDialog dateDialog = new HotelCalendarDialog(this,this, R.style.PoiDialog);
		dateDialog.show();
	}

	
	/**
	 * The dialog is built once, and only after filter data has arrived; before that the "more" tab
	 * does nothing. The earlier selection is applied each time it is shown.
	 */
	final void showRetrieveDialog() {
		if(!mFilterWidget.isCollapsed()){
			mFilterWidget.collapse();
		}
		if (mDialog == null && mHotelFilterData != null && mHotelFilterData.mFilter != null) {
			mDialog = new HotelRetrieveDialog(this, mHotelFilterData.mFilter, this, 2);
		}
		if (mDialog != null) {
			mDialog.applySelection(filterMap);
		}
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * Returns true as soon as any chosen value's position in its full list differs from the
	 * default index 0, so the "more" tab is drawn as checked. For example, picking the third sort
	 * value gives index 2, which differs from 0, so the result is true; a value missing from the
	 * list gives -1, which is also true.
	 */
	public boolean checkTagSelUpdated(HashMap<String, FilterValue> filterMap2) {
		boolean updated = false;
		if (filterMap2 == null || filterMap2.size() <= 0) {
			return false;
		}
		if(mEntireFilters.size() <= 0){ 
			return false;
		}
		Iterator<Entry<String, List<FilterValue>>> iterator = mEntireFilters.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, List<FilterValue>> next = iterator.next();
			String key = next.getKey();
			List<FilterValue> list = next.getValue();
			Iterator<Entry<String, FilterValue>> iterator2 = filterMap2.entrySet().iterator();
			while (iterator2.hasNext()) {
				Entry<String, FilterValue> next2 = iterator2.next();
				String key2 = next2.getKey();
				if (!StringUtils.isEmpty(key) && key.equals(key2)) {
					int indexOfCur = list.indexOf(next2.getValue());
					int indexOfDef = mFilterCheckeds.get(key);
					updated = (indexOfCur != indexOfDef) ? true : false;
					if(updated == true){
						return updated;
					}
				}
			}
		}
		return updated;
	}

	@Override
	public void onDialogDismiss(HashMap<String, FilterValue> selectedmap) {
		if (selectedmap != null) {
			filterMap.clear();
			filterMap = (HashMap<String, FilterValue>) selectedmap.clone();
			FilterValue valueSort = selectedmap.get("sort");
			FilterValue valuePrice = selectedmap.get("price");
			FilterValue valueRoom = selectedmap.get("room");
			FilterValue valueLevel = selectedmap.get("level");
			FilterValue valueArea = selectedmap.get("area");
			
			if(valueSort != null){
				mHotelRetrieveData.setSort_type(valueSort.sortType);
				mHotelRetrieveData.setSort_by(valueSort.sortBy);
			}
			
			if(valuePrice != null){
				mHotelRetrieveData.setPl_price_section(valuePrice.value);
			}

			if(valueLevel != null){
				mHotelRetrieveData.setLevels(valueLevel.value);
			}

			if(valueRoom != null){
				mHotelRetrieveData.setRoom(valueRoom.value);
			}
			
			if(valueArea != null){
				mModel.placeSection = valueArea.name;
			}
			
			requestRetrieveData(true);
			
			// The tab's checked look is updated only when the filter widget is visible.
			boolean checked = checkTagSelUpdated(selectedmap);
			if (mFilterWidget.getVisibility() == View.VISIBLE) {
				mFilterWidget.setTabViewChecked(checked);				
			}
		}
	}

	/**
	 * Compares the adapter row count with the server total from the last response and shows or
	 * hides the footer to match.
	 */
	private boolean checkMore() {
		boolean more = mAdapter.getCount() < mHotelRetrieveData.total ? true : false;

		if (more) {
			mFooter.showFooter(true);
		} else {
			mFooter.showFooter(false);
		}
		return more;
	}

	/**
	 * Marks the footer as loading before the request so onScroll does not start another page at
	 * the same time.
	 */
	private void loadMore() {
		if (checkMore()) {
			mFooter.setLoading(true);
			requestRetrieveData(false);
		}
	}

	@Override
	public void selectCalendar(long dateIn, long dateOut) {
		mModel.setIn(dateIn);
		mModel.setOut(dateOut);
		requestRetrieveData(true);
		updateDateView();
	}

	private void updateDateView(){
		// Dates below 100, or a check-out before check-in, fall back to a stay from now until one
		// day later: now plus 86400000 ms (24 hours) minus 1 ms.
		if (mModel.getIn() < 100 || mModel.getOut() < 100 || mModel.getOut() < mModel.getIn()) {
			long now = System.currentTimeMillis();
			mModel.setIn(now);
			mModel.setOut(now + 86400000L -1);
		}
		
		mDateIn.setText("住:" + mModel.getDateIn());
		mDateOut.setText("离:" + mModel.getDateOut());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Pages in more hotels when the last row, the footer, becomes visible, the list holds more
		// than just the footer, the network is up and no page is already loading.
		if (totalItemCount > mListView.getFooterViewsCount() &&
				(firstVisibleItem + visibleItemCount == totalItemCount ) &&
				NetClient.isNetworkConnected() && !mFooter.isLoading()) {
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Does nothing with an empty list; otherwise opens the shared map with one bubble per hotel
	 * that has usable coordinates, and taps go to PoiDetailActivity.
	 */
	public void showBubbleMap() {
		if(mHotelModels.size() == 0){
			return;
		}
		ArrayList<BubbleItem> bubbles = toBubbleItems(mHotelModels,mModel.sid);
		if (bubbles == null) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("bubbleitems", bubbles);
		intent.putExtra("intent_marker_type", 3);
		intent.putExtra("activitytitle", "酒店");
		intent.putExtra("intent_poi_type", 3);
		
		intent.putExtra("targetclass", PoiDetailActivity.class);
		intent.putExtra("target_intent_data_key", "intent_data_parameters");
		intent.setClass(this, CommonMapActivity.class);
		startActivity(intent);
		RaiderTracer.addStepIfOnTrace();
	}

	public ArrayList<BubbleItem> toBubbleItems(List<HotelModel> mAdapterData, String sid) {

		// Returns null for empty input, which showBubbleMap treats as nothing to show.
		if (mAdapterData == null || mAdapterData.size() <= 0)
			return null;

		ArrayList<BubbleItem> result = new ArrayList<BubbleItem>();
		for (int i = 0; i < mAdapterData.size(); ++i) {
			HotelModel model = mAdapterData.get(i);
			// Skips hotels with no name, or with either coordinate within 0.001 of zero.
			if (model == null || Math.abs(model.point_x) <= 0.001 || Math.abs(model.point_y) <= 0.001
					|| SafeUtils.safeStringEmpty(model.hotel_name)) {
				continue;
			}

			BubbleItem item = new BubbleItem();
			// The model's point_y is used as latitude and point_x as longitude.
			item.lat = model.point_y;
			item.lng = model.point_x;
			item.name = model.hotel_name;
			item.pic_url = model.pic;
			item.desc = model.short_comm;
			item.overall_rating = SafeUtils.safeString2double(model.comment_score);
			item.price = model.price;
			item.address = model.hotel_address;
			item.commentCount = model.comment_count;
			item.data = new PoiDetailActivity.Parameters(model.uid,null,sid,true);
			result.add(item);
		}

		return result;
	}

	@Override
	public void finish() {
		Intent b = new Intent();
		b.putExtra("data", mModel.keyWord);
		b.putExtra("dateIn", mModel.getIn());
		b.putExtra("dateOut", mModel.getOut());			
		setResult(RESULT_OK, b);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {			
			 if (requestCode == REQUEST_SEARCH) {				
				if (data.getSerializableExtra("data") != null) {
					HotelReserveModel model = (HotelReserveModel) data.getSerializableExtra("data");
					if(model != null){
						mModel.keyWord = model.keyWord;
						if (!SafeUtils.safeStringEmpty(model.keyWord)) {
							mKeyWord.setText(mModel.keyWord);
							mClearView.setVisibility(View.VISIBLE);
							requestRetrieveData(true);
						}
					}
				}
			}
			if (requestCode == REQUEST_STRATEGY) {
				String key = data.getStringExtra("value");
					if(!TextUtils.isEmpty(key)){
					mModel.placeSection = key;
					requestRetrieveData(true);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (mHotelFilterData != null) {
			mHotelFilterData.cancelCurrentTask();
			mHotelFilterData.unregisterDataChangedListener(mFilterDataChangedListener);
		}

		if (mHotelRetrieveData != null) {
			mHotelRetrieveData.cancelCurrentTask();
			mHotelRetrieveData.unregisterDataChangedListener(mHotelDataChangedListener);
		}

		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("reserve_model", mModel);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Switches the shared tips layout between the loading tip and hidden.
	 */
	final void showLoading(boolean show) {
		if (mFriendlyTipsLayout == null) {
			return;
		}

		if (show) {
			mFriendlyTipsLayout.showTip(TIP.TIP_LOADING);
		} else {
			mFriendlyTipsLayout.hideTip();
		}
	}

	/**
	 * Shows a no-network tip when offline, otherwise a load-failed tip; both give a reload action
	 * that calls reLoad.
	 */
	final void showFailedView() {
		if (mFriendlyTipsLayout == null) {
			return;
		}
		if(!NetworkUtils.isNetworkConnected(this)){
			mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
		}else {
			mFriendlyTipsLayout.showTip(TIP.TIP_LOAD_DATA_FAILED, true);
		}
	}

	@Override
	public void reLoad() {
		if (mFriendlyTipsLayout == null) {
			return;
		}

		if (!NetworkUtils.isNetworkConnected(this, true)) {
			mFriendlyTipsLayout.showTip(TIP.TIP_NETWORK_NOT_AVAILABLE, true);
		} else {
			requestFilterData();
			requestRetrieveData(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int pos = (int)id;
		if (pos >= 0) {
			HotelModel data = (HotelModel) mAdapter.getItem(pos);
			PoiDetailActivity.startPoiActivity(this, data.uid, null, null, true,mModel.getIn(),mModel.getOut());
			StatisticsV5Helper.onEvent("domestic_hotel_search_route","【NA酒店】搜索条目点击");
		}
	}
}
