/*
 * Lets the user choose a departure and an arrival city from the plan's cities, swap the two with a
 * slide animation, and open the traffic list for that pair. The caller's arguments arrive in three
 * different formats: departure as JSON, destination as a Serializable, and the city list as JSON.
 * onCreate must decode each extra the same way startForResult encodes it. City picks come back
 * through onActivityResult, where isAnimed decides which text view shows which city. When the
 * traffic list returns under request code 100, its result is forwarded unchanged to this screen's
 * caller.
 */
package com.baidu.travel.plugin.plan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.activity.PlanAddTrafficListActivity;
import com.baidu.travel.activity.PlanDetailSelectCityActivity;
import com.baidu.travel.model.ALevelCityModel;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.plugin.plan.DialogUtils;
import com.baidu.travel.plugin.plan.PluginUtil;
import com.baidu.travel.plugin.plan.R;
import com.baidu.travel.util.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.util.List;

public class PlanAddTrafficActivity extends DLBasePluginFragmentActivity implements View.OnClickListener {
	private static final String INTENT_LEAVE = "leave";
	private static final String INTENT_DESTINATION = "destination";
	private static final String INTENT_CITIES = "cities";
	private static final int REQUEST_CODE_LEAVE = 1;
	private static final int REQUEST_CODE_DESTINATION = 2;

	private TextView mLeaveCityView;
	private TextView mArriveCityView;
	private PlanDetail.CityInfo mLeave;
	private PlanDetail.CityInfo mDestination;
	private List<PlanDetail.CityInfo> mPlanCities;
	private AnimatorSet mAnimatorSet;
	private boolean isAnimed;
	private int distance = -1;

	/**
	 * The encoding of each extra here must match its decoding in onCreate; changing one without
	 * the other makes the field come back null.
	 */
	public static void startForResult(Activity activity, PlanDetail.CityInfo mLeave, PlanDetail.CityInfo mDestination,
			List<PlanDetail.CityInfo> mPlanCities, int requestCode) {
		DLIntent intent = new DLIntent("com.baidu.travel.plugin.plan", PlanAddTrafficActivity.class);
		intent.putExtra(INTENT_LEAVE, PluginUtil.objectToJson(mLeave));
		intent.putExtra(INTENT_DESTINATION, mDestination);
		intent.putExtra(INTENT_CITIES, PluginUtil.listToJson(mPlanCities));
		DLPluginManager.getInstance(activity).startPluginActivityForResult(activity, intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_add_traffic);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.switch_city_btn).setOnClickListener(this);
		findViewById(R.id.query_btn).setOnClickListener(this);
		findViewById(R.id.leave_layout).setOnClickListener(this);
		findViewById(R.id.arrive_layout).setOnClickListener(this);

		mLeaveCityView = (TextView) findViewById(R.id.leave_city_text);
		mArriveCityView = (TextView) findViewById(R.id.arrive_city_text);

