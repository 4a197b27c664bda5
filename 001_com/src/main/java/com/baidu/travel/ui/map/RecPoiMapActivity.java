/*
 * Shows a map with a horizontal pager of POI cards below it. start packs a title and two bubble
 * lists, POIs and path points, into the intent. onCreate gives the map fragment copies of both
 * lists, then wraps each list's ends so the pager can loop. When scrolling stops on a wrap page
 * the pager jumps to the matching real page, and the map marks the current item. Tapping a map
 * point selects its card; a point from the other list also swaps the pager's list, using a drop
 * animation. Tapping a card opens a detail screen chosen by the item's data type.
 */
package com.baidu.travel.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.activity.PoiDetailActivity;
import com.baidu.travel.activity.SceneOverviewActivity;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.OutOfMemoryHandler;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.util.WindowControl;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecPoiMapActivity extends BaseActivity {

	MultiViewPager mPoiViewPager;

	RecPoiMapFragment mRecPoiMapFragment;

	private static final String INTENT_POI_BUBBLES = "intent_poi_bubbles";
	private static final String INTENT_PATH_BUBBLES = "intent_path_bubbles";
	private static final String INTENT_TITLE = "intent_title";
	FragmentAadapter mFragmentAadapter;
	private TextView mTitleTv;
	private String mTitle;
	List<BubbleItem> mPoiItems;
	List<BubbleItem> mPathItems;

	/**
	 * Both lists are cast to Serializable, so a list class that does not implement it makes this
	 * throw ClassCastException.
	 */
	public static void start(Context context, String title, List<BubbleItem> poiItems, List<BubbleItem> pathItems) {
		Intent intent = new Intent(context, RecPoiMapActivity.class);
		intent.putExtra(INTENT_POI_BUBBLES, (Serializable) poiItems);
		intent.putExtra(INTENT_PATH_BUBBLES, (Serializable) pathItems);
		intent.putExtra(INTENT_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failed inflation is handled and logged, and onCreate then carries on.
		try {
			setContentView(R.layout.activity_rec_poi_map);
		} catch (Exception e) {
			OutOfMemoryHandler.handle();
			if (e != null) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
			if (e != null) {
				e.printStackTrace();
			}
		}

		Intent intent = getIntent();
		if (intent != null) {
			mPoiItems = (List<BubbleItem>) intent.getSerializableExtra(INTENT_POI_BUBBLES);
			mPathItems = (List<BubbleItem>) intent.getSerializableExtra(INTENT_PATH_BUBBLES);
			mTitle = intent.getStringExtra(INTENT_TITLE);
		}

		mPoiViewPager = (MultiViewPager) findViewById(R.id.activity_poi_map_poi_viewpager);

		mTitleTv = (TextView) findViewById(R.id.menu_title_textview);
		if (!SafeUtils.safeStringEmpty(mTitle)) {
			mTitleTv.setText(mTitle);
		}

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// After recreation the map fragment already in the container is reused. A new one gets
		// copies made before the padding below, so the map sees only the real items.
		mRecPoiMapFragment = (RecPoiMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.activity_poi_map_container);
		if (mRecPoiMapFragment == null) {
			mRecPoiMapFragment = RecPoiMapFragment.newInstance(new ArrayList<BubbleItem>(mPoiItems),
					new ArrayList<BubbleItem>(mPathItems));
		}
		// Set on every onCreate so that a reused fragment reports to this activity instance.
		mRecPoiMapFragment.setOnMapPointClickListener(onMapPointClickListener);
		if (!mRecPoiMapFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_poi_map_container, mRecPoiMapFragment)
					.commitAllowingStateLoss();
		}

		// Pad both ends with the opposite item so the pager can loop around
		if (mPoiItems != null && mPoiItems.size() > 1) {
			BubbleItem first = mPoiItems.get(0);
			BubbleItem last = mPoiItems.get(mPoiItems.size() - 1);
			mPoiItems.add(0, last);
			mPoiItems.add(first);
		}
		if (mPathItems != null && mPathItems.size() > 1) {
			BubbleItem first = mPathItems.get(0);
			BubbleItem last = mPathItems.get(mPathItems.size() - 1);
			mPathItems.add(0, last);
			mPathItems.add(first);
		}
		mFragmentAadapter = new FragmentAadapter(getSupportFragmentManager());
		mFragmentAadapter.setBubbleItems(mPoiItems);
		mPoiViewPager.setAdapter(mFragmentAadapter);
		mPoiViewPager.setOnPageChangeListener(onPageChangeListener);
		// Index 1 is the first real item of a padded list.
		mPoiViewPager.setCurrentItem(1, false);
	}

	/**
	 * Written by onPageSelected and read when scrolling goes idle.
	 */
	int currentPosition;

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			LogUtil.i("BaseActivity", "arg0=" + position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// With five pages, stopping at 4 (a copy of A) jumps to 1, and stopping at 0 (a copy of C)
		// jumps to 3. The wrap pages hold the same objects as the real ones, so the marked item is
		// the same either way.
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				int endIndex = mPoiViewPager.getAdapter().getCount() - 1;
				if (currentPosition == endIndex) {
					mPoiViewPager.setCurrentItem(1, false);
				} else if (currentPosition == 0) {
					mPoiViewPager.setCurrentItem(endIndex - 1, false);
				}
				if (mFragmentAadapter != null) {
					List<BubbleItem> bubbleItems = mFragmentAadapter.getBubbleItems();
					if (bubbleItems != null && bubbleItems.size() > currentPosition) {
						BubbleItem bubbleItem = bubbleItems.get(currentPosition);
						mRecPoiMapFragment.updateMark(bubbleItem);
					}
				}
			}
		}
	};

	/**
	 * indexOf returns the first match. In [C, A, B, C, A], tapping C therefore selects wrap page
	 * 0, not page 3.
	 */
	private OnMapPointClickListener onMapPointClickListener = new OnMapPointClickListener() {

		@Override
		public void onSameTypeClick(BubbleItem bubbleItem, int position) {
			if (mFragmentAadapter != null && mFragmentAadapter.getCount() > position) {
				List<BubbleItem> bubbleItems = mFragmentAadapter.getBubbleItems();
				if (bubbleItems != null && bubbleItems.size() > 0) {
					int bubbleItemIndex = bubbleItems.indexOf(bubbleItem);
					if (bubbleItemIndex > -1) {
						mPoiViewPager.setCurrentItem(bubbleItemIndex, false);
					}
				}
			}
		}

		@Override
		public void onDifferentTypeClick(final List<BubbleItem> bubbles, final BubbleItem bubbleItem) {
			// The keyframes 0, 118 dp, 118 dp, 0 over 600 ms split into three 200 ms legs. The 300
			// ms delay therefore swaps the list while the pager is held lowered.
			if (bubbles != null && bubbles.size() >= 1) {
				LogUtil.i("BaseActivity", "onDifferentTypeClick***size=" + bubbles.size());
				int key2d160px = WindowControl.dip2px(getApplicationContext(), 118);
				ObjectAnimator mAnimator = ObjectAnimator
						.ofFloat(mPoiViewPager, "translationY", 0, key2d160px, key2d160px, 0).setDuration(600);
				mAnimator.start();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mFragmentAadapter != null) {
							// The path list is checked first. If neither list holds all of the
							// tapped bubbles, the adapter keeps its current list and only the page
							// changes.
							if (mPathItems != null && mPathItems.size() > 0 && mPathItems.containsAll(bubbles)) {
								mFragmentAadapter.setBubbleItems(mPathItems);
							} else if (mPoiItems != null && mPoiItems.size() > 0 && mPoiItems.containsAll(bubbles)) {
								mFragmentAadapter.setBubbleItems(mPoiItems);
							}
							List<BubbleItem> bubbleItems = mFragmentAadapter.getBubbleItems();
							if (bubbleItems != null && bubbleItems.size() > 0) {
								int bubbleItemIndex = bubbleItems.indexOf(bubbleItem);
								if (bubbleItemIndex > -1) {
									mPoiViewPager.setCurrentItem(bubbleItemIndex, false);
								}
							}
						}
					}
				}, 300);
			}
		}
	};

	/**
	 * Holds the activity's own list objects, not copies, so the padding added in onCreate is what
	 * the pages show.
	 */
	public class FragmentAadapter extends FragmentStatePagerAdapter {

		private List<BubbleItem> mBubbleItems;

		public FragmentAadapter(FragmentManager fm) {
			super(fm);
		}

		public List<BubbleItem> getBubbleItems() {
			return mBubbleItems;
		}

		public void setBubbleItems(List<BubbleItem> bubbleItems) {
			this.mBubbleItems = bubbleItems;
			if (mBubbleItems != null && !mBubbleItems.isEmpty()) {
				LogUtil.i("BaseActivity", "mBubbleItemsSize =" + mBubbleItems.size() + ",name="
						+ mBubbleItems.get(0).name);
			}
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			// Every card gets type 0 and the domestic flag, so none of PoiMapFragment's
			// type-specific branches apply.
			PoiMapFragment poiMapFragment = PoiMapFragment.newInstance(mBubbleItems.get(position), 0, true);
			poiMapFragment.setOnPageClickListener(mOnPageClickListener);
			return poiMapFragment;
		}

		@Override
		public int getCount() {
			return mBubbleItems != null ? mBubbleItems.size() : 0;
		}

		// 必须结合getItemPosition() notifyDataSetChanged()函数使用，否则不能加载
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	/**
	 * String data is treated as a POI id and opens the POI detail screen. TripItem data opens the
	 * scene overview with its id, parent id and name. Any other data, or a null item, is ignored.
	 */
	OnPageClickListener mOnPageClickListener = new OnPageClickListener() {

		@Override
		public void OnPageClick(BubbleItem bubbleItem) {
			if (bubbleItem != null && bubbleItem.data != null && bubbleItem.data instanceof String) {
				String sid = (String) bubbleItem.data;
				PoiDetailActivity.startPoiActivity(RecPoiMapActivity.this, sid, null, null, true);
			} else if (bubbleItem != null && bubbleItem.data != null && bubbleItem.data instanceof TripItem) {
				TripItem trip = (TripItem) bubbleItem.data;
				SceneOverviewActivity.toNewActivity(RecPoiMapActivity.this, trip.sid, trip.parent_sid, trip.name, 25);
			}
		}
	};

}
