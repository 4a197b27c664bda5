/*
 * Shows a server-computed reordering of a travel plan's trips, either the whole plan or one day,
 * and lets the user accept or reject it. onCreate sends the plan's day list to PlanOptimizeData
 * and shows a loading overlay; the DataStatusChanged callback hides the overlay and either fills
 * the list or shows a message panel. The list gets a savings header, an optional tips header and
 * one row per day, each with joined city and place names and a toggleable route map. Accepting
 * writes the optimized days back into the plan and returns it to the caller as the activity
 * result.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanOptimizeData;
import com.baidu.travel.image.ImageUtils;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.model.PlanDetail.DayItem;
import com.baidu.travel.model.PlanDetail.DayItem.TripItem;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线优化 行程顺序优化
 * 
 */
public class PlanOptimizeActivity extends BaseActivity implements View.OnClickListener, LvyouData.DataChangedListener {

	/**
	 * Extra key under which the accepted plan is returned with RESULT_OK.
	 */
	public static final String RESULT_KEY_RESULT = "result";
	private static final String INTENT_KEY_DETAIL = "detail";
	private static final String INTENT_KEY_DAY_INDEX = "dayIndex";
	/**
	 * -1 means the whole plan is optimized; any other value is the single day passed by the
	 * four-argument starter.
	 */
	private int mDayIndex = -1;

	private ListView mListView;
	private PlanDetail mDetail;
	private PlanOptimizeData mData;

	/**
	 * Message panel shown on request failure or when no change is proposed; its text goes in
	 * mText.
	 */
	private View mLayoutNotOptimize;
	private View mBottomBar;
	private TextView mText;

	private FriendlyTipsLayout mFriendlyTipsLayout;

	/**
	 * Optional list header holding the server's explanation text, added only when that text is
	 * non-empty.
	 */
	private View mHeaderTips;
	/**
	 * List header showing saved time and distance, or a plain text line when the savings are too
	 * small.
	 */
	private View mHeader;

	/**
	 * Starts whole-plan optimization; with no day index extra, onCreate reads -1.
	 */
	public static void startForResult(Activity from, int requestCode, PlanDetail pd) {
		Intent i = new Intent();
		i.putExtra(INTENT_KEY_DETAIL, pd);
		i.setClass(from, PlanOptimizeActivity.class);
		from.startActivityForResult(i, requestCode);
	}