		if (getIntent() != null) {
			mLeave = PluginUtil.jsonToObject(getIntent().getStringExtra(INTENT_LEAVE), PlanDetail.CityInfo.class);
			mDestination = (PlanDetail.CityInfo) getIntent().getSerializableExtra(INTENT_DESTINATION);
			mPlanCities = PluginUtil.jsonToList(getIntent().getStringExtra(INTENT_CITIES), PlanDetail.CityInfo.class);
			// Labels are only overwritten when a name exists, so an empty or missing city leaves
			// the layout's default text in place.
			if (mLeave != null && !StringUtils.isEmpty(mLeave.sname)) {
				mLeaveCityView.setText(mLeave.sname);
			}
			if (mDestination != null && !StringUtils.isEmpty(mDestination.sname)) {
				mArriveCityView.setText(mDestination.sname);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.switch_city_btn: // 交换目的地
			switchLeaveAndArriveCity();
			break;
		case R.id.leave_layout: // 启程
			// Both pickers use the same plan city list and differ only by request code, which
			// onActivityResult uses to decide which end to update.
			PlanDetailSelectCityActivity.startForResult(that, mPlanCities, REQUEST_CODE_LEAVE);
			break;
		case R.id.arrive_layout: // 目的地
			PlanDetailSelectCityActivity.startForResult(that, mPlanCities, REQUEST_CODE_DESTINATION);
			break;
		case R.id.query_btn: // 查询
			queryBtnOnClick();
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 100 is the one queryBtnOnClick passes to the traffic list, so a result from there
		// is handed to this screen's caller before closing. Without data, the screen still closes
		// but sets no result.
		if (requestCode == 100) {// 由列表页返回
			if (data != null) {
				that.setResult(RESULT_OK, data);
			}
			finish();
		}

		if (resultCode == RESULT_OK && data != null) {
			ALevelCityModel.ALevelCity selected = (ALevelCityModel.ALevelCity) data.getSerializableExtra("city");
			if (requestCode == REQUEST_CODE_LEAVE) {// 启程
				mLeave = new PlanDetail.CityInfo();
				mLeave.sid = selected.sid;
				mLeave.sname = selected.sname;
				mLeave.is_china = selected.is_china ? 1 : 0;
				// After an odd number of swaps, the two text views have traded places on screen,
				// so the departure name goes into the view currently sitting in the top slot, the
				// arrival view.
				if (!isAnimed) {
					mLeaveCityView.setText(mLeave.sname);
				} else {
					mArriveCityView.setText(mLeave.sname);
				}
			} else if (requestCode == REQUEST_CODE_DESTINATION) {// 到达
				mDestination = new PlanDetail.CityInfo();
				mDestination.sid = selected.sid;
				mDestination.sname = selected.sname;
				mDestination.is_china = selected.is_china ? 1 : 0;
				if (!isAnimed) {
					mArriveCityView.setText(mDestination.sname);
				} else {
					mLeaveCityView.setText(mDestination.sname);
				}
			}
		}
	}

	private void queryBtnOnClick() {
		String leaveCityName = mLeave != null ? mLeave.sname : null;
		String destinationCityName = mDestination != null ? mDestination.sname : null;
		// Checks run in order: departure missing, then destination missing, then both names equal.
		// Only the first failure is shown, and same-name cities are rejected even if their sid
		// values differ.
		if (StringUtils.isEmpty(leaveCityName)) {
			DialogUtils.showToast(that, R.string.plan_add_traffic_tip1);
		} else if (StringUtils.isEmpty(destinationCityName)) {
			DialogUtils.showToast(that, R.string.plan_add_traffic_tip2);
		} else if (leaveCityName.equals(destinationCityName)) {
			DialogUtils.showToast(that, R.string.plan_add_traffic_tip3);
		} else {
			PlanAddTrafficListActivity.startForResult(that, mLeave, mDestination, 100);
		}
	}

	private void switchLeaveAndArriveCity() {
		// 交换目的地动画效果
		if (distance <= 0) {
			int[] location = new int[2];
			mArriveCityView.getLocationOnScreen(location);
			int[] location2 = new int[2];
			mLeaveCityView.getLocationOnScreen(location2);
			distance = location[1] - location2[1];

		}
		// 动画执行中时不重复执行
		if (mAnimatorSet == null || !mAnimatorSet.isRunning()) {
			mAnimatorSet = getChangeCityAnimator(distance, isAnimed);
			mAnimatorSet.start();
			// isAnimed flips on every accepted swap, recording whether the views currently sit in
			// their swapped positions.
			isAnimed = isAnimed ? false : true;
			// 交换出发地和目的地

			changeCityInfo();

		}
	}

	private void changeCityInfo() {
		PlanDetail.CityInfo leave = mLeave;
		mLeave = mDestination;
		mDestination = leave;
	}

	/**
	 * With beBack false, the departure view moves from 0 down to +distance and the arrival view
	 * from 0 up to -distance. With beBack true, both return from those offsets to 0. Both
	 * animations run together for 300 ms.
	 */
	private AnimatorSet getChangeCityAnimator(int distance, boolean beBack) {
		AnimatorSet mAnimatorSet = new AnimatorSet();
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(mLeaveCityView, "translationY", new float[] {
				beBack ? distance : 0f, beBack ? 0f : distance });
		ObjectAnimator animatorY2 = ObjectAnimator.ofFloat(mArriveCityView, "translationY", new float[] {
				beBack ? -distance : 0f, beBack ? 0f : -distance });
		animatorY.setDuration(300);
		animatorY2.setDuration(300);
		mAnimatorSet.playTogether(new Animator[] { animatorY, animatorY2 });
		return mAnimatorSet;
	}

}
