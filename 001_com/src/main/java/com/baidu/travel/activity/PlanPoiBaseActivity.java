/*
 * A shared base screen for plan point-of-interest lists of three kinds (scene, food, hotel), which
 * onCreate inflates and which is then set up by a call to initBaseView with the plan's city list.
 * initBaseView takes the first city's sid, map id and name, and sets the title to the city name
 * plus the type label. When there is more than one city, it fills a grid picker that tapping the
 * title toggles. Scene and food types get two tabs kept in step with the ViewPager both ways; the
 * hotel type hides the tabs and shows a search button. The empty hooks onSelectItemClicked,
 * checkMapBtn, showBubbleMap and onSearch run on a new city pick, a page change, a map tap that
 * passes the network check, and a search tap.
 */
package com.baidu.travel.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlanPoiBaseActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * These type values index bannertitle directly, so SCENE picks the first title label, CATE the
	 * second and HOTEL the third.
	 */
	public static final int PLAN_POI_TYPE_SCENE = 0;
	public static final int PLAN_POI_TYPE_CATE = 1;
	public static final int PLAN_POI_TYPE_HOTEL = 2;
	/**
	 * These values serve both as ViewPager page indexes and as changeTab arguments, so page 0 maps
	 * to the first tab and page 1 to the second.
	 */
	public static final int PAGE_TAB1 = 0;
	public static final int PAGE_TAB2 = 1;

	protected ViewPager mViewPager;

	private TextView title_tv;
	protected String mSid;
	protected String mMapId;
	protected String mCityName;
	protected String mPlanId;

	/**
	 * Index 0 labels the first tab for scenes, index 1 labels it for food, and index 2 always
	 * labels the second tab.
	 */
	private final String[] tabs = { "当季热门", "当地特色", "我的附近" };
	private final String[] bannertitle = { "景点", "美食", "酒店" };
	/**
	 * Holds one map per city under the key "text", which the SimpleAdapter binds to R.id.text in
	 * each grid cell.
	 */
	private ArrayList<HashMap<String, Object>> adapter_map;
	/**
	 * Holds the index in mPlanCity of the chosen city; its default of 0 matches initData's use of
	 * the first city.
	 */
	protected int mSelectCity;
	List<PlanDetail.CityInfo> mPlanCity;

	/**
	 * Returns false and touches no view for a null or empty list. It relies on onCreate having set
	 * the layout, because everything after initData calls findViewById.
	 */
	public boolean initBaseView(int type, List<PlanDetail.CityInfo> planCity) {
		if (planCity == null || planCity.size() < 1) {
			return false;
		}
		mPlanCity = planCity;
		// init data
		initData(mPlanCity, 0);

		// find view and initview
		title_tv = (TextView) findViewById(R.id.title);
		// mCityName must already be set by initData, or the title would begin with "null".
		setTitle(type, mCityName);
		setSelectCityView(type, planCity);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_map).setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		// In the hotel branch no page listener is attached, so onPageSelected, changeTab and
		// checkMapBtn never run from paging.
		if (type == PLAN_POI_TYPE_HOTEL) {
			// 酒店特殊处理
			View searchBtn = findViewById(R.id.search_iv);
			searchBtn.setOnClickListener(this);
			searchBtn.setVisibility(View.VISIBLE);
			findViewById(R.id.layout_tabs).setVisibility(View.GONE);
		} else {
			// 设置pagerView
			mViewPager.setOnPageChangeListener(this);
			// 设置tabs
			TextView tab1 = (TextView) findViewById(R.id.attraction_btn);
			TextView tab2 = (TextView) findViewById(R.id.near_btn);
			tab1.setOnClickListener(this);
			tab2.setOnClickListener(this);
			if (type == PLAN_POI_TYPE_SCENE) {
				// 景点设置tab1
				tab1.setText(tabs[0]);
			} else if (type == PLAN_POI_TYPE_CATE) {
				// 美食设置tab1
				tab1.setText(tabs[1]);
			}
			tab2.setText(tabs[2]);
			// Only marks the first tab as selected; the pager itself starts on page 0, so the two
			// agree.
			changeTab(PAGE_TAB1);
		}
		return true;

	}

	/**
	 * The null check lets this run even when the current layout has no map button.
	 */
	public void setEnabledMapBtn(boolean bubbleEnabled) {
		View bubbleBtn = findViewById(R.id.btn_map);
		if (bubbleBtn != null) {
			bubbleBtn.setEnabled(bubbleEnabled);
		}

	}

	/**
	 * A null adapter is ignored. mViewPager is assigned only in initBaseView, so that call must
	 * come first.
	 */
	void setPagerAdapter(PagerAdapter adapter) {
		if (adapter != null) {
			mViewPager.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!setupContentView(R.layout.activity_poi_base)) {
			return;
		}
	}

	/**
	 * A null list leaves adapter_map as it was, which on the first call is null and so takes the
	 * single-city path below.
	 */
	private void initCity(List<PlanDetail.CityInfo> cityInfos) {
		if (cityInfos != null) {
			int cityCount = cityInfos.size();
			adapter_map = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < cityCount; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("text", cityInfos.get(i).sname);
				adapter_map.add(map);
			}
		}
	}

	/**
	 * A type past the label array leaves the title unchanged. For example, type 2 with city "X"
	 * sets "X" followed by the third label.
	 */
	final void setTitle(int type, String cityTitle) {
		if (type < bannertitle.length) {
			String bannerId = bannertitle[type];
			title_tv.setText(cityTitle + bannerId);
		}
	}

	private void setSelectCityView(int type, List<PlanDetail.CityInfo> cityInfos) {
		initCity(cityInfos);
		// With zero or one city the title drawables are cleared and no click listener is wired, so
		// tapping the title does nothing.
		if (adapter_map == null || adapter_map.size() <= 1) {
			title_tv.setCompoundDrawables(null, null, null, null);
			return;
		}
		GridView activityFindTab2View = (GridView) findViewById(R.id.city_list);
		SimpleAdapter adapter = new SimpleAdapter(this, adapter_map,
				R.layout.list_item_adapter_poi_city,
				new String[] { "text" }, new int[] { R.id.text });
		activityFindTab2View.setAdapter(adapter);
		activityFindTab2View.setOnItemClickListener(new CityItemClickListener(this, type));
		title_tv.setOnClickListener(this);
		findViewById(R.id.CityContainLayout).setOnClickListener(this);
	}

	/**
	 * An empty hook, called only when the user picks a city other than the current one.
	 */
	void onSelectItemClicked(PlanDetail.CityInfo cityInfo) {

	}

	private void changeTab(int index) {
		if (index == PAGE_TAB1) {
			findViewById(R.id.attraction_btn).setSelected(true);
			findViewById(R.id.near_btn).setSelected(false);
		} else if (index == PAGE_TAB2) {
			findViewById(R.id.attraction_btn).setSelected(false);
			findViewById(R.id.near_btn).setSelected(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The page position equals the tab index because the two pages map to PAGE_TAB1 and
		// PAGE_TAB2.
		changeTab(position);
		checkMapBtn();
	}

	void checkMapBtn() {

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			// Tapping the picker's container area closes it.
			case R.id.CityContainLayout:
				v.setVisibility(View.GONE);
				break;
			case R.id.title:
				// Toggles the picker and the title's selected state, then scrolls the grid so the
				// current city is in view.
				final View titleExpandBtn = findViewById(R.id.CityContainLayout);
				titleExpandBtn
						.setVisibility(titleExpandBtn.getVisibility() != View.VISIBLE ? View.VISIBLE
								: View.GONE);
				v.setSelected(!v.isSelected() ? true : false);
				GridView gridView = ((GridView) findViewById(R.id.city_list));
				gridView.requestFocusFromTouch();
				gridView.setSelection(mSelectCity);
				break;
			case R.id.attraction_btn:
				mViewPager.setCurrentItem(PAGE_TAB1);
				break;
			case R.id.near_btn:
				mViewPager.setCurrentItem(PAGE_TAB2);
				break;
			case R.id.btn_map:
				// With no network a toast is shown and showBubbleMap is not called.
				if (!checkNetworkAvailable()) {
					return;
				}
				showBubbleMap();
				break;
			case R.id.search_iv:
				onSearch();
				break;
			default:
				break;
			}
		}
	}

	void showBubbleMap() {

	}

	void onSearch() {

	}

	private boolean checkNetworkAvailable() {
		if (!HttpUtils.isNetworkConnected()) {
			DialogUtils.showToast(getString(R.string.toast_string_network_error), false);
			return false;
		}
		return true;
	}

	/**
	 * Copies sid, map id and name from index 0, which initBaseView has already checked exists.
	 */
	private void initData(List<PlanDetail.CityInfo> planCity, int position) {
		final PlanDetail.CityInfo city = planCity.get(0);
		mSid = city.sid;
		mMapId = city.mapid;
		mCityName = city.sname;
	}

	/**
	 * Keeps the type so the title can be rebuilt with the matching label when another city is
	 * picked.
	 */
	static class CityItemClickListener implements AdapterView.OnItemClickListener {
		final PlanPoiBaseActivity activity;
		final int type;

		CityItemClickListener(PlanPoiBaseActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking the current city again skips every update but still closes the picker below.
			if (this.activity.mSelectCity != position) {
				// getChildAt takes an index among visible children, so the first visible position
				// is subtracted. For example, mSelectCity 5 with first visible 3 gives child 2; a
				// cell scrolled off screen yields null.
				View oldCell = parent.getChildAt(this.activity.mSelectCity - parent.getFirstVisiblePosition());
				if (oldCell != null) {
					oldCell.setSelected(false);
				}
				this.activity.mSelectCity = position;
				view.setSelected(true);
				this.activity.setTitle(this.type, this.activity.mPlanCity
						.get(position).sname);
				this.activity.onSelectItemClicked(this.activity.mPlanCity
						.get(this.activity.mSelectCity));
			}
			this.activity.findViewById(R.id.CityContainLayout).setVisibility(View.GONE);
		}
	}
}
