/*
 * Shows BubbleItem markers on a map fragment, with a swiping pager of cards below it, and keeps
 * the two in step. Intent extras are read once in onCreate. They choose the map (a support
 * CommonMapFragment for China, otherwise a HereMapPoiFragment), the markers, and the activity
 * opened when a card is tapped. The pager list mData is padded at both ends so swiping wraps
 * around. Tapping a marker moves the pager, and each page the pager settles on updates the map.
 */
package com.baidu.travel.ui.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.statistics.LvStatistics;
import com.baidu.travel.ui.map.here.HereMapPoiFragment;
import com.baidu.travel.util.LogUtil;
import com.baidu.travel.util.SafeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * touch bounce back viewpager 的地图页实现
 * 点击popview进入下一页操作
 */
public class CommonMapActivity extends BaseActivity implements
		OnPageChangeListener {

	private static final String TAG = "CommonMapActivity";

	//地图展示bubble数据，类型为List<BubbleItem>
	public static final String INTENT_BUBBLE_ITEMS = "bubbleitems";
	
	//viewpager页面点击之后跳转到的目标Actity Class类，Serializable类型
    public static final String INTENT_TARGET_CLASS = "targetclass";

    //viewpager页面点击之后跳转到目标页获取数据的Key名字，String类型
    public static final String INTENT_TARGET_INTENT_DATA_KEY = "target_intent_data_key";

    //目标Activity是否加载在线数据标识，0，本地数据，1，在线数据
    public static final String INTENT_TARGET_ONLINE = "intent_target_online";
	
    //地图类型，国内国外
	public static final String INTENT_ISCHINA = "ischina";
	
    public static final String INTENT_MARKER_TYPE = "intent_marker_type";

	/**
	 * 点击popview后跳转到目标页面
	 */
	Class<?> aTargetClass;

	/**
	 * 是否加载在线数据
	 */
	int mIsOnline;

	/**
	 * Read from "intent_poi_type" with default 0, used to pick the statistics tag and passed to
	 * every card fragment.
	 */
	int mPoiType;

	boolean mIsChina;

	List<BubbleItem> mData;

	private ImageButton mBackBtn;

	private TextView mTitleTv;

	private CommonMapFragment mCommonMapFragment;

	private HereMapPoiFragment mHereMapPoiFragment;
	
	/**
	 * bounce back viewpager
	 */
	MultiViewPager mBounceBackViewPager;

	private String mTitle;

	/**
	 * 父景点sid，传给目标页
	 */
	String mParentSid;

	String mTargetIntentDataKey;

	/**
	 * Index of the selected page in the padded list; it starts at 1, the first real item once
	 * padding exists.
	 */
	private int currentPosition = 1;
	
	private int mMarkType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_map);
		// Must run first, because the map choice below and initView/initData all read the fields
		// it fills.
		getIntentData();
		if (mData != null) {
			if (mIsChina) {
				// Reuses a fragment already attached to map_content after recreation; otherwise it
				// builds one from a copy of mData taken before the pager pads the list, so the map
				// holds only real items.
				mCommonMapFragment = (CommonMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map_content);
				if (mCommonMapFragment == null) {
					mCommonMapFragment = CommonMapFragment.newInstance(
							new ArrayList<BubbleItem>(mData), mMarkType);
				}
				// Set on every create because the listener is a field of this activity instance.
				mCommonMapFragment.setOnPointClick(mOnPointClick);
				if (!mCommonMapFragment.isAdded()) {
					getSupportFragmentManager()
							.beginTransaction()
							.add(R.id.map_content, mCommonMapFragment)
							.commitAllowingStateLoss();
				}
			} else {
				// The non-China branch goes through the platform fragment manager, not the support
				// one.
				mHereMapPoiFragment = (HereMapPoiFragment) getFragmentManager()
						.findFragmentById(R.id.map_content);
				if (mHereMapPoiFragment == null) {
					mHereMapPoiFragment = HereMapPoiFragment.newInstance(
							new ArrayList<BubbleItem>(mData), mMarkType);
				}
				mHereMapPoiFragment.setOnPointClick(mOnPointClick);
				if (!mHereMapPoiFragment.isAdded()) {
					getFragmentManager()
							.beginTransaction()
							.add(R.id.map_content, mHereMapPoiFragment)
							.commitAllowingStateLoss();
				}
			}
		}
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a statistics source tag chosen by mPoiType; any type other than 3, 7 or 1 logs
		// nothing.
		if (3 == mPoiType) {
			LvStatistics.getInstance().logSrc(this, "hotel_list_map");
		} else if (7 == mPoiType) {
			LvStatistics.getInstance().logSrc(this, "scenic_spot_map");
		} else if (1 == mPoiType) {
			LvStatistics.getInstance().logSrc(this, "restaurant_location_map");
		}
	}

	/**
	 * 初始化页面view
	 */
	private void initView() {
		mBackBtn = (ImageButton) findViewById(R.id.back_btn);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mBounceBackViewPager = (MultiViewPager) findViewById(R.id.bounceBackViewPager);
		if (!SafeUtils.safeStringEmpty(mTitle)) {
			mTitleTv.setText(mTitle);
		}
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (mData != null && mData.size() > 0) {
			FragmentAadapter adapter = new FragmentAadapter(this,
					this.getSupportFragmentManager());
			mBounceBackViewPager.setAdapter(adapter);
			mBounceBackViewPager.setOnPageChangeListener(this);
			// Index 1 is the first real item, because index 0 holds the padding copy of the last
			// item.
			mBounceBackViewPager.setCurrentItem(1, false);
			mBounceBackViewPager.setPageMargin(getResources()
					.getDimensionPixelOffset(R.dimen.default_margin));
		}
	}

	/**
	 * 获取数据
	 */
	@SuppressWarnings("unchecked")
	protected void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			try {
				// A wrongly typed extra throws here and the catch swallows it, so fields after
				// that point keep their defaults.
				mData = (List<BubbleItem>) intent.getSerializableExtra(INTENT_BUBBLE_ITEMS);
				aTargetClass = (Class<?>) intent.getSerializableExtra(INTENT_TARGET_CLASS);
				mPoiType = intent.getIntExtra("intent_poi_type", 0);
				mTargetIntentDataKey = intent.getStringExtra(INTENT_TARGET_INTENT_DATA_KEY);
				mTitle = intent.getStringExtra("activitytitle");
				// -1 when the extra is absent, which later means no loadonline flag is sent.
				mIsOnline = intent.getIntExtra(INTENT_TARGET_ONLINE, -1);
				mIsChina = intent.getBooleanExtra(INTENT_ISCHINA, false);
				mParentSid = intent.getStringExtra("scene_parent_id");
				mMarkType = intent.getIntExtra(INTENT_MARKER_TYPE, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public class FragmentAadapter extends FragmentStatePagerAdapter {

		final CommonMapActivity activity;

		public FragmentAadapter(CommonMapActivity activity, FragmentManager fm) {
			super(fm);
			this.activity = activity;
			// 首尾各补一页，实现循环滑动
			if(activity.mData != null && activity.mData.size() > 1) {
				// For example, [A,B,C] becomes [C,A,B,C,A], and lists of one item or none are left
				// alone. The activity's mData is changed in place, so a second adapter would pad
				// it again.
				BubbleItem mFirst = activity.mData.get(0);
				BubbleItem mLast = activity.mData.get(activity.mData.size() - 1);
				activity.mData.add(0, mLast);
				activity.mData.add(mFirst);
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment for the item at that padded index, and taps on it go
			// to mOnPageClickListener.
			PoiMapFragment mFragment = PoiMapFragment.newInstance(
					activity.mData.get(position), activity.mPoiType, activity.mIsChina);
			mFragment.setOnPageClickListener(activity.mOnPageClickListener);
			return mFragment;
		}

		@Override
		public int getCount() {
			return activity.mData != null ? activity.mData.size() : 0;
		}
	}

	OnPointClick mOnPointClick = new OnPointClick() {

		@Override
		public void callback(BubbleItem item, int position) {
			if (mBounceBackViewPager != null && mData != null && mData.size() > 0) {
				if (mIsChina) {
					// BubbleItem does not override equals, so indexOf finds the first padded index
					// holding this same object.
					int index = mData.indexOf(item);
					if (index > -1) {
						mBounceBackViewPager.setCurrentItem(index, false);
					}
				} else {
					// Here the map reports the index in the unpadded list, so adding 1 skips the
					// leading padding page; for example, position 0 maps to pager page 1.
					mBounceBackViewPager.setCurrentItem(position + 1, false);
				}
			}

		}
	};

	OnPageClickListener mOnPageClickListener = new OnPageClickListener() {

		@Override
		public void OnPageClick(BubbleItem item) {
			// Does nothing unless the intent supplied both a target class and a data key.
			if (item != null && mTargetIntentDataKey != null && aTargetClass != null) {
				Intent intent = new Intent();
				if (item.data != null && mTargetIntentDataKey != null) {
					intent.putExtra(mTargetIntentDataKey, item.data);
				}
				if (!TextUtils.isEmpty(mParentSid)) {
					intent.putExtra("scene_parent_id", mParentSid);
				}
				// 1 sends loadonline=true; 0 or any other non-negative value sends false.
				if (mIsOnline > -1) {
					intent.putExtra("loadonline", mIsOnline == 1 ? true : false);
				}
				intent.setClass(CommonMapActivity.this, aTargetClass);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		LogUtil.i(TAG, "currentPosition=" + currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case ViewPager.SCROLL_STATE_IDLE:
			// With [C,A,B,C,A], lastPosition is 4. Settling on 4 jumps to 1 and settling on 0
			// jumps to 3, the real copies of A and C, with no animation.
			int lastPosition = mBounceBackViewPager.getAdapter().getCount() - 1;
			LogUtil.i(TAG,
					"currentPosition=" + currentPosition + ",lastPosition="
							+ lastPosition);
			if (currentPosition == lastPosition) {
				mBounceBackViewPager.setCurrentItem(1, false);
			} else if (currentPosition == 0) {
				mBounceBackViewPager.setCurrentItem((lastPosition - 1), false);
			}
			// Padding pages hold the same objects as the real pages they copy, so reading at
			// currentPosition gives the right item even before the jump updates it.
			if (mData != null && mData.size() > currentPosition) {
				BubbleItem item = mData.get(currentPosition);
				LogUtil.i(TAG, "name=" + item.name);
				if (mIsChina) {
					// The China map is centred on the item alone, while the other map also
					// receives the padded index.
					mCommonMapFragment.updateMap(item);
				} else {
					mHereMapPoiFragment.updateMap(item, currentPosition);
				}
			}
			break;
		}
	}
}
