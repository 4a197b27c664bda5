/*
 * Builds, in code, an edit box prefilled with the note from the intent and a save button. Save
 * starts at most one PlanDetailsEditCommentData post at a time, and a non-null mData marks a
 * request in flight. The callback clears mData; on success it returns the sent text as "new_data"
 * and finishes, otherwise it shows a toast and keeps the editor open for another try.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.PlanDetailsEditCommentData;
import com.baidu.travel.util.DialogUtils;

/**
 * 编辑备注: edits the note of a plan or of one of its entries (plan id, entry id, day index).
 * The text is sent with PlanDetailsEditCommentData; once saved it goes back to the plan page as
 * the "new_data" result.
 */
public class PlanDetailEditCommentActivity extends BaseActivity implements DataChangedListener {

    private String mPlanId;
    private String mTripId;
    private int mDayTripSn;
    private EditText mEdit;
    private PlanDetailsEditCommentData mData;
    /**
     * The text as it was when sent, so the result matches what was posted even if the box changes
     * afterwards.
     */
    private String mSending;

    /**
     * plType and byEntry describe where the editor was opened from; the request is the same.
     */
    public static void start(Activity activity, String planId, String tripId, int dayTripSn,
            String comment, int plType, boolean byEntry, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, PlanDetailEditCommentActivity.class);
            intent.putExtra("planid", planId);
            intent.putExtra("tripid", tripId);
            intent.putExtra("day_trip_sn", dayTripSn);
            intent.putExtra("comment", comment);
            intent.putExtra("pl_type", plType);
            intent.putExtra("by_entry", byEntry);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPlanId = intent.getStringExtra("planid");
        mTripId = intent.getStringExtra("tripid");
        // -1 when the extra is absent.
        mDayTripSn = intent.getIntExtra("day_trip_sn", -1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mEdit = new EditText(this);
        // The fixed id lets the framework restore typed text on recreation, which is why the
        // intent's note is set only on first creation.
        mEdit.setId(android.R.id.edit);
        if (savedInstanceState == null) {
            mEdit.setText(intent.getStringExtra("comment"));
        }
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(mEdit);
        root.addView(save);
        setContentView(root);
    }

    final void save() {
        // Returns at once while a request is running or when checkNetWorkWithToast returns false.
        if (mData != null || !DialogUtils.checkNetWorkWithToast()) {
            return;
        }
        mSending = mEdit.getText().toString();
        mData = new PlanDetailsEditCommentData(this, mPlanId, mTripId, mDayTripSn, 0, mSending);
        // Registered before postRequest so the answer reaches this activity.
        mData.registerDataChangedListener(this);
        mData.postRequest();
    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        // Released before the status is checked, so after a failure a new save can start a fresh
        // request.
        mData.unregisterDataChangedListener(this);
        mData = null;
        if (status == LvyouData.DATA_SUCCESS) {
            setResult(RESULT_OK, new Intent().putExtra("new_data", mSending));
            finish();
        } else {
            DialogUtils.showToast("保存失败");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A save still running at destroy is unregistered and cancelled, so its answer never
        // reaches the finished editor.
        if (mData != null) {
            mData.unregisterDataChangedListener(this);
            mData.cancelCurrentTask();
        }
    }
}
