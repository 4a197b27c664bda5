/*
 * Shows a travel plan on a map with a swipeable strip of place cards under a row of day tabs.
 * onCreate turns the plan from the intent into bubble lists, stored in mPlanDataHashMap under key
 * 0 for cities or under each day's trip_index, and records the tab order in mTitleList. The tab
 * listener swaps the selected list into the card adapter and the map fragment. The card listener
 * switches tabs when the user swipes past either end of a day's cards, and otherwise centres the
 * map on the current card. Taps on map points move the card pager, and taps on cards open a detail
 * screen chosen by the item's type.
 */
package com.baidu.travel.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.HashMap;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.ui.ForeignHotelDetailActivity;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanMapActivity extends BaseActivity {

	public static final String INTENT_PLAN_DATA = "intent_plan_data";
	
	/**
	 * Holds only tabs that have content: the city list under key 0, and each day under its
	 * trip_index only if at least one of its points survives filtering.
	 */
	HashMap<Integer, List<BubbleItem>> mPlanDataHashMap = new HashMap<Integer, List<BubbleItem>>();
	
	private PlanDetail mData;
	
	ViewPager mTitleViewPager;
	MultiViewPager mPlanPoiViewpager;
	/**
	 * Tab position i shows the list stored under key mTitleList.get(i). mTitleIndex is that
	 * position, and both page listeners read and change it.
	 */
	List<Integer> mTitleList = new ArrayList<Integer>();
	int mTitleIndex = 0;
	FragmentAadapter mAdapter;
	LineMapFragment mLineMapFragment;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	
	/**
	 * The plan travels as a Serializable extra, which is why onCreate reads it back with
	 * getSerializableExtra.
	 */
	public static void start(Context context, PlanDetail data) {
		Intent intent = new Intent(context, PlanMapActivity.class);
		intent.putExtra(INTENT_PLAN_DATA, data);
		context.startActivity(intent);
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_map);
		mData = (PlanDetail)getIntent().getSerializableExtra(INTENT_PLAN_DATA);
		// Without a plan there is nothing to build, so the screen closes before any view is set
		// up.
		if (mData == null) {
			finish();
			return;
		}
		findViewById();
		
		ArrayList<DayItem> day_list = mData.day_list;
		ArrayList<CityInfo> cities = mData.cities;
		if (cities != null && cities.size() > 0) {
			//总览页的城市数据，下标为0
			List<BubbleItem> item = new ArrayList<BubbleItem>();
			for (int i = 0; i < cities.size(); i++) {
				CityInfo cityInfo = cities.get(i);
				BubbleItem bubbleItem = new BubbleItem();
				//返回的城市地图坐标如果为0，则不显示。
				if (cityInfo == null 
						|| Math.abs(SafeUtils.safeString2double(cityInfo.map_x)) <= 0.001
						|| Math.abs(SafeUtils.safeString2double(cityInfo.map_y)) <= 0.001) {
					continue;
				}
				// map_y is used as latitude and map_x as longitude, the same mapping as in
				// conToBubble.
				bubbleItem.lat = SafeUtils.safeString2double(cityInfo.map_y);
				bubbleItem.lng = SafeUtils.safeString2double(cityInfo.map_x);
				bubbleItem.name = cityInfo.sname;
				bubbleItem.overall_rating = SafeUtils.safeString2float(cityInfo.score);
				bubbleItem.pic_url = cityInfo.pic_url;
				bubbleItem.commentCount = SafeUtils.safeString2int(cityInfo.remark_count);
				bubbleItem.desc = cityInfo.abs_desc;
				bubbleItem.data = cityInfo;
				
				item.add(bubbleItem);
			}
			// This is stored and given a tab even when every city was skipped, so the overview tab
			// can hold an empty list.
			mPlanDataHashMap.put(0, item);
			mTitleList.add(0);
		}
		for (int i = 0; i < day_list.size(); i++) {
			DayItem dayItem = day_list.get(i);
			int trip_index = dayItem.trip_index;
			ArrayList<TripItem> path_list = dayItem.path_list;
			
			List<BubbleItem> item = new ArrayList<BubbleItem>();
			for (int j = 0; j < path_list.size(); j++) {
				TripItem tripItem = path_list.get(j);
				// A trip item is kept only if both coordinates are non-zero, its name is non-empty
				// and isPoiType() holds.
				if (tripItem == null || 
					(Math.abs(SafeUtils.safeString2double(tripItem.map_x)) <= 0.001
							|| Math.abs(SafeUtils.safeString2double(tripItem.map_y)) <= 0.001)
							|| SafeUtils.safeStringEmpty(tripItem.name) || !tripItem.isPoiType()) {
					continue;
				}
				item.add(conToBubble(tripItem));
			}
			// A day with no usable points gets neither a tab nor a map entry, so tab positions and
			// day numbers can drift apart.
			if (item == null || item.size() <= 0) {
				continue;
			}
			mTitleList.add(trip_index);
			mPlanDataHashMap.put(trip_index, item);
		}
		
		MyPagerAdapter myPagerAdapter = new MyPagerAdapter(this, getSupportFragmentManager());
		mTitleViewPager.setAdapter(myPagerAdapter);
		mPagerSlidingTabStrip.setViewPager(mTitleViewPager);
		
		// mTitleIndex is still 0 here, so the first content shown is whatever sits under the
		// first tab's map key.
		if (mPlanDataHashMap != null && mTitleList.size() > mTitleIndex) {
			List<BubbleItem> list = mPlanDataHashMap.get(mTitleList.get(mTitleIndex));
			mAdapter = new FragmentAadapter(
					this,
					getSupportFragmentManager(), list);
			mPlanPoiViewpager.setAdapter(mAdapter);
			mPlanPoiViewpager.setOnPageChangeListener(onPageChangeListener);
			
			//add map fragment
			mLineMapFragment = (LineMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map_container);
			if (mLineMapFragment == null) {
				mLineMapFragment = LineMapFragment.newInstance(list, 1);
			}
			mLineMapFragment.setNeedAutoZoom(true);
			mLineMapFragment.setOnPointClick(mOnPointClick);
			if (!mLineMapFragment.isAdded()) {
				getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.map_container, mLineMapFragment)
					.commitAllowingStateLoss();
			}
		}
		
		// Selecting a tab only records its position. The cards and the map are rebuilt once the
		// tab strip settles into the idle state.
		mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTitleIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					List<BubbleItem> bubbleItems = null;
					if (mTitleList != null &&
							mTitleList.size() > mTitleIndex &&
							mPlanDataHashMap != null &&
							mPlanDataHashMap.containsKey(mTitleList.get(mTitleIndex))) {
						bubbleItems = mPlanDataHashMap.get(mTitleList.get(mTitleIndex));
					}
					// An empty list is ignored, so the cards and the map keep showing the previous
					// tab's content.
					if (bubbleItems != null && bubbleItems.size() > 0) {
						mAdapter.setBubbleItems(bubbleItems);

						mAdapter.notifyDataSetChanged();
						
						mLineMapFragment.setNeedAutoZoom(false);
						
						// moveAction means the user swiped backwards off the first card, so the
						// previous day opens on its last card. Otherwise the new day starts at
						// card 0.
						if (mPlanPoiViewpager.slidingRight() && moveAction) {
							mPlanPoiViewpager.setCurrentItem(mAdapter.getCount()-1,false);
							mLineMapFragment.updatePlanMap(bubbleItems, (mAdapter.getCount()-1));
							moveAction = false;
						}else{
							mPlanPoiViewpager.setCurrentItem(0,false);
							mLineMapFragment.updatePlanMap(bubbleItems, 0);
						}
					}
				}
		
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void findViewById() {
		mTitleViewPager = (ViewPager)findViewById(R.id.daytitleviewpager);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);
		mPlanPoiViewpager = (MultiViewPager)findViewById(R.id.viewpager);
	}
	
	//当前position
	int currentPosition;
	
	//页码滚动标记
	boolean flag;
	
	/**
	 * moveAction is set when a backward swipe at card 0 triggers a tab change. The tab listener
	 * reads it, and it is cleared again on every other idle outcome.
	 */
	boolean moveAction;
	
	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			
			LogUtil.i("BaseActivity", "position="+position);
		}
		
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			LogUtil.i("BaseActivity", "arg1="+arg1);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
			// The pager is idle on the last card after a leftward slide. For example, with 3 tabs
			// and mTitleIndex 1, the index becomes 2 and the tab strip animates, and its idle
			// callback reloads the cards. flag blocks a second switch until a new drag starts.
			if(mPlanPoiViewpager.getCurrentItem() == mPlanPoiViewpager.getAdapter().getCount()-1
					&& mPlanPoiViewpager.slidingLeft()
					&& !flag){
				if (mTitleIndex < (mTitleList.size()-1)) {
					mTitleIndex++;
					mTitleViewPager.setCurrentItem(mTitleIndex, true);
				}
				flag = true;
				moveAction = false;
			}else if(mPlanPoiViewpager.getCurrentItem() == 0
					&& mPlanPoiViewpager.slidingRight()
					&& !flag){
				// Tab 0 has no previous day. moveAction is still set in that case.
				if (mTitleIndex > 0) {
					mTitleIndex--;
					flag = true;
					mTitleViewPager.setCurrentItem(mTitleIndex, true);
				}
				moveAction = true;
			}else{
				// In the ordinary case the map is centred on the current card. currentPosition
				// must still be a valid index into the current tab's list.
				if (mTitleIndex >= 0 && mTitleIndex < mTitleList.size()) {
					int titleIndex = mTitleList.get(mTitleIndex);
					if (mPlanDataHashMap != null && 
							mPlanDataHashMap.containsKey(titleIndex) &&
							mPlanDataHashMap.get(titleIndex) != null) {
						BubbleItem bubbleItem = mPlanDataHashMap.get(titleIndex).get(currentPosition);
						mLineMapFragment.updateMap(bubbleItem);
					}
				}
				
				moveAction = false;
				
			}
			break;
			// A fresh drag re-arms the tab switching at either end of the cards.
			case ViewPager.SCROLL_STATE_DRAGGING:
				flag = false;
				break;
			// A settling (flung) scroll marks the gesture as already handled, so its idle state
			// does not switch tabs.
			case ViewPager.SCROLL_STATE_SETTLING:
				flag = true;
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * The tabs only supply labels: key 0 reads "总览" and key 3 reads "第3天". Every page is an empty
	 * SuperAwesomeCardFragment, because the cards live in the other pager.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {

		private final PlanMapActivity activity;

    	public MyPagerAdapter(PlanMapActivity context, FragmentManager fm) {
    		super(fm);
    		activity = context;
    	}

        @Override
        public int getCount() {
        	return (activity.mTitleList != null) ? activity.mTitleList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return new SuperAwesomeCardFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            if (activity.mTitleList == null || activity.mTitleList.size() <= position) return title;
            int dayIndex = activity.mTitleList.get(position);
            if (dayIndex == 0) {
            	title = "总览";
            }else{
            	title = "第"+dayIndex+"天";
            }
            return title;
        }
    	
    }
	
	/**
	 * The same adapter instance serves every tab. setBubbleItems swaps the list, and
	 * notifyDataSetChanged then rebuilds the pages.
	 */
	public static class FragmentAadapter extends FragmentStatePagerAdapter{

		private final PlanMapActivity activity;
		
		private List<BubbleItem> bubbleItems = null;
		
		public FragmentAadapter(PlanMapActivity context, FragmentManager fm, List list) {
			super(fm);
			activity = context;
			bubbleItems = list;
		}

		public List<BubbleItem> getBubbleItems() {
			return bubbleItems;
		}

		public void setBubbleItems(List<BubbleItem> bubbleItems) {
			this.bubbleItems = bubbleItems;
		}

		@Override
		public Fragment getItem(int pos) {
			// Each card gets the activity's click listener, so taps open detail screens.
			PlanItemFragment fragment = PlanItemFragment.newInstance(bubbleItems.get(pos), 0, pos);
			fragment.setOnPageClickListener(activity.mOnPageClickListener);
			return fragment;
		}

		@Override
		public int getCount() {
			return bubbleItems != null ? bubbleItems.size() : 0;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard all cached card fragments after
			// notifyDataSetChanged. Without it, cards from the old tab would stay on screen.
			return FragmentAadapter.POSITION_NONE;
		}
		
	}
	
	
	/**
	 * A tapped map point jumps the card pager to the same index without animation, since the card
	 * list and the map points share their order.
	 */
	OnPointClick mOnPointClick = new OnPointClick() {
		@Override
		public void callback(BubbleItem data, int index) {
			if (mPlanPoiViewpager != null) {
				mPlanPoiViewpager.setCurrentItem(index, false); //slide item
			}
		}
	};
	
	/**
	 * Returns null for a null item. onCreate only calls it after filtering out null items.
	 */
	private BubbleItem conToBubble(TripItem tripItem) {
		BubbleItem bubbleItem = null;
		if (tripItem == null) {
			return bubbleItem;
		}
		bubbleItem = new BubbleItem();
		bubbleItem.lat = SafeUtils.safeString2double(tripItem.map_y);
		bubbleItem.lng = SafeUtils.safeString2double(tripItem.map_x);
		bubbleItem.name = tripItem.name;
		bubbleItem.overall_rating = SafeUtils.safeString2float(tripItem.overall_rating);
		bubbleItem.pic_url = tripItem.pic_url;
		bubbleItem.price = tripItem.price;
		bubbleItem.commentCount = SafeUtils.safeString2int(tripItem.comment_num);
		bubbleItem.desc = tripItem.comment;
		bubbleItem.data = tripItem;
		return bubbleItem;
	}
	
	//Item 被点击监听
	OnPageClickListener mOnPageClickListener = new OnPageClickListener() {
		@Override
		public void OnPageClick(BubbleItem data) {
			// A card built from a trip item opens a screen chosen by item.type. Type 1 opens a
			// scene overview. Types 2 and 3 pick a screen by id_type: with "qunar" only type 3
			// opens anything, and xid fills a different argument for "lvyou" than for other id
			// types.
			if (data != null && data.data != null && data.data instanceof TripItem) {
				TripItem item = (TripItem)data.data;
				switch (item.type) {
				case 1:
					SceneOverviewActivity.toNewActivity(PlanMapActivity.this, item.sid, item.parent_sid, item.name, 26);
					break;
				case 2:
				case 3:
					if ("lvyou".equals(item.id_type)) {
						PoiDetailActivity.startPoiActivity(PlanMapActivity.this, null, item.xid, null, true);
					}else if ("qunar".equals(item.id_type)) {
						if (item.type == 3) {
							ForeignHotelDetailActivity.startPoiActivity(PlanMapActivity.this, item.xid, 0L, 0L);
						}
					}else{
						PoiDetailActivity.startPoiActivity(PlanMapActivity.this, item.xid, null, null, true);
					}
					break;

				default:
					break;
				}
			}else if (data != null && data.data != null && data.data instanceof CityInfo) {
				CityInfo item = (CityInfo)data.data;
				SceneOverviewActivity.toNewActivity(PlanMapActivity.this, item.sid, null, item.sname, 26, item.scene_layer);
			}
		}
	};
}