	/**
	 * 对单天路线进行优化
	 * 
	 * @param from
	 * @param requestCode
	 * @param pd
	 * @param dayIndex
	 */
	public static void startForResult(Activity from, int requestCode, PlanDetail pd, int dayIndex) {
		Intent i = new Intent();
		i.putExtra(INTENT_KEY_DETAIL, pd);
		i.putExtra(INTENT_KEY_DAY_INDEX, dayIndex);
		i.setClass(from, PlanOptimizeActivity.class);
		from.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i == null) {
			finish();
			return;
		}
		// Without a plan there is nothing to send, so the activity closes before any layout is
		// set.
		mDetail = (PlanDetail) i.getSerializableExtra(INTENT_KEY_DETAIL);
		mDayIndex = i.getIntExtra(INTENT_KEY_DAY_INDEX, -1);
		if (mDetail == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_plan_optimize);
		mListView = (ListView) findViewById(R.id.ListView);
		mBottomBar = findViewById(R.id.bottomLayout);
		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.FriendlyTipsLayout);
		mLayoutNotOptimize = findViewById(R.id.layout_not_optimize);
		mText = (TextView) findViewById(R.id.text);

		// Headers are inflated against the list so their layout params resolve, but not attached;
		// onSuccess adds them later.
		mHeaderTips = LayoutInflater.from(this).inflate(R.layout.item_plan_optimize_header_tips, mListView, false);

		mHeader = LayoutInflater.from(this).inflate(R.layout.item_plan_optimize_header, mListView, false);

		findViewById(R.id.cancel).setOnClickListener(this); // 取消
		findViewById(R.id.accept).setOnClickListener(this); //采纳
		findViewById(R.id.btn_back).setOnClickListener(this); //返回
		findViewById(R.id.iknow).setOnClickListener(this); //我知道啦

		// For a single day only that day's JSON is sent and the last flag is true; otherwise the
		// full day list with false.
		mData = new PlanOptimizeData(this, mDetail.pl_id, mDayIndex == -1 ? mDetail.getDayListJsonString() : mDetail.getDayListJsonString(mDayIndex), mDayIndex == -1 ? false : true);
		mData.registerDataChangedListener(this);
		mData.postRequest();
		showLoading(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel :
			case R.id.btn_back : {
				if (v.getId() == R.id.cancel) {
					StatisticsV5Helper.onEvent("V5_1_smart_sort", "智能排序页取消点击量");
				} else {
					StatisticsV5Helper.onEvent("V5_1_smart_sort", "智能排序页返回点击量");
				}
				onBackPressed();
				break;
			}

			// Copies the optimized days and day count into the plan and returns it; if either
			// object is null the activity just finishes, so the caller gets RESULT_CANCELED.
			case R.id.accept : {
				StatisticsV5Helper.onEvent("V5_1_smart_sort", "智能排序页采纳点击量");
				if (mDetail != null && mData != null) {
					Intent intent = new Intent();
					mDetail.day_list = mData.getDayList();
					mDetail.days = mData.getDays();
					intent.putExtra(RESULT_KEY_RESULT, mDetail);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
				break;
			}
			case R.id.iknow : {
				StatisticsV5Helper.onEvent("V5_1_smart_sort", "智能排序页我知道啦点击量");
				onBackPressed();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!showLoading(false)) {
			super.onBackPressed();
		}
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int error_code) {
		// Only success and network error are acted on; any other status just hides the overlay and
		// leaves the list empty.
		showLoading(false);
		switch (status) {
			case LvyouData.DATA_SUCCESS :
				onSuccess();
				break;
			case LvyouData.DATA_NET_ERROR :
				onFail(task.getResponseError());
				break;
		}
	}

	/**
	 * 显示或者取消loading动画
	 * 
	 * @param show
	 * @return 是否之前在加载状态
	 */
	private boolean showLoading(boolean show) {
		if (mFriendlyTipsLayout != null) {
			boolean previousStatus = mFriendlyTipsLayout.getVisibility() == View.VISIBLE;
			mFriendlyTipsLayout.showLoading(show);
			return previousStatus;
		}
		return false;
	}

	private void onFail(int error) {
		if (mLayoutNotOptimize != null) {
			mLayoutNotOptimize.setVisibility(View.VISIBLE);
			// No connection takes priority over the server's error code when choosing the message.
			if (!NetworkUtils.isNetworkConnected(this, true)) {
				mText.setText(R.string.net_work_not_access);
			} else {
				// Codes 805 and 806 each get a fixed explanatory message; any other code gets a
				// generic server message.
				switch (error) {
					case 805 :
						mText.setText("sorry，咨询师计划不做智能排序!");
						break;
					case 806 :
						mText.setText("sorry，目前还不支持境外地点的排序，我们会继续努力!");
						break;
					default :
						mText.setText("服务器开小差啦~请稍候再试！");
				}
			}
		}
	}

	private void onNotOptimized() {
		if (mLayoutNotOptimize != null) {
			mLayoutNotOptimize.setVisibility(View.VISIBLE);
			mText.setText("您的行程已非常合理，无需优化啦~");
		}
	}

	private void onSuccess() {
		if (mListView != null && mData != null) {
			// Rows appear only when the data is marked optimized and has at least one day;
			// otherwise the no-change message is shown.
			if (mData.isOptimized() && mData.getDayList() != null && mData.getDayList().size() > 0) {
				//头
				mBottomBar.setVisibility(View.VISIBLE);
				double savedTime = mData.getSavedTime();
				double savedDist = mData.getSavedDist();
				// Numbers are shown only when the product of time and distance exceeds 0.01;
				// otherwise the header's numeric views are hidden and its text line shown.
				if (savedTime * savedDist > 0.01) {
					TextView saveTime = (TextView) mHeader.findViewById(R.id.save_time);
					TextView saveDist = (TextView) mHeader.findViewById(R.id.save_dist);
					saveTime.setText(savedTime < 1000 ? String.format("%.1f", savedTime) : "999+");
					// Distance is shown divided by 1000 with one decimal, e.g. 12345 gives "12.3";
					// values of 10,000,000 or more show "9999+", and time of 1000 or more shows
					// "999+".
					saveDist.setText(savedDist < 10000000 ? String.format("%.1f", savedDist / 1000) : "9999+");
				} else {
					mHeader.findViewById(R.id.text).setVisibility(View.VISIBLE);
					mHeader.findViewById(R.id.img1).setVisibility(View.GONE);
					mHeader.findViewById(R.id.sublayout).setVisibility(View.GONE);
					mHeader.findViewById(R.id.img2).setVisibility(View.GONE);
					mHeader.findViewById(R.id.save_time).setVisibility(View.GONE);
					mHeader.findViewById(R.id.save_dist).setVisibility(View.GONE);
				}
				// Headers are added before setAdapter, which older ListView versions require, and
				// are not selectable.
				mListView.addHeaderView(mHeader, null, false);

				//头-尾巴
				if (!TextUtils.isEmpty(mData.getOptimizedInfo())) {
					TextView text = (TextView) mHeaderTips.findViewById(R.id.text);
					text.setText(mData.getOptimizedInfo());
					mListView.addHeaderView(mHeaderTips, null, false);
				}

				//内容
				MyAdapter adapter = new MyAdapter(this, mData.getDayList());
				mListView.setAdapter(adapter);
			} else {
				onNotOptimized();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the task and unregistering stops a late response from touching the destroyed
		// activity's views.
		super.onDestroy();
		if (mData != null) {
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}
	}

	/**
	 * Binds each optimized day to a row with its day number, joined city names, joined place names
	 * and a collapsible static route map.
	 */
	static class MyAdapter extends BaseAdapter {
		private ArrayList<PlanDetail.DayItem> mList;
		final PlanOptimizeActivity activity;

		public MyAdapter(PlanOptimizeActivity activity, ArrayList<PlanDetail.DayItem> list) {
			this.activity = activity;
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position >= 0 && mList != null && mList.size() > position ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * One placeholder drawable serves as stub, empty-URI and failure image; maps are cached in
		 * memory and on disk.
		 */
		DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
	    .showImageForEmptyUri(R.drawable.imageview_loading_bg)
	    .showImageOnFail(R.drawable.imageview_loading_bg)
	    .showStubImage(R.drawable.imageview_loading_bg)
	    .imageScaleType(ImageScaleType.EXACTLY)
	    .cacheOnDisc(true)
	    .cacheInMemory(true)
	    .build(); 

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlanDetail.DayItem dayItem = (PlanDetail.DayItem) getItem(position);
			if (dayItem == null) {
				return null;
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_plan_optimized_daily, parent, false);
				ViewHolder holder = new ViewHolder(this);
				holder.mBtnExtend = convertView.findViewById(R.id.btn_extend);
				holder.mDay = (TextView) convertView.findViewById(R.id.day);
				holder.mDestinations = (TextView) convertView.findViewById(R.id.destinations);
				holder.mMap = (ImageView) convertView.findViewById(R.id.map);
				holder.mPois = (TextView) convertView.findViewById(R.id.pois);
				convertView.setTag(holder);
			}
			// Holders are reused with recycled rows, so every field set below must be reset on
			// each bind.
			final ViewHolder holder = (ViewHolder) convertView.getTag();

			holder.mMap.setVisibility(View.VISIBLE);
			holder.mDay.setText("" + dayItem.trip_index);
			holder.mDestinations.setText(getDestination(dayItem.citys));
			holder.mPois.setText(getPois(dayItem.path_list));
			final String mapPicUrl = getMapPicUrl(dayItem.path_list);
			if (!TextUtils.isEmpty(mapPicUrl)) {
				holder.mBtnExtend.setVisibility(View.VISIBLE);
				// Each bind starts collapsed: button unselected and map hidden, so a recycled row
				// never keeps another day's expanded map.
				holder.mBtnExtend.setSelected(false);
				final ImageView mMap = holder.mMap;
				// A new listener per bind captures this row's URL and map view; the image is
				// loaded only when the row is first expanded, not while scrolling.
				holder.mBtnExtend.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						v.setSelected(!v.isSelected());
						if (v.isSelected()){
							mMap.setVisibility(View.VISIBLE);
							ImageUtils.displayImage(mapPicUrl, mMap, mImageOptions, 0);
						}else{
							mMap.setVisibility(View.GONE);
						}
					}
				});
				holder.mMap.setVisibility(View.GONE);
			} else {
				holder.mBtnExtend.setVisibility(View.GONE);
				holder.mMap.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * 获得优化后的path，mapStaticimage画线图
		 * 
		 * @param pathList
		 * @return
		 */
		private String getMapPicUrl(List<PlanDetail.DayItem.TripItem> pathList) {
			if (pathList == null) {
				return null;
			}
			String url = null;
			String markers = "&markers=";
			String markerStyles = "&markerStyles=";
			String paths = "&paths=";
			int pointCount = 0;
			double centerx = 0;
			double centery = 0;
			for (int i = 0; i < pathList.size(); i++) {
				PlanDetail.DayItem.TripItem item = pathList.get(i);
				if (item == null) {
					continue;
				}
				if (item.type < 1 || item.type > 3) {
					continue;
				}
				if (SafeUtils.safeString2double(item.map_x) < 0.01 || SafeUtils.safeString2double(item.map_y) < 0.01) {
					continue;
				}
				pointCount++;
				markers += item.map_x + "," + item.map_y + "|";
				// Markers 1 to 10 get their number as label; from the eleventh on the label is
				// empty.
				markerStyles += "l," + (pointCount > 10 ? "" : pointCount) + ",0xff0000|";
				paths += item.map_x + "," + item.map_y + ";";
				centerx += SafeUtils.safeString2double(item.map_x);
				centery += SafeUtils.safeString2double(item.map_y);
			}
			if (pointCount <= 0) {
				// Returns an empty string when no point qualifies and null for a null list;
				// getView treats both as no map.
				return "";
			}

			String center = "&center=" + centerx / pointCount + "," + centery / pointCount;

			// http://api.map.baidu.com/staticimage?width=400&height=160&center=116.403874,39.914888&markers=116.51729,39.878939|116.430194,39.904698|116.42135,39.886092|116.392686,39.908895|116.440316,39.840473&markerStyles=l,A,0xFF0000|l,B,0xFF0000|l,C,0xFF0000|l,D,0xFF0000|l,E,0x00ff00&paths=116.51729,39.878939;116.430194,39.904698;116.42135,39.886092;116.392686,39.908895;116.440316,39.840473|1|000000
			url = "http://api.map.baidu.com/staticimage?width=400&height=160&pathStyles=0xeb5105,5,0.7" + markers + markerStyles + (pointCount <= 1 ? "" : paths) + center;
			System.out.println(url);
			return url;
		}

		/**
		 * 获得目的地
		 * 
		 * @param cityInfo
		 * @return
		 */
		private SpannableStringBuilder getDestination(List<PlanDetail.CityInfo> cityInfo) {
			if (cityInfo == null) {
				return null;
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			Context ctx = BaiduTravelApp.getContext();
			int count = 0;
			for (int i = 0; i < cityInfo.size(); i++) {
				PlanDetail.CityInfo item = cityInfo.get(i);
				if (item == null || TextUtils.isEmpty(item.sname)) {
					continue;
				}
				if (++count != 1) {
					int position = builder.length();
					String sign = " $$ ";
					String text = sign + item.sname;
					builder.append(text);
					// The span skips the separator's first and last space, so only the two marker
					// characters are replaced by the image.
					builder.setSpan(new ImageSpan(ctx, R.drawable.icon_directory, ImageSpan.ALIGN_BASELINE), position + 1, position + sign.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					builder.append(item.sname);
				}
			}
			return builder;
		}

		/**
		 * 获得景点
		 * 
		 * @param tripItem
		 * @return
		 */
		private SpannableStringBuilder getPois(List<PlanDetail.DayItem.TripItem> tripItem) {
			if (tripItem == null) {
				return null;
			}
			SpannableStringBuilder builder = new SpannableStringBuilder();
			Context ctx = BaiduTravelApp.getContext();
			int count = 0;
			for (int i = 0; i < tripItem.size(); i++) {
				PlanDetail.DayItem.TripItem item = tripItem.get(i);
				if (item == null) {
					continue;
				}
				if (item.type < 1 || item.type > 3) {
					continue;
				}
				if (TextUtils.isEmpty(item.name)) {
					continue;
				}
				if (++count != 1) {
					int position = builder.length();
					String sign = " $$ ";
					String text = sign + item.name;
					builder.append(text);
					builder.setSpan(new ImageSpan(ctx, R.drawable.icon_directory, ImageSpan.ALIGN_BASELINE), position + 1, position + sign.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					builder.append(item.name);
				}
			}
			return builder;
		}

		/**
		 * Caches a row's child views, found once when the row is inflated, so rebinding avoids
		 * repeated findViewById calls.
		 */
		static class ViewHolder {
			public TextView mDay;
			public TextView mDestinations;
			public ImageView mMap;
			public TextView mPois;
			public View mBtnExtend;

			ViewHolder ( MyAdapter adapter){
				this.adapter = adapter;
			}

			final MyAdapter adapter;
		}
	}
}
