/*
 * Lets the user view and change one plan's name, start date and push-notice switch, identified by
 * the plan id passed in the intent. On create it asks PlanDataHelper for the plan's PlanNotice,
 * and the callback either fills the views or shows a failure tip whose reload repeats the request.
 * The name is edited in PlanEditTitleActivity and returned through onActivityResult. The date
 * comes from a DatePickerDialog whose OK button sends a start-time update. The switch animates its
 * thumb, then flips its selected state and sends a push-config update, animating back if that
 * update fails. Back returns the current name, date label and picked seconds as the result.
 */
package com.baidu.travel.activity;

import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_LOAD_DATA_FAILED;
import static com.baidu.travel.ui.widget.FriendlyTipsLayout.TIP.TIP_NETWORK_NOT_AVAILABLE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanNoticeData;
import com.baidu.travel.data.PlanUpdatePushConfigData;
import com.baidu.travel.data.PlanUpdateStartTimeData;
import com.baidu.travel.manager.PlanDataHelper;
import com.baidu.travel.manager.PlanDataHelper.PlanDataChangedListener;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.model.PlanNotice;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.PlanEditTitleActivity;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.ui.widget.FriendlyTipsLayout.ReLoadListener;
import com.baidu.travel.util.CompatibilityUtils;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.HttpUtils;
import com.baidu.travel.util.ResUtils;
import com.baidu.travel.util.TimeUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.Calendar;

