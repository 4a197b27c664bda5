/*
 * Lets the user rename a trip plan. Callers pass the plan id, the name and a temp-plan flag as
 * Intent extras, and onCreate fills the edit box and a live count of characters left. The confirm
 * button, or choosing to save on back, checks the trimmed title and posts a PlanEditTitleData
 * request. DataStatusChanged gets the outcome, tells PlanManager and returns the id and name as
 * the activity result. At most one request is kept: any earlier one is unregistered and cancelled
 * before a new post and on destroy.
 */
package com.baidu.travel.ui;

import com.baidu.travel.data.LvyouData;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.internal.view.SupportMenu;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanEditTitleData;
import com.baidu.travel.manager.PlanManager;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.NetworkUtils;
import com.baidu.travel.util.SafeUtils;

public class PlanEditTitleActivity extends BaseActivity implements View.OnClickListener, LvyouData.DataChangedListener {
    public static final String RESULT_KEY_PLAN_ID = "plan_id";
    public static final String RESULT_KEY_PLAN_NAME = "plan_name";
    private boolean isTempPlan;
    private PlanEditTitleData mEditTitleData;
    private String mPlanId = "";
    private String mPlanName = "";
    /**
     * The field initializer copies the empty default; onCreate replaces it with the trimmed launch
     * name whenever an intent is present.
     */
    private String mOriginalName =mPlanName;//原标题，返回时用于判断是否有未保存的修改
    /**
     * The limit applies to the trimmed length, both in the live counter and in the check done
     * before posting.
     */
    int mMaxCount = 18;
    private EditText mEditTitle = null;
    TextView mCountIndicator = null;
    private FriendlyTipsLayout mFriendlyTipsLayout = null;

