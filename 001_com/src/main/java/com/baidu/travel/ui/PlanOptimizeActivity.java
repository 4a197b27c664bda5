package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanOptimizeData;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.statistics.StatisticsV5Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.NetworkUtils;

/**
 * 路线优化 行程顺序优化
 * 
 */
public class PlanOptimizeActivity extends BaseActivity implements View.OnClickListener, LvyouData.DataChangedListener {

	public static final String RESULT_KEY_RESULT = "result";
	private static final String INTENT_KEY_DETAIL = "detail";
	private static final String INTENT_KEY_DAY_INDEX = "dayIndex";
	private int mDayIndex = -1;

	private ListView mListView;
	private PlanDetail mDetail;
	private PlanOptimizeData mData;

	private View mLayoutNotOptimize;
	private View mBottomBar;
	private TextView mText;

	private FriendlyTipsLayout mFriendlyTipsLayout;

	private View mHeaderTips;
	private View mHeader;

	/**
	 * Whole-plan entry point. No day index is put, so onCreate reads -1 and the request covers
	 * every day.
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
		// dayIndex selects a single day through getDayListJsonString(int) and switches the request
		// to single-day mode.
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
		// Both early exits happen before setContentView, so no view field is set; the later
		// handlers guard against that with null checks.
		if (i == null) {
			finish();
			return;
		}
		mDetail = (PlanDetail) i.getSerializableExtra(INTENT_KEY_DETAIL);
		mDayIndex = i.getIntExtra(INTENT_KEY_DAY_INDEX, -1);
		if (mDetail == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_plan_optimize);
		mListView = (ListView) findViewById(R.id.ListView);
		mBottomBar = (View) findViewById(R.id.bottomLayout);
		mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.FriendlyTipsLayout);
		mLayoutNotOptimize = (View) findViewById(R.id.layout_not_optimize);
		mText = (TextView) findViewById(R.id.text);

		mHeaderTips = LayoutInflater.from(this).inflate(R.layout.item_plan_optimize_header_tips, mListView, false);

		mHeader = LayoutInflater.from(this).inflate(R.layout.item_plan_optimize_header, mListView, false);

		findViewById(R.id.cancel).setOnClickListener(this); // 取消
		findViewById(R.id.accept).setOnClickListener(this); //采纳
		findViewById(R.id.btn_back).setOnClickListener(this); //返回
		findViewById(R.id.iknow).setOnClickListener(this); //我知道啦

		// A dayIndex of -1 sends all days with the flag false. Any other index sends only that day
		// with the flag true.
		mData = new PlanOptimizeData(this, mDetail.pl_id, mDayIndex == -1 ? mDetail.getDayListJsonString() : mDetail.getDayListJsonString(mDayIndex), mDayIndex == -1 ? false : true);
		mData.registerDataChangedListener(this);
		mData.postRequest();
		// The loading view stays up until DataStatusChanged hides it, whatever the status.
		showLoading(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel :
			// Cancel and back share one path. Only the logged event differs.
			case R.id.btn_back : {
				if (v.getId() == R.id.cancel) {
					StatisticsV5Helper.onEvent("V5_1_smart_sort", "智能排序页取消点击量");
				} else {
					StatisticsV5Helper.onEvent("V5_1_smart_sort", "智能排序页返回点击量");
				}
				onBackPressed();
				break;
			}

			case R.id.accept : {
				StatisticsV5Helper.onEvent("V5_1_smart_sort", "智能排序页采纳点击量");
				if (mDetail != null && mData != null) {
					Intent intent = new Intent();
					// The PlanDetail received in the intent is changed in place and returned under
					// RESULT_KEY_RESULT. Without data the activity finishes with no result set.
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
		// While the tips layout is visible, a back press only hides it. The activity closes only
		// when nothing was showing.
		if (!showLoading(false)) {
			super.onBackPressed();
		}
	}

	@Override
	public void DataStatusChanged(LvyouData.RequestTask task, int status, int error_code) {
		showLoading(false);
		// Status 0 is success and 1 is failure. Any other status only hides the loading view.
		switch (status) {
			case 0 :
				onSuccess();
				break;
			case 1 :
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
			// The network check comes first, so when offline the network message wins over any
			// error code.
			if (!NetworkUtils.isNetworkConnected(this, true)) {
				mText.setText(R.string.net_work_not_access);
			} else {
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
			// An optimized result with a null or empty day list shows the "not optimized" message
			// instead.
			if (mData.isOptimized() && mData.getDayList() != null && mData.getDayList().size() > 0) {
				//头
				mBottomBar.setVisibility(View.VISIBLE);
				double savedTime = mData.getSavedTime();
				double savedDist = mData.getSavedDist();
				// Using the product means a zero value of either field shows the plain text
				// header. For example, time 0 with distance 5000 gives 0. Time 1000 or more shows
				// "999+". Distance is divided by 1000, so 2500 shows "2.5", and 10000000 or more
				// shows "9999+".
				if (savedTime * savedDist > 0.01) {
					TextView saveTime = (TextView) mHeader.findViewById(R.id.save_time);
					TextView saveDist = (TextView) mHeader.findViewById(R.id.save_dist);
					saveTime.setText(savedTime < 1000 ? String.format("%.1f", savedTime) : "999+");
					saveDist.setText(savedDist < 10000000 ? String.format("%.1f", savedDist / 1000) : "9999+");
				} else {
					mHeader.findViewById(R.id.text).setVisibility(View.VISIBLE);
					mHeader.findViewById(R.id.img1).setVisibility(View.GONE);
					mHeader.findViewById(R.id.sublayout).setVisibility(View.GONE);
					mHeader.findViewById(R.id.img2).setVisibility(View.GONE);
					mHeader.findViewById(R.id.save_time).setVisibility(View.GONE);
					mHeader.findViewById(R.id.save_dist).setVisibility(View.GONE);
				}
				// Headers are added before setAdapter and passed false, so they cannot be
				// selected.
				mListView.addHeaderView(mHeader, null, false);

				//头-尾巴
				if (!TextUtils.isEmpty(mData.getOptimizedInfo())) {
					TextView text = (TextView) mHeaderTips.findViewById(R.id.text);
					text.setText(mData.getOptimizedInfo());
					mListView.addHeaderView(mHeaderTips, null, false);
				}

				//内容
				PlanOptimizeActivity$MyAdapter adapter = new PlanOptimizeActivity$MyAdapter(this, mData.getDayList());
				mListView.setAdapter(adapter);
			} else {
				onNotOptimized();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mData != null) {
			// Cancelling the task and unregistering stops a late response from reaching a
			// destroyed activity.
			mData.cancelCurrentTask();
			mData.unregisterDataChangedListener(this);
		}
	}

}
