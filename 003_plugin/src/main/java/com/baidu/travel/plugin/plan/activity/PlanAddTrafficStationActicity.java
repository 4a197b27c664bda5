/*
 * Lets the user pick airports and train stations for one city and return them to the caller as
 * trip items. A ViewPager shows one TrafficStationFragment per title: airports use category 1 and
 * train stations category 2. Each fragment gets mHandler and posts ADD_STATION, REMOVE_STATION,
 * DATA_READY and DATA_ERROR messages. The handler keeps mTrafficStationList in step with those
 * messages and refreshes the count on the finish button. Choosing another city clears the
 * selection and builds a new adapter for the new sid. Finishing converts the collected stations to
 * trip items of type 4, and the locate button shows the current tab's stations on a map.
 */
package com.baidu.travel.plugin.plan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.activity.PlanDetailSelectCityActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.model.ALevelCityModel;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.TravelPlanStationList;
import com.baidu.travel.plugin.plan.PluginUtil;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.plugin.plan.fragment.TrafficStationFragment;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.map.BubbleItem;
import com.baidu.travel.ui.map.CommonMapActivity;
import com.baidu.travel.view.DepthPageTransformer;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加机场和车站
 */
public class PlanAddTrafficStationActicity extends DLBasePluginFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * isChina
	 */
	private static final String KEY_IS_CHINA = "isChina";
	/**
	 * sname
	 */
	private static final String KEY_SNAME = "sname";
	/**
	 * sid
	 */
	private static final String KEY_SID = "sid";
	/**
	 * cities
	 */
	private static final String KEY_PLAN_CITY_LIST = "cities";
	/**
	 * 数据准备完毕
	 */
	public static final int DATA_READY = 3;
	/**
	 * 数据错误
	 */
	public static final int DATA_ERROR = 4;
	/**
	 * Message codes sent by the fragments to mHandler; the selected station object travels in
	 * msg.obj.
	 */
	public static final int ADD_STATION = 1;
	public static final int REMOVE_STATION = 2;
	public static final String RESULT_KEY_TRIPITEMS = "trip_items";
	/**
	 * 切换城市的请求码
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 1;

	private LinearLayout mTabHost;
	private ViewPager mViewPager;
	private TrafficStationrAdapter mAdapter;
	/**
	 * The page count and each page's category both come from these titles; getItem matches the
	 * exact strings to choose the category.
	 */
	private String[] titles = { "机场", "火车站" };
	private String mSname;
	private String mSid;
	/**
	 * 是否是国内城市
	 */
	private boolean mIsChina;
	/**
	 * Holds the selected stations in the order they were added. The handler keeps it free of
	 * duplicates by equals.
	 */
	private ArrayList<Object> mTrafficStationList = new ArrayList<>();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			case  ADD_STATION:
				// A repeated add of an equal station is ignored, and removing an unselected one
				// does nothing. Either way, the count label is refreshed.
				if(obj != null && !mTrafficStationList.contains(obj)){
					mTrafficStationList.add(obj);
				}
				showFinishNum();
				break;
			case REMOVE_STATION:
				if(obj != null && mTrafficStationList.contains(obj)){
					mTrafficStationList.remove(obj);
				}
				showFinishNum();
				break;

			case DATA_READY:
				mBtnFinish.setVisibility(View.VISIBLE);
				showFinishNum();
				break;
			case DATA_ERROR:
				// showFinishNum always makes the button visible again, so any later add, remove or
				// ready message undoes this hide.
				mBtnFinish.setVisibility(View.GONE);
				break;
			}
		}
	};
	private TextView mTitle;
	private TextView mBtnFinish;
	private List<PlanDetail.CityInfo> mPlanCityList;

	public static void startActivityForResult(Activity context, int reqCode, String sid, String sname,
			boolean isChina, List<PlanDetail.CityInfo> planCityList) {
		DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", PlanAddTrafficStationActicity.class);
		intent.putExtra(KEY_SID, sid);
		intent.putExtra(KEY_SNAME, sname);
		intent.putExtra(KEY_IS_CHINA, isChina);
		intent.putExtra(KEY_PLAN_CITY_LIST, PluginUtil.listToJson(planCityList));
		DLPluginManager.getInstance(context).startPluginActivityForResult(context, intent, reqCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			this.mSid = intent.getStringExtra(KEY_SID);
			this.mSname = intent.getStringExtra(KEY_SNAME);
			this.mIsChina = intent.getBooleanExtra(KEY_IS_CHINA, false);
			mPlanCityList = PluginUtil.jsonToList(intent.getStringExtra(KEY_PLAN_CITY_LIST), PlanDetail.CityInfo.class);
		}
		setContentView(R.layout.activity_plan_add_traffic_poi);
		mTabHost = (LinearLayout) findViewById(R.id.top_tab_bar);
		mViewPager = (ViewPager) findViewById(R.id.content_pager);
		mTitle = (TextView) findViewById(R.id.title);
		mBtnFinish = (TextView) findViewById(R.id.finish);
		// 标题栏先显示城市名称 后面切换城市 显示城市名称
		findViewById(R.id.layout_city).setOnClickListener(PlanAddTrafficStationActicity.this);
		findViewById(R.id.btn_locate).setOnClickListener(PlanAddTrafficStationActicity.this);
		mBtnFinish.setOnClickListener(PlanAddTrafficStationActicity.this);
		mTitle.setText(mSname);
		mViewPager.setOnPageChangeListener(this);
		mAdapter = new TrafficStationrAdapter(getSupportFragmentManager(), this.mSid);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setPageTransformer(true, new DepthPageTransformer());
		setupTabs();
		// Called by hand so the first tab is highlighted at start, since setting the adapter does
		// not report the initial page.
		onPageSelected(mViewPager.getCurrentItem());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsV5Helper.onEvent("adjust_plan_page", "添加交通站点页pv");
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		int childCount = mTabHost.getChildCount();
		// The page index is used directly as a child index of the tab bar. This matches only while
		// no split views sit between tabs, which holds because getTabSplit returns null.
		if (position >= 0 && position < childCount) {
			for (int i = 0; i < childCount; i++) {
				View child = mTabHost.getChildAt(i);
				if (i != position) {
					child.setSelected(false);
				} else {
					child.setSelected(true);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_SELECT_CITY) {
				ALevelCityModel.ALevelCity selected = (ALevelCityModel.ALevelCity) data.getSerializableExtra("city");
				// Only the sid and name of the chosen city are used; mIsChina and the plan city
				// list stay as they were.
				onCityChanged(selected.sid, selected.sname);
			}
		}

	}

	/**
	 * 城市发生改变的情况下对收集的数据进行处理
	 */
	private void onCityChanged(String sid, String sname) {
		// 刷新机场和火车站必须要集合sid和sname 所以都需要重置了TrafficStationrAdapter
		if (!TextUtils.isEmpty(sname)) {
			mTitle.setText(sname);
		}
		// The selection is cleared before the fragments are replaced, because stations from the
		// old city must not be returned with the new one.
		mTrafficStationList.clear();
		showFinishNum();
		mAdapter = new TrafficStationrAdapter(getSupportFragmentManager(), sid);
		mViewPager.setAdapter(mAdapter);
		setupTabs();
		onPageSelected(mViewPager.getCurrentItem());
	}

	public class TrafficStationrAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keeps live fragments by page index so the locate button can read the current page's
		 * data. Entries are added when a page is created or restored and dropped when it is
		 * destroyed.
		 */
		private SparseArray<TrafficStationFragment> sparseArray = new SparseArray<>();
		private String sid;

		public TrafficStationrAdapter(FragmentManager fm, String sid) {
			super(fm);
			this.sid = sid;
		}

		public TrafficStationFragment getFragment(int position) {
			return sparseArray.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			// A title matching neither string leaves category 0.
			int category = 0;
			if ("机场".equals(getPageTitle(position))) {
				category = 1;
			} else if ("火车站".equals(getPageTitle(position))) {
				category = 2;
			}
			TrafficStationFragment trafficStationFragment = TrafficStationFragment.newInstance(sid,
					String.valueOf(category), mIsChina);
			trafficStationFragment.setHandler(mHandler);
			sparseArray.append(position, trafficStationFragment);
			return trafficStationFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			if (item instanceof TrafficStationFragment) {
				// Fragments restored after recreation do not pass through getItem.
				((TrafficStationFragment) item).setHandler(mHandler);
				sparseArray.put(position, (TrafficStationFragment) item);
			}
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			sparseArray.remove(position);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			// Selected stations are returned only when at least one exists. Otherwise the screen
			// closes without setting a result.
			if (!(mTrafficStationList == null || mTrafficStationList.size() <= 0)) {
				Intent intent = new Intent();
				intent.putExtra(RESULT_KEY_TRIPITEMS, getSelectedItems());
				that.setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.btn_locate:
			int currentItem = mViewPager.getCurrentItem();
			// The fragment is looked up in the adapter's cache of live pages, so this relies on
			// the current page having been instantiated.
			TrafficStationFragment fragment = mAdapter.getFragment(currentItem);
			List<TravelPlanStationList.TravelPlanStation> list = fragment.getData();
			if (list != null && list.size() > 0) {
				Intent intent = new Intent();
				ArrayList<BubbleItem> arrayList = toBubbles(list);
				intent.putExtra("bubbleitems", arrayList);
				intent.putExtra("intent_marker_type", 6);
				intent.putExtra("activitytitle", "交通站点");
				intent.putExtra("intent_poi_type", 5);
				intent.putExtra("ischina", mIsChina);
				intent.putExtra("targetclass", PoiDetailActivity.class);
				intent.putExtra("target_intent_data_key", "intent_data_parameters");
				intent.setClass(that, CommonMapActivity.class);
				that.startActivity(intent);
			}
			// The statistic is recorded even when the map is not opened because the page has no
			// stations.
			StatisticsV5Helper.onEvent("adjust_plan_page", "交通站点地图点击量");
			break;

		case R.id.layout_city:
			PlanDetailSelectCityActivity.startForResult(that, mPlanCityList, REQUEST_CODE_SELECT_CITY);
			break;
		default:
			break;
		}

	}

	/**
	 * Each selection is cast to TravelPlanStation and copied into a trip item of type 4.
	 * Coordinates become strings by concatenation, so 116.4 becomes "116.4".
	 */
	public ArrayList<PlanDetail.DayItem.TripItem> getSelectedItems() {
		if (mTrafficStationList == null) {
			return null;
		}
		ArrayList<PlanDetail.DayItem.TripItem> items = new ArrayList<>();
		for (Object o : mTrafficStationList) {
			if (o == null) {
				continue;
			}
			TravelPlanStationList.TravelPlanStation station = (TravelPlanStationList.TravelPlanStation) o;
			if (station != null) {
				PlanDetail.DayItem.TripItem item = new PlanDetail.DayItem.TripItem();
				item.type = 4;
				item.name = station.name;
				item.xid = station.xid;
				item.id_type = station.id_type;
				item.map_x = "" + station.map_x;
				item.map_y = "" + station.map_y;
				items.add(item);
			}
		}

		return items;
	}

	public ArrayList<BubbleItem> toBubbles(List<TravelPlanStationList.TravelPlanStation> trafficStationList) {
		if (trafficStationList == null) {
			return null;
		}
		ArrayList<BubbleItem> items = new ArrayList<BubbleItem>();
		for (TravelPlanStationList.TravelPlanStation station : trafficStationList) {
			// Stations with either coordinate within 0.001 of zero are treated as having no
			// position and left off the map.
			if (station == null || Math.abs(station.map_x) <= 0.001 || Math.abs(station.map_y) <= 0.001) {
				continue;
			}
			BubbleItem item = new BubbleItem();
			item.name = station.name;
			item.desc = station.desc;
			// map_y is used as latitude and map_x as longitude.
			item.lat = station.map_y;
			item.lng = station.map_x;
			// The station id goes into the first slot of the detail parameters for map-sourced
			// data and the second for the other source. A station of neither kind gets a bubble
			// with no detail data.
			if (station.isBaiduMapData()) {
				item.data = new PoiDetailActivity.Parameters(station.xid, null, null, true);
			} else if (station.isLvyouData()) {
				item.data = new PoiDetailActivity.Parameters(null, station.xid, null, true);
			}
			items.add(item);
		}
		return items;
	}

	private void showFinishNum() {
		mBtnFinish.setVisibility(View.VISIBLE);
		if (mTrafficStationList != null && mTrafficStationList.size() > 0) {
			// For example, three selected stations fill the finish_count format with 3; an empty
			// list fills it with 0.
			mBtnFinish.setText(String.format(getString(R.string.finish_count), mTrafficStationList.size()));
		} else {
			mBtnFinish.setText(String.format(getString(R.string.finish_count), 0));
		}
	}

	private void setupTabs() {
		
		// Clearing first lets onCityChanged call this again without doubling the tabs.
		mTabHost.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return;
		}

		int count = adapter.getCount();
		if (count <= 0) {
			return;
		}

		for (int i = 0; i < count; i++) {
			CharSequence tabText = adapter.getPageTitle(i);
			View tab = getTab(mTabHost, tabText, i);
			mTabHost.addView(tab);
			// A divider goes between tabs but never after the last one, and only when getTabSplit
			// supplies a view.
			if (mTabHost.getChildCount() > 0 && i < count - 1) {
				View split = getTabSplit();
				if (split != null) {
					mTabHost.addView(split);
				}
			}
		}
	}

	protected View getTab(final ViewGroup parent, CharSequence text, int index) {
		LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Button tab = (Button) inflater.inflate(R.layout.top_tab_bar_item, parent, false);
		tab.setText(text);
		// The page index is stored as the tag so one shared click handler can switch to the right
		// page. The bounds check against the child count skips tags out of range.
		tab.setTag(index);
		tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer tag = (Integer) v.getTag();
				int count = mTabHost.getChildCount();
				if (tag != null && tag >= 0 && tag < count) {
					mViewPager.setCurrentItem(tag, false);
				}
			}
		});
		return tab;
	}

	protected View getTabSplit() {
		return null;
	}

}