public class PlanInfoEditActivity extends BaseActivity implements
        android.content.DialogInterface.OnClickListener, OnClickListener,
        PlanDataChangedListener, ReLoadListener, AnimatorListener {

    private static final String TAG = "PlanInfoEditActivity";

    private TextView mStartTime;
    private PlanDataHelper mPlanDataHelper = new PlanDataHelper(this);
    /**
     * Comes from the intent extra; it is sent unchanged with every request on this screen.
     */
    String mPlanId;
    /**
     * Null until the first successful load; the click, back and update-callback paths all check it
     * to tell whether data has arrived.
     */
    PlanNotice mPlanNotice;
    private TextView mPlanNameView;
    private View mPlanNameZone;
    private View mPlanDateZone;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private static final String KEY_PLAN_ID = "plan_id";
    /**
     * The container's selected state is what the code reads as "push on"; mPushSwitch is the thumb
     * that slides inside it.
     */
    View mSwitchContainer, mPushSwitch ;
    private String mPlanName;
    /**
     * Start date in seconds, picked in the dialog, and zero until a date is picked on this screen;
     * returned under NEW_DATE_SCEND.
     */
    private long mPlanTime;
    private static final int REQUEST_CODE_EDIT_TITLE = 1000;
    /**
     * True from the moment a push-config request is sent until its callback runs, so taps on the
     * switch are ignored while a request is pending.
     */
    boolean bSettingPush;

    public static final String NEW_TITLE = "new_title";
    public static final String NEW_DATE = "new_date";
    public static final String NEW_DATE_SCEND = "new_date_scend";
    DatePickerDialog.OnDateSetListener mDateSetListener = new OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

        }
    };

    /**
     * needNewTask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
     * Activity.
     */
    public static void startActivity(Context context, String id, boolean needNewTask) {
        Intent intent = new Intent();
        if (needNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_PLAN_ID, id);
        intent.setClass(context, PlanInfoEditActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String id, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra(KEY_PLAN_ID, id);
        intent.setClass(activity, PlanInfoEditActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_setting);

        findViewById(R.id.back_button).setOnClickListener(this);
        mStartTime = (TextView) findViewById(R.id.plan_start_time);
        mPlanNameView = (TextView) findViewById(R.id.plan_name);
        mPlanDateZone = findViewById(R.id.date_layout);
        mPlanDateZone.setOnClickListener(this);
        mPlanNameZone = findViewById(R.id.name_layout);
        mPlanNameZone.setOnClickListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tipsLayout);
        mFriendlyTipsLayout.setReloadListener(this);
        mSwitchContainer = findViewById(R.id.switch_container);
        mSwitchContainer.setOnClickListener(this);
        mPushSwitch = findViewById(R.id.switch_btn);
        if (getIntent() != null) {
            mPlanId = getIntent().getStringExtra(KEY_PLAN_ID);
        }
        // The request is sent on every create, including a recreation, since mPlanNotice is not
        // kept in the saved state.
        if (mPlanNotice == null) {
            showLoading(true);
            mPlanDataHelper.requestPlanNotice(mPlanId, this);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.travel.manager.PlanDataHelper.PlanDataChangedListener#
     * onPlanDataChanged(com.baidu.travel.data.LvyouData,
     * com.baidu.travel.data.LvyouData.RequestTask, int, int)
     */
    @Override
    public void onPlanDataChanged(LvyouData data, RequestTask requestTask, int status,
            int errorCode) {
        // The callback can arrive after the user has left; touching views then is skipped.
        if (isFinishing()) {
            return;
        }
        showLoading(false);
        // \uFF10 :\u4EE3\u8868\u6570\u636E\u83B7\u53D6\u6B63\u5E38
        if (status == 0 && data != null) {
            mPlanNotice = ((PlanNoticeData) data).getData();
            setupView();
        } else {
            showEmptyView(true);
        }
    }

    /**
     * \u8BBE\u7F6E\u662F\u5426\u51FA\u73B0\u5237\u65B0\u9875\u9762\u3002
     */
    private void showEmptyView(boolean show) {
        if (show) {
            // The tip depends on connectivity: a load-failed tip when online, a no-network tip
            // otherwise.
            if (HttpUtils.isNetworkConnected()) {
                mFriendlyTipsLayout.showTip(TIP_LOAD_DATA_FAILED, true);
            } else {
                mFriendlyTipsLayout.showTip(TIP_NETWORK_NOT_AVAILABLE, true);
            }
        } else {
            mFriendlyTipsLayout.hideTip();
        }
    }

    /**
     * A value of zero or less shows the "unset" string; a positive value is formatted as
     * year.month.day with dots.
     */
    final void setStartTime(long time) {
        if (mStartTime != null) {
            String startTime = ResUtils.getString(R.string.plan_time_unset);
            if (time > 0) {
                startTime = TimeUtils.formatTime(time, "yyyy.MM.dd");
            }
            mStartTime.setText(startTime);
        }
    }

    private void setupView() {
        if (mPlanNotice != null) {
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            setStartTime(mPlanNotice.start_time);
            setPlanName(mPlanNotice.pl_name);
            // Only the value 1 turns the switch on; any other value shows it off.
            if (mPlanNotice.is_push_notice == 1) {
                setPushSwitch(true);
            } else {
                setPushSwitch(false);
            }
        }
    }

    private void setPlanName(String name) {
        if (mPlanNameView != null) {
            mPlanNameView.setText(name);
        }
        mPlanName = name;
    }

    private void showLoading(boolean show) {
        if (mFriendlyTipsLayout != null) {
            mFriendlyTipsLayout.showLoading(show);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsV4Helper.onEvent("V4_5_plan", "\u884C\u524D\u5FC5\u8BFB\u9875\u9762\u5C55\u73B0\u91CF");
    }

    /**
     * Distance the thumb travels from one end to the other, e.g. a 100 px container and a 40 px
     * thumb give 60 px.
     */
    private int getXDelta() {
        return mSwitchContainer.getWidth() - mPushSwitch.getWidth();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.name_layout:
                if (mPlanNotice != null) {
                    editTitle(mPlanId, mPlanName);
                }
                break;
            case R.id.date_layout:
                if (mPlanNotice != null) {
                    // The picker opens on the plan's date if it lies in the future, otherwise on
                    // today; start_time is multiplied by 1000L into milliseconds in long
                    // arithmetic.
                    long currentTime = System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance();
                    long planDateTime = mPlanNotice.start_time * 1000L;
                    if (planDateTime > currentTime) {
                        calendar.setTimeInMillis(planDateTime);
                    } else {
                        calendar.setTimeInMillis(currentTime);
                    }
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, mDateSetListener,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DATE)) {

                        @Override
                        public void onDateChanged(DatePicker view, int year,
                                int month, int day) {

                        }
                    };
                    datePickerDialog.setCancelable(true);
                    // Both buttons are routed to this activity's dialog onClick, which acts only
                    // on the positive button.
                    datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getString(R.string.ok), this);
                    datePickerDialog
                            .setButton(DialogInterface.BUTTON_NEGATIVE,
                                    getString(R.string.cancel), this);
                    // setMinDate needs the getDatePicker accessor, so past dates are blocked only
                    // where that API exists.
                    if (CompatibilityUtils.hasHoneycomb()) {
                        datePickerDialog.getDatePicker().setMinDate(
                                currentTime);
                    }
                    datePickerDialog.show();
                }
                break;
            case R.id.switch_container:
                // Taps are dropped while the thumb is moving or a push update is pending; the
                // target is the opposite of the current selected state.
                if (!bAnimating && !bSettingPush) {
                    animatePushSwitch(!mSwitchContainer.isSelected());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With data loaded, the caller gets RESULT_OK with the title, the date label text and
        // mPlanTime; before the first load it gets RESULT_CANCELED.
        if (mPlanNotice != null) {
            Intent intent = new Intent();
            intent.putExtra(NEW_TITLE, mPlanName);
            intent.putExtra(NEW_DATE, mStartTime.getText().toString());
            intent.putExtra(NEW_DATE_SCEND, mPlanTime);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
        }
        finish();
    }

    /**
     * true aligns the thumb to the right and marks the container selected; false aligns it left
     * and clears selection.
     */
    private void setPushSwitch(boolean leftOrRight) {

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPushSwitch
                .getLayoutParams();
        if (leftOrRight) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        mSwitchContainer.setSelected(leftOrRight);
        mPushSwitch.setLayoutParams(lp);
    }

    /**
     * Set when a thumb animation starts and cleared when it ends or is cancelled, so a second tap
     * cannot start an overlapping move.
     */
    private boolean bAnimating;

    final void animatePushSwitch(boolean leftOrRight) {
        bAnimating = true;

        int destination = getXDelta();

        if (!leftOrRight) {
            // translationXBy is relative: positive moves right (on), negative moves left (off).
            destination = -destination;
        }

        ViewPropertyAnimator.animate(mPushSwitch).translationXBy(destination)
                .setDuration(300).setListener(this).start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (!isFinishing()) {
            bAnimating = false;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Selection flips only here, after the move finishes, so the selected state always matches
        // where the thumb rests.
        if (!isFinishing() && bAnimating) {
            boolean pushOn = mSwitchContainer.isSelected();
            mSwitchContainer.setSelected(!pushOn);
            bAnimating = false;
            // A tag marks the roll-back animation after a failed update, which sends no request
            Object tag = mPushSwitch.getTag();
            // Trace on failure: off, tap, the thumb moves right and the selection becomes true,
            // then a request with true fails; the tag is set and the thumb moves left; that second
            // end sets the selection back to false and clears the tag without sending.
            if (tag == null) {
                bSettingPush = true;
                mPlanDataHelper.updatePlanPushConfig(mPlanId, mSwitchContainer.isSelected(),
                        new PlanDataChangedListener() {
                            @Override
                            public void onPlanDataChanged(LvyouData data, RequestTask requestTask,
                                    int status, int errorCode) {
                                if (mPlanNotice == null || data == null || isFinishing()) {
                                    return;
                                }
                                bSettingPush = false;
                                if (status == 0) {
                                    // On success the stored flag follows the server's answer (1 or
                                    // 0), not the switch.
                                    mPlanNotice.is_push_notice = ((PlanUpdatePushConfigData) data).getPushEnable() ? 1 : 0;
                                } else {
                                    DialogUtils.showToast(R.string.push_setting_failed);
                                    mPushSwitch.setTag("failed");
                                    boolean pushOn = mSwitchContainer.isSelected();
                                    // Animates opposite to the state just sent; its end flips the
                                    // selection back and, because of the tag, sends nothing.
                                    animatePushSwitch(pushOn ? false : true);
                                }
                            }
                        });

            } else {
                mPushSwitch.setTag(null);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (!isFinishing()) {
            bAnimating = true;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClick(DialogInterface dialog, int which) {
        // Only the OK button of a live activity acts; cancel closes the dialog and changes
        // nothing.
        if ((which == DialogInterface.BUTTON_POSITIVE) && !isFinishing()) {
            DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
            if (datePickerDialog != null) {
                DatePicker datePicker;
                if (CompatibilityUtils.hasHoneycomb()) {
                    datePicker = datePickerDialog.getDatePicker();
                } else {
                    // Without getDatePicker the picker is found by searching the dialog's view
                    // tree.
                    datePicker = findDatePicker((Dialog) dialog);
                }
                if (datePicker != null) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();

                    // The month from DatePicker is zero-based, hence +1: month index 0 and day 5
                    // print as ".01.05" after the year.
                    final String text = String.format("%d.%02d.%02d", year,
                            (month + 1), day);
                    mStartTime.setText(text);
                    Calendar calendar = Calendar.getInstance();
                    // Only the date fields are set, so the current time of day carries over;
                    // dividing by 1000 gives seconds for the request.
                    calendar.set(year, month, day);
                    mPlanTime = calendar.getTime().getTime() / 1000;

                    mPlanDataHelper.updatePlanStartTime(mPlanId, mPlanTime, new PlanDataChangedListener() {
                        @Override
                        public void onPlanDataChanged(LvyouData data, RequestTask requestTask,
                                int status, int errorCode) {
                            if (mPlanNotice == null || data == null || isFinishing()) {
                                return;
                            }
                            // This callback tests errorCode rather than status; on success the
                            // server's time is stored and PlanManager is told of the change.
                            if (errorCode == 0) {
                                mPlanNotice.start_time = ((PlanUpdateStartTimeData) data).getTime();
                                PlanManager.getInstance().notifyModifyPlanStartTime(mPlanId, mPlanNotice.start_time);
                            } else {
                                DialogUtils.showToast(R.string.plan_update_failed);
                                // On failure the label is restored from the last stored start
                                // time, undoing the text set above.
                                setStartTime(mPlanNotice.start_time);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void reLoad() {
        // Offline, it just shows the no-network tip again without sending a request.
        if (HttpUtils.isNetworkConnected()) {
            showEmptyView(false);
            showLoading(true);
            mPlanDataHelper.requestPlanNotice(mPlanId, this);
        } else {
            mFriendlyTipsLayout.showTip(TIP_NETWORK_NOT_AVAILABLE, true);
        }
    }

    private DatePicker findDatePicker(Dialog dialog) {
        ViewGroup group = (ViewGroup) dialog.getWindow().getDecorView();
        if (group != null) {
            return findDatePicker(group);
        }
        return null;
    }

    // Depth-first search of the view tree for the first DatePicker
    private DatePicker findDatePicker(ViewGroup group) {
        // Children are checked in order, and the first DatePicker found at any depth wins; null
        // means the tree holds none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    /**
     * Use PlanEditTitleActivity startForResult.
     */
    public void editTitle(String planId, String oldTitle) {
        PlanEditTitleActivity.startForResult(this, planId, oldTitle, REQUEST_CODE_EDIT_TITLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful title edit with data updates the name; REQUEST_CODE_EDIT_TITLE is the
        // code editTitle passes.
        if (requestCode == REQUEST_CODE_EDIT_TITLE && resultCode == Activity.RESULT_OK && data != null) {
            String newTitle = data.getStringExtra("plan_name");
            data.getStringExtra("plan_id");
            setPlanName(newTitle);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
