/*
 * Lets the user pick airport and train-station stops for one city and hands them back to the
 * caller as trip items. A two-page ViewPager hosts one TrafficStationFragment per station type,
 * and each fragment gets the shared StationMessageHandler, which adds or removes stations in
 * mTrafficStationList and refreshes the finish button count. A row of tab buttons, built from the
 * adapter's page titles, mirrors the current page. Choosing another city clears the selection and
 * replaces the adapter. Pressing finish converts any selection into TripItem objects, sets them as
 * the result and closes.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.fragment.TrafficStationFragment;
import com.baidu.travel.model.ALevelCityModel.ALevelCity;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.model.TravelPlanStationList.TravelPlanStation;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.view.DepthPageTransformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlanAddTrafficStationActicity extends BaseActivity implements OnPageChangeListener, OnClickListener {

	private static final String KEY_SNAME = "sname";
	private static final String KEY_PLAN_CITY_LIST = "cities";
	private static final String KEY_SID = "sid";
	private static final String KEY_IS_CHINA = "isChina";

	/**
	 * Request code for the city picker; onActivityResult handles only this code.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 1;
	public static final String RESULT_KEY_TRIPITEMS = "trip_items";
	
	/**
	 * The msg.what values StationMessageHandler switches on.
	 */
	public static final int ADD_STATION = 1;
	public static final int REMOVE_STATION = 2;
	public static final int DATA_READY = 3;
	public static final int DATA_ERROR = 4;

	/**
	 * The order of these titles fixes the page count and, through getItem, the station type each
	 * page loads.
	 */
	String[] titles = {"机场", "火车站"};
	LinearLayout mTabHost;
	ViewPager mViewPager;
	private TextView mTitle;
	TextView mBtnFinish;
	private String mSid;
	private String mSname;
	private List<CityInfo> mPlanCityList;
	private TrafficStationrAdapter mAdapter;
	/**
	 * Holds the selected stations as Object because they arrive as Message.obj; getSelectedItems
	 * casts each one back to TravelPlanStation.
	 */
	ArrayList<Object> mTrafficStationList = new ArrayList<Object>();
	Handler mHandler = new StationMessageHandler(this);
	boolean mIsChina;

	/**
	 * Packs the city id, name, domestic flag and plan city list into the extras that onCreate
	 * reads. The caller receives the chosen stations in onActivityResult under
	 * RESULT_KEY_TRIPITEMS with RESULT_OK.
	 */
	public static void startActivityForResult(Activity activity, int requestCode, String cityID, String cityName, boolean ischina, List<CityInfo> list) {
		Intent startActivity = new Intent(activity, PlanAddTrafficStationActicity.class);
		startActivity.putExtra(KEY_SID, cityID);
		startActivity.putExtra(KEY_SNAME, cityName);
		startActivity.putExtra(KEY_IS_CHINA, ischina);
		startActivity.putExtra(KEY_PLAN_CITY_LIST, (Serializable)list);
		activity.startActivityForResult(startActivity, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an intent, mSid and mSname stay null and mIsChina stays false.
		if (intent != null) {
			mSid = intent.getStringExtra(KEY_SID);
			mSname = intent.getStringExtra(KEY_SNAME);
			mIsChina = intent.getBooleanExtra(KEY_IS_CHINA, false);
			mPlanCityList = (List<CityInfo>)intent.getSerializableExtra(KEY_PLAN_CITY_LIST);
		}
		setContentView(R.layout.activity_plan_traffic_station_list);
		mTabHost = (LinearLayout) findViewById(R.id.tabs_container);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTitle = (TextView) findViewById(R.id.actvity_title);
		mBtnFinish = (TextView) findViewById(R.id.btn_plandetailpoi_done);
		findViewById(R.id.btn_commonmap_city).setOnClickListener(this);
		findViewById(R.id.btn_allpois_map).setOnClickListener(this);
		mBtnFinish.setOnClickListener(this);
		mTitle.setText(mSname);
		mViewPager.setOnPageChangeListener(this);
		mAdapter = new TrafficStationrAdapter(this, getSupportFragmentManager(), mSid);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		// Tabs must be built after setAdapter, because setupTabs reads the page count and titles
		// from the pager's adapter.
		setupTabs();
		// Highlights the current page's tab directly, so one tab is selected before any page
		// change happens.
		onPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsV5Helper.onEvent("adjust_plan_page", "添加交通站点页pv");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or a missing intent is ignored, and the current city and selection
		// are kept.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_CITY:
				ALevelCity city = (ALevelCity)data.getSerializableExtra("city");
				onCityChanged(city.sid, city.sname);
				break;
			}
		}
	}

	/**
	 * Reloads both pages for another city. The selection is cleared first because the old city's
	 * stations no longer apply, which drops the button count to 0. A fresh adapter replaces the
	 * old one because each adapter fixes its sid at construction; the tabs are then rebuilt and
	 * the current tab is reselected. An empty name leaves the previous title in place.
	 */
	private void onCityChanged(String newCityId, String newCityName) {
		if (!TextUtils.isEmpty(newCityName)) {
			mTitle.setText(newCityName);
		}
		mTrafficStationList.clear();
		showFinishNum();
		mAdapter = new TrafficStationrAdapter(this, getSupportFragmentManager(), newCityId);
		mViewPager.setAdapter(mAdapter);
		setupTabs();
		onPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int pos) {
		// With getTabSplit returning null, mTabHost holds exactly one child per page, so pos
		// indexes the tabs directly. An out-of-range pos changes nothing.
		int childcount = mTabHost.getChildCount();
		if (pos < 0 || pos >= childcount) {
			return;
		}
		for (int j = 0; j < childcount; ++j) {
			View child = mTabHost.getChildAt(j);
			if (j != pos) {
				child.setSelected(false);
			} else {
				child.setSelected(true);
			}
		}
	}
	
	/**
	 * Reads the page index that getTab stores as the tab's tag and switches the pager to that page
	 * without animation.
	 */
	static class TabClickListener implements OnClickListener {
		final PlanAddTrafficStationActicity activity;
		
		TabClickListener(PlanAddTrafficStationActicity acticity){
			this.activity = acticity;
		}

		@Override
		public void onClick(View v) {
			Integer pos = (Integer)v.getTag();
			int j = activity.mTabHost.getChildCount();
			// A null tag, or an index outside the tab count, is ignored.
			if (pos != null && pos.intValue() >= 0 && pos.intValue() < j) {
				activity.mViewPager.setCurrentItem(pos.intValue(), false);
			}
		}
		
	}

	/**
	 * Creates one fragment per title for the city id given at construction. It also tracks the
	 * fragments currently attached, so the activity can read the data of the page in view.
	 */
	public static class TrafficStationrAdapter extends FragmentStatePagerAdapter {
		
		final PlanAddTrafficStationActicity activity;
		private SparseArray<TrafficStationFragment> sparseArray = new SparseArray<TrafficStationFragment>();
		private String sid;
		
		public TrafficStationrAdapter(PlanAddTrafficStationActicity acticity, FragmentManager fm, String sid) {
			super(fm);
			this.activity = acticity;
			this.sid = sid;
		}
		
		/**
		 * Returns null when no live fragment exists at that position. Entries are added in
		 * instantiateItem and dropped in destroyItem.
		 */
		public TrafficStationFragment getFragment(int position) {
			return sparseArray.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// station type: 1 airport, 2 train station, 0 otherwise
			int type = 0;
			// The type comes from the title text, so renaming or reordering titles changes what
			// each page loads; an unknown title gives type 0. For example, position 1 gives the
			// second title and type 2.
			String result = (String)getPageTitle(position);
			if ("机场".equals(result)) {
				type = 1;
			} else if ("火车站".equals(result)) {
				type = 2;
			}
			TrafficStationFragment fragment = TrafficStationFragment.newInstance(sid, String.valueOf(type), activity.mIsChina);
			fragment.setHandler(activity.mHandler);
			sparseArray.append(position, fragment);
			return fragment;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns either a fragment the FragmentManager restored or a new one from
			// getItem. Setting the handler and the map entry again here covers restored fragments,
			// which getItem never sees.
			Object item = super.instantiateItem(container, position);
			if (item instanceof TrafficStationFragment) {
				TrafficStationFragment fragment = (TrafficStationFragment) item;
				fragment.setHandler(activity.mHandler);
				sparseArray.put(position, fragment);
			}
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Keeps getFragment from returning a fragment that has been torn down.
			sparseArray.remove(position);
		}

		@Override
		public int getCount() {
			return activity.titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return activity.titles[position];
		}

	}

	@Override
	public void onClick(View vw) {
		switch (vw.getId()) {
		case R.id.btn_commonmap_city:
			PlanDetailSelectCityActivity.startForResult(this, mPlanCityList, REQUEST_CODE_SELECT_CITY);
			break;
		case R.id.btn_allpois_map:
			// Shows the stations of the page in view on a map; nothing opens when that page has no
			// stations.
			int index = mViewPager.getCurrentItem();
			TrafficStationFragment fragment = mAdapter.getFragment(index);
			List<TravelPlanStation> data = fragment.getData();
			if (data != null && data.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("bubbleitems", toBubbles(data));
				intent.putExtra("intent_marker_type", 6);
				intent.putExtra("activitytitle", "交通站点");
				intent.putExtra("intent_poi_type", 5);
				intent.putExtra("ischina", mIsChina);
				intent.putExtra("targetclass", PoiDetailActivity.class);
				intent.putExtra("target_intent_data_key", "intent_data_parameters");
				intent.setClass(this, CommonMapActivity.class);
				startActivity(intent);
			}
			StatisticsV5Helper.onEvent("adjust_plan_page", "交通站点地图点击量");
			break;
		case R.id.btn_plandetailpoi_done:
			// With no selection, no result is set, so the caller gets the default cancelled
			// result; the activity closes either way.
			if (mTrafficStationList != null && mTrafficStationList.size() > 0) {
				Intent intent = new Intent();
				ArrayList<TripItem> tripItems = getSelectedItems();
				intent.putExtra(RESULT_KEY_TRIPITEMS, tripItems);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}
	}
	
	/**
	 * Converts the selected stations into TripItem objects of type 4, in the order they were
	 * added, skipping null entries. It returns null only when the list itself is null; an empty
	 * selection yields an empty list.
	 */
	public ArrayList<TripItem> getSelectedItems() {
		ArrayList<TripItem> tripItems = null;
		if (mTrafficStationList == null) {
			return tripItems;
		}
		tripItems = new ArrayList<TripItem>();
		for (Object o : mTrafficStationList) {
			if (o != null) {
				TravelPlanStation station = (TravelPlanStation)o;
				if (station == null) {
					continue;
				}
				TripItem tripItem = new TripItem();
				tripItem.type = 4;
				tripItem.name = station.name;
				tripItem.xid = station.xid;
				tripItem.id_type = station.id_type;
				// Concatenating with an empty string turns the number into text, so 116.4 becomes
				// "116.4".
				tripItem.map_x = "" + station.map_x;
				tripItem.map_y = "" + station.map_y;
				tripItems.add(tripItem);
			}
		}
		return tripItems;
	}
	
	/**
	 * Returns null for null input; otherwise returns one bubble per usable station.
	 */
	public ArrayList<BubbleItem> toBubbles(List<TravelPlanStation> ps) {
		if (ps == null) {
			return null;
		}
		ArrayList<BubbleItem> bubbles = new ArrayList<BubbleItem>();
		for (TravelPlanStation mPoi : ps) {
			if (mPoi != null) {
				// Skips any station with either coordinate within 0.001 of zero; for example, a
				// map_x of 0.0005 is skipped.
				if (Math.abs(mPoi.map_x) <= 0.001 || Math.abs(mPoi.map_y) <= 0.001) {
					continue;
				}
				BubbleItem bubble = new BubbleItem();
				bubble.name = mPoi.name;
				bubble.desc = mPoi.desc;
				// map_y supplies the latitude and map_x the longitude.
				bubble.lat = mPoi.map_y;
				bubble.lng = mPoi.map_x;	
				// The xid goes into the first or second Parameters slot depending on the data
				// source. A station from neither source still gets a bubble, but with no data.
				if (mPoi.isBaiduMapData()) {
					bubble.data = new PoiDetailActivity.Parameters(mPoi.xid, null, null, true);
				} else if (mPoi.isLvyouData()) {
					bubble.data = new PoiDetailActivity.Parameters(null, mPoi.xid, null, true);
				}
				bubbles.add(bubble);
			}
		}
		return bubbles;
	}
	
	/**
	 * Runs after every selection change and shows the button again even if DATA_ERROR hid it. The
	 * format string receives the selected count: three stations give 3, and an empty or null list
	 * gives 0.
	 */
	final void showFinishNum() {
		mBtnFinish.setVisibility(View.VISIBLE);
		if (mTrafficStationList != null && mTrafficStationList.size() > 0) {
			mBtnFinish.setText(String.format(getString(R.string.poi_fake_input_done_hotel), mTrafficStationList.size()));
		} else {
			mBtnFinish.setText(String.format(getString(R.string.poi_fake_input_done_hotel), 0));
		}
	}
	
	/**
	 * Rebuilds the tab row from the pager's adapter: one tab per page, with a divider between
	 * neighbours whenever getTabSplit returns a view. Two titles give two tabs and no divider.
	 */
	private void setupTabs() {
		mTabHost.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter != null) {
			int count = adapter.getCount();
			if (count > 0) {
				for (int i = 0; i < count; ++i) {
					CharSequence title = adapter.getPageTitle(i);
					mTabHost.addView(getTab(mTabHost, title, i));
					// The check i < count - 1 keeps a divider from being added after the last tab.
					if (mTabHost.getChildCount() > 0 && i < count - 1) {
						View split = getTabSplit();
						if (split != null) {
							mTabHost.addView(split);
						}
					}
				}
			}
		}		
	}
	
	protected View getTab(ViewGroup tabHost, CharSequence title, int position) {
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) tabHost.getContext().getSystemService(inflater);
		// The tab row is passed only for layout params; setupTabs does the attaching.
		Button button = (Button) li.inflate(R.layout.tab_button, tabHost, false);
		button.setText(title);
		// The tag holds the page index that TabClickListener reads back.
		button.setTag(Integer.valueOf(position));
		button.setOnClickListener(new TabClickListener(this));
		return button;
	}
	
	/**
	 * Returning null means no dividers, which keeps tab indices equal to page indices in
	 * onPageSelected.
	 */
	protected View getTabSplit() {
		return null;
	}

}
