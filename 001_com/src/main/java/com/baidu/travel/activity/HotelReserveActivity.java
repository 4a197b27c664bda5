/*
 * Keeps the whole search form in one HotelReserveModel, which is saved and restored with the city
 * name across recreation. onCreate builds the views in code, and showForm copies the model's dates
 * and keyword into them after every change. The date row and the keyword row start child
 * activities for results with request codes 1 and 2, and onActivityResult merges each answer into
 * the model.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.model.HotelReserveModel;
import com.baidu.travel.ui.HotelSelectCalendarActivity;
import com.baidu.travel.util.SafeUtils;

import java.util.Calendar;

/**
 * 酒店预订: the hotel search form of a destination (sid, sname). The stay dates come from
 * HotelSelectCalendarActivity (today to tomorrow by default), the keyword from the search page in
 * keyword mode (setKeyWordResult), and the search opens HotelListActivity with the form as a
 * HotelReserveModel.
 */
public class HotelReserveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the calendar answer from the keyword
     * answer.
     */
    private static final int REQUEST_DATE = 1;
    private static final int REQUEST_KEYWORD = 2;

    /**
     * Form state: destination sid, check-in and check-out times, and keyword; this object is
     * handed to HotelListActivity as it is.
     */
    private HotelReserveModel mModel;
    private String mSname;
    private TextView mDateView;
    private TextView mKeyWordView;
    private Button mSearchButton;

    public static void start(Context context, String sid, String sname) {
        if (context != null) {
            Intent intent = new Intent(context, HotelReserveActivity.class);
            intent.putExtra("sid", sid);
            intent.putExtra("sname", sname);
            context.startActivity(intent);
        }
    }

    /**
     * Called by the search page in keyword mode: hands the chosen place or hotel back as the
     * "data" result (a HotelReserveModel with sid and keyWord), as the hotel pages read it.
     */
    public static void setKeyWordResult(Activity activity, String sid, String name) {
        if (activity == null) {
            return;
        }
        HotelReserveModel model = new HotelReserveModel();
        model.sid = sid;
        model.keyWord = name;
        // Only sid and keyWord are filled in; onActivityResult in this class reads back just
        // keyWord.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("data", model));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved model takes precedence; when none was saved, or it reads back null, the form is
        // rebuilt from the intent with default dates.
        if (savedInstanceState != null) {
            mModel = (HotelReserveModel) savedInstanceState.getSerializable("reserve_model");
            mSname = savedInstanceState.getString("sname");
        }
        if (mModel == null) {
            mModel = new HotelReserveModel();
            mModel.sid = getIntent().getStringExtra("sid");
            mSname = getIntent().getStringExtra("sname");
            // Defaults are check-in now and check-out at the same time one day later, for example
            // 10:00 on the 31st to 10:00 on the 1st, because add rolls over month ends.
            Calendar in = Calendar.getInstance();
            Calendar out = Calendar.getInstance();
            out.add(Calendar.DATE, 1);
            mModel.setIn(in.getTimeInMillis());
            mModel.setOut(out.getTimeInMillis());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView cityView = new TextView(this);
        // A missing city name shows an empty first line.
        cityView.setText(SafeUtils.safeStringEmpty(mSname) ? "" : mSname);
        mDateView = new TextView(this);
        mDateView.setOnClickListener(this);
        mKeyWordView = new TextView(this);
        mKeyWordView.setHint("酒店名/地名/商圈");
        mKeyWordView.setOnClickListener(this);
        mSearchButton = new Button(this);
        mSearchButton.setText("搜索");
        mSearchButton.setOnClickListener(this);
        root.addView(cityView);
        root.addView(mDateView);
        root.addView(mKeyWordView);
        root.addView(mSearchButton);
        setContentView(root);
        showForm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("reserve_model", mModel);
        outState.putString("sname", mSname);
    }

    private void showForm() {
        mDateView.setText(mModel.getDateIn() + " - " + mModel.getDateOut());
        mKeyWordView.setText(SafeUtils.safeStringEmpty(mModel.keyWord) ? "" : mModel.keyWord);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity because none of the code-built views has an id.
        if (v == mDateView) {
            Intent intent = new Intent(this, HotelSelectCalendarActivity.class);
            // The current times are sent under the calendar's own result keys, so the calendar
            // opens on the dates already chosen.
            intent.putExtra(HotelSelectCalendarActivity.RESULT_CALENDAR_CHECKIN, mModel.getIn());
            intent.putExtra(HotelSelectCalendarActivity.RESULT_CALENDAR_CHECKOUT, mModel.getOut());
            startActivityForResult(intent, REQUEST_DATE);
        } else if (v == mKeyWordView) {
            SearchActivity.startForResult(this, REQUEST_KEYWORD);
        } else if (v == mSearchButton) {
            HotelListActivity.start(this, mModel, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the form unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_DATE) {
                // A missing extra falls back to the current time, so an answer carrying one date
                // keeps the other.
                mModel.setIn(data.getLongExtra(HotelSelectCalendarActivity.RESULT_CALENDAR_CHECKIN, mModel.getIn()));
                mModel.setOut(data.getLongExtra(HotelSelectCalendarActivity.RESULT_CALENDAR_CHECKOUT, mModel.getOut()));
            } else if (requestCode == REQUEST_KEYWORD) {
                // Only the keyword is taken over; the sid in the result does not replace the
                // destination.
                HotelReserveModel model = (HotelReserveModel) data.getSerializableExtra("data");
                if (model != null) {
                    mModel.keyWord = model.keyWord;
                }
            }
            // Refreshes the form after any OK result with data, including request codes this class
            // does not handle.
            showForm();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