    /**
     * Does nothing when the activity is null or planId is empty. No is_temp_plan extra is added,
     * so onCreate reads false. The literal keys match the RESULT_KEY constants.
     */
    public static void startForResult(Activity activity, String planId, String planName, int requestCode) {
        if (activity != null && !TextUtils.isEmpty(planId)) {
            Intent intent = new Intent();
            intent.putExtra("plan_id", planId);
            intent.putExtra("plan_name", planName);
            intent.setClass(activity, PlanEditTitleActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startForResult(Fragment fragment, String planId, String planName, int requestCode) {
        // Delegates with isTempPlan set to false.
        startForResult(fragment,planId,planName,false,requestCode);
    }

    public static void startForResult(Fragment fragment, String planId, String planName,boolean isTempPlan, int requestCode) {
        if (fragment != null && fragment.getActivity() != null && !TextUtils.isEmpty(planId)) {
            Intent intent = new Intent();
            intent.putExtra("plan_id", planId);
            intent.putExtra("plan_name", planName);
            intent.putExtra("is_temp_plan",isTempPlan);
            intent.setClass(fragment.getActivity(), PlanEditTitleActivity.class);
            // Started from the fragment, so the result goes back to that fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_plan_edit_title);
        Intent intent = getIntent();
        if (intent != null) {
            mPlanId = intent.getStringExtra("plan_id");
            mPlanName = intent.getStringExtra("plan_name");
            isTempPlan = intent.getBooleanExtra("is_temp_plan",false);
            // Trimming turns a null name into "" and keeps the unsaved-change check on back
            // trimmed on both sides.
            mPlanName = mPlanName == null ? "" : mPlanName.trim();
            mOriginalName = mPlanName;
        }
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.tips_layout);
        mCountIndicator = (TextView) findViewById(R.id.txt_count_indicator);
        // Shows the full limit only until setText below fires the watcher. For example, the
        // 12-character name "Beijing Trip" then shows 6.
        mCountIndicator.setText(String.valueOf(mMaxCount));
        ImageButton backButton = (ImageButton) findViewById(R.id.imagebutton_tophead_back);
        Button confirmButton = (Button) findViewById(R.id.finish);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        mEditTitle = (EditText) findViewById(R.id.edit_trip_name);
        mEditTitle.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                String obj = editable.toString();
                if (obj != null) {
                    // Leading and trailing spaces are not counted. For example, 20 characters
                    // leaves -2, which takes the over-limit color.
                    int length = obj.trim().length();
                    // remaining characters; negative means the title is too long
                    length = mMaxCount - length;
                    if (length < 0) {
                        mCountIndicator.setTextColor(SupportMenu.CATEGORY_MASK);
                    } else {
                        mCountIndicator.setTextColor(-4011570);
                    }
                    mCountIndicator.setText(String.valueOf(length));
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
        mEditTitle.setText(mPlanName);
        // Puts the cursor after the loaded name.
        mEditTitle.setSelection(mPlanName == null ? 0 : mPlanName.length());
    }

    private void showLoading(boolean show) {
        mFriendlyTipsLayout.showLoading(show,true);
    }

    private void hindSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.mEditTitle.getWindowToken(), 0);
    }

    final void editTitle() {
        hideInputMethod();
        if (!NetworkUtils.isNetworkConnected(this)) {
            DialogUtils.showToast(R.string.error_network);
        } else {
            // Drops any request still in flight so a late callback from it cannot reach this
            // activity.
            if (mEditTitleData != null) {
                mEditTitleData.unregisterDataChangedListener(this);
                mEditTitleData.cancelCurrentTask();
                mEditTitleData = null;
            }
            // mPlanName is overwritten even when the checks below fail, and DataStatusChanged
            // reports this value.
            mPlanName = this.mEditTitle.getText().toString();
            mPlanName = mPlanName.trim();
            if (TextUtils.isEmpty(mPlanName)) {
                DialogUtils.showToast("标题不可为空");
            } else if (mPlanName.length() > mMaxCount) {
                DialogUtils.showToast("标题超长");
                return;
            } else {
                mEditTitleData = new PlanEditTitleData(this, mPlanId, mPlanName,this.isTempPlan);
                mEditTitleData.registerDataChangedListener(this);
                mEditTitleData.postRequest();
                // While loading is shown, onBackPressed ignores presses until DataStatusChanged
                // hides it.
                showLoading(true);
            }
        }
    }

    /**
     * Unregisters and cancels so no callback arrives after the activity is gone.
     */
    protected void onDestroy() {
        if (mEditTitleData != null) {
            mEditTitleData.unregisterDataChangedListener(this);
            mEditTitleData.cancelCurrentTask();
            mEditTitleData = null;
        }
        super.onDestroy();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imagebutton_tophead_back:
                onBackPressed();
                return;
            case R.id.finish:
                editTitle();
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        // A back press during a pending save is ignored.
        if (mFriendlyTipsLayout == null || !mFriendlyTipsLayout.isLoading()) {
            hindSoftKeyboard();
            mPlanName =this.mEditTitle.getText().toString().trim();
            // If the trimmed text equals the original, the activity leaves normally and no result
            // is set here.
            if (SafeUtils.safeEquals(mOriginalName, mPlanName)) {
                super.onBackPressed();
            } else {
                DialogUtils.getQueryDialog(this, "是否保存此次修改？", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Saving goes through the same checks, so an empty or too-long title shows
                        // a toast and the activity stays open.
                        editTitle();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Discards the edit and closes without setting a result.
                        PlanEditTitleActivity.this.finish();
                    }
                }).show();
            }
        }
    }

    public void DataStatusChanged(LvyouData.RequestTask requestTask, int status, int subStatus) {
        // Loading is hidden for every status, which lets back presses work again.
        showLoading(false);
        switch (status) {
            case LvyouData.DATA_SUCCESS: // completed
                DialogUtils.showToast("修改成功");
                // Sends the title that was checked and posted in editTitle, not the current box
                // text.
                PlanManager.getInstance().notifyModifyPlanTitle(this.mPlanId, this.mPlanName);
                Intent intent = new Intent();
                intent.putExtra("plan_name",mPlanName);
                intent.putExtra("plan_id",mPlanId);
                setResult(Activity.RESULT_OK,intent);
                finish();
                return;
            // On a network error the activity stays open so the user can retry. Other statuses
            // only hide the loading view.
            case LvyouData.DATA_NET_ERROR: // error
                DialogUtils.showToast("修改失败，请稍后重试");
                return;
            default:
                return;
        }
    }
}
