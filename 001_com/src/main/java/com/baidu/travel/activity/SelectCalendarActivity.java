/*
 * Lets the user pick one day on a calendar with three valid months, preselected from the time
 * passed in the intent. Picking a day returns its time in milliseconds under
 * RESULT_CALENDAR_SELECTED with RESULT_OK and closes the screen. The back button closes the screen
 * without setting a result.
 */
package com.baidu.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.ui.widget.CalendarView;
import com.baidu.travel.ui.widget.CalendarView.CalendarSelectedListener;
import com.baidu.travel.util.UARecorderUtils;

import java.util.Calendar;

public class SelectCalendarActivity extends BaseActivity implements
        OnClickListener, CalendarSelectedListener {

    /**
     * Optional intent extra; when it is missing or empty, the title from the layout stays.
     */
    public static final String KEY_TITLE = "title";
    public static final String RESULT_CALENDAR_SELECTED = "calendar_selected";
    private CalendarView mCalendarView;
    private TextView mTitleView;
    private View mBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_calendar_view);

        mCalendarView = (CalendarView) findViewById(R.id.calendar_view);
        if (mCalendarView != null) {
            mCalendarView.setMaxValidMonth(3);
            mCalendarView.addSelectedChangedListener(this);
            // A missing extra gives 0, which is still passed to setSelection.
            long time = getIntent().getLongExtra(RESULT_CALENDAR_SELECTED, 0L);
            mCalendarView.setSelection(time);
        }
        mTitleView = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra(KEY_TITLE);
        if (!TextUtils.isEmpty(title) && mTitleView != null) {
            mTitleView.setText(title);
        }

        mBackView = findViewById(R.id.ib_back);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ib_back:
            finish();
            break;
        // Returns the fixed value 1000 instead of a picked day, under the same result key.
        case R.id.button_clear: // 不限时
            setOKResult(1000L);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void CalendarSelectedChanged(Calendar begin, Calendar end, int mode) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The recorder is started in onStart, stopped in onStop and destroyed in onDestroy.
        UARecorderUtils.startUARecorder(this);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, and only when the view was found.
        if (mCalendarView != null) {
            mCalendarView.removeSelectedChangedListener(this);
        }
        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Wraps the time in a Bundle under RESULT_CALENDAR_SELECTED and sets RESULT_OK. It does not
     * close the screen, so each caller calls finish itself.
     */
    private void setOKResult(long time) {
        Intent data = new Intent();
        Bundle result = new Bundle();
        result.putLong(RESULT_CALENDAR_SELECTED, time);
        data.putExtras(result);
        setResult(RESULT_OK, data);
    }

    @Override
    public void CalendarSelected(Calendar c) {
        setOKResult(c.getTimeInMillis());
        finish();
    }
}
