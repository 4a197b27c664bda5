/*
 * Lets the user pick a departure city and an arrival city, swap them with an animation, and search
 * for intercity traffic between them. Cities come in through the launch intent. They are replaced
 * by results from PlanDetailSelectCityActivity under REQUEST_CODE_LEAVE or
 * REQUEST_CODE_DESTINATION. A swap moves the two text views rather than rewriting their text, so
 * isAnimed records which view sits in which row, and onActivityResult uses it to write into the
 * right view. The query opens PlanAddTrafficListActivity with request code 100, and its result is
 * passed straight back to this page's caller.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.model.ALevelCityModel.ALevelCity;
import com.baidu.travel.model.PlanDetail.CityInfo;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.StringUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.List;

public class PlanAddTrafficActivity extends BaseActivity implements OnClickListener {
    private static final String INTENT_LEAVE = "leave";
    private static final String INTENT_DESTINATION = "destination";
    private static final String INTENT_CITIES = "cities";

    private static final int REQUEST_CODE_LEAVE = 1;
    private static final int REQUEST_CODE_DESTINATION = 2;

    private TextView mLeaveCityView;
    private TextView mArriveCityView;

    private AnimatorSet mAnimatorSet;
    private CityInfo mLeave;
    private CityInfo mDestination;
    private List<CityInfo> mPlanCities;
    /**
     * False while the views are in their original rows, and toggled each time a swap starts.
     */
    private boolean isAnimed;
    /**
     * Vertical pixel offset from the departure view to the arrival view. It stays -1 until the
     * first swap measures it.
     */
    private int distance = -1;

    public static void startForResult(Activity activity, CityInfo leave, CityInfo destination,
            List<CityInfo> planCities, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, PlanAddTrafficActivity.class);
        intent.putExtra(INTENT_LEAVE, leave);
        intent.putExtra(INTENT_DESTINATION, destination);
        // The list must be a Serializable implementation such as ArrayList, or this cast throws.
        intent.putExtra(INTENT_CITIES, (Serializable) planCities);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_addtraffic);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_query).setOnClickListener(this);
        findViewById(R.id.change_city).setOnClickListener(this);
        findViewById(R.id.leave_city_title).setOnClickListener(this);
        findViewById(R.id.arrive_city_title).setOnClickListener(this);
        mLeaveCityView = (TextView) findViewById(R.id.leave_city);
        mArriveCityView = (TextView) findViewById(R.id.arrive_city);

        if (getIntent() != null) {
            mLeave = (CityInfo) getIntent().getSerializableExtra(INTENT_LEAVE);
            mDestination = (CityInfo) getIntent().getSerializableExtra(INTENT_DESTINATION);
            mPlanCities = (List<CityInfo>) getIntent().getSerializableExtra(INTENT_CITIES);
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
            case R.id.btn_query:
                queryBtnOnClick();
                break;
            case R.id.leave_city_title:
                // 选择出发地
                PlanDetailSelectCityActivity.startForResult(this, mPlanCities, REQUEST_CODE_LEAVE);
                break;
            case R.id.arrive_city_title:
                // 选择目的地
                PlanDetailSelectCityActivity.startForResult(this, mPlanCities, REQUEST_CODE_DESTINATION);
                break;
            case R.id.change_city:
                switchLeaveAndArriveCity();
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the traffic list. Its result is forwarded as RESULT_OK and this page
        // closes, even when the list returned no data.
        if (requestCode == 100) {
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
            }

            PlanAddTrafficActivity.this.finish();
        }
        if (resultCode == RESULT_OK && data != null) {
            ALevelCity city = (ALevelCity) data.getSerializableExtra("city");
            if (requestCode == REQUEST_CODE_LEAVE) {
                mLeave = new CityInfo();
                mLeave.sid = city.sid;
                mLeave.sname = city.sname;
                mLeave.is_china = city.is_china ? 1 : 0;
                // After an odd number of swaps the arrival view sits in the departure row, so the
                // new departure name goes into the arrival view. The destination branch mirrors
                // this.
                if (isAnimed == false) {
                    mLeaveCityView.setText(mLeave.sname);
                } else {
                    mArriveCityView.setText(mLeave.sname);
                }
            } else if (requestCode == REQUEST_CODE_DESTINATION) {
                mDestination = new CityInfo();
                mDestination.sid = city.sid;
                mDestination.sname = city.sname;
                mDestination.is_china = city.is_china ? 1 : 0;
                if (isAnimed == false) {
                    mArriveCityView.setText(mDestination.sname);
                } else {
                    mLeaveCityView.setText(mDestination.sname);
                }
            }
        }
    }

    private void queryBtnOnClick() {
        String leave = null;
        String arrive = null;
        if (mLeave != null) {
            leave = mLeave.sname;
        }
        if (mDestination != null) {
            arrive = mDestination.sname;
        }
        // The checks run in order: missing departure, missing arrival, then equal names. Cities
        // are compared by name, not by sid.
        if (StringUtils.isEmpty(leave)) {
            DialogUtils.showToast(R.string.plan_traffic_leave_not_elimpty);
        } else if (StringUtils.isEmpty(arrive)) {
            DialogUtils.showToast(R.string.plan_traffic_destination_not_elimpty);
        } else if (leave.equals(arrive)) {
            DialogUtils.showToast(R.string.plan_traffic_leave_is_same_destination);
        } else {
            // 跳转列表页
            PlanAddTrafficListActivity.startForResult(this, mLeave, mDestination, 100);
        }
    }

    private void switchLeaveAndArriveCity() {
        // The offset is measured on the first swap, because screen positions are known only after
        // layout. A result of 0 or less is measured again next time. For example, departure at
        // y=200 and arrival at y=320 gives 120.
        if (distance <= 0) {
            int[] location = new int[2];
            mArriveCityView.getLocationOnScreen(location);
            int[] location1 = new int[2];
            mLeaveCityView.getLocationOnScreen(location1);
            distance = location[1] - location1[1];
        }
        // Taps during a running animation are ignored, which keeps the flag and the swapped fields
        // in step with the views.
        if (mAnimatorSet == null || !mAnimatorSet.isRunning()) {
            mAnimatorSet = getChangeCityAnimator(distance, isAnimed);
            mAnimatorSet.start();
            isAnimed = !isAnimed;
            changeCityInfo();
        }
    }

    private void changeCityInfo() {
        // Only the data is swapped. The texts stay in their views, which the animation has moved.
        CityInfo temp = mLeave;
        mLeave = mDestination;
        mDestination = temp;
    }

    private AnimatorSet getChangeCityAnimator(int distance, boolean isAnimed) {
        AnimatorSet set = new AnimatorSet();
        // With isAnimed false, the departure view moves from 0 to distance and the arrival view
        // from 0 to -distance, so they trade rows. With isAnimed true, both go back to 0. With
        // distance 120, the first swap ends at +120 and -120, and the next one returns both to 0.
        ObjectAnimator animator1 = ObjectAnimator
                .ofFloat(mLeaveCityView, "translationY", isAnimed ? distance : 0, isAnimed ? 0 : distance);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mArriveCityView, "translationY", isAnimed ? -distance : 0,
                isAnimed ? 0 : -distance);
        animator1.setDuration(300);
        animator2.setDuration(300);
        set.playTogether(animator1, animator2);
        return set;
    }
}
