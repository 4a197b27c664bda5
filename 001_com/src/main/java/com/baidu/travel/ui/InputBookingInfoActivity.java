/*
 * Launched for a result with the traffic type, the side being edited and both current city names.
 * onCreate titles the page from type and side and pre-fills the matching name, and the submit
 * button returns the trimmed text.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.widget.BookingTicketLayout;

/**
 * 交通页填写出发或到达城市：输入框预先填入当前的城市，确定后以 "data_key" 返回城市名
 * （请求码 1000）。
 */
public class InputBookingInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final int REQUEST_CODE = 1000;

	private static final String KEY_TYPE = "traffic_type";
	private static final String KEY_IS_LEAVE = "is_leave";
	private static final String KEY_TIME = "time";
	private static final String KEY_LEAVE_NAME = "leave_name";
	private static final String KEY_ARRIVE_NAME = "arrive_name";

	private EditText mInput;

	/**
	 * @param isLeave true 填出发城市，false 填到达城市
	 * @param time 出发日期（毫秒），随请求带上
	 */
	public static void launch(Activity activity, BookingTicketLayout.TrafficType type, boolean isLeave, long time,
			String leaveName, String arriveName) {
		Intent intent = new Intent(activity, InputBookingInfoActivity.class);
		intent.putExtra(KEY_TYPE, type);
		intent.putExtra(KEY_IS_LEAVE, isLeave);
		intent.putExtra(KEY_TIME, time);
		intent.putExtra(KEY_LEAVE_NAME, leaveName);
		intent.putExtra(KEY_ARRIVE_NAME, arriveName);
		// Callers match the returned result by REQUEST_CODE.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!setupContentView(R.layout.ui_gap_input_city)) {
			return;
		}
		// With no extra given, the page edits the departure city.
		boolean isLeave = getIntent().getBooleanExtra(KEY_IS_LEAVE, true);
		BookingTicketLayout.TrafficType type = (BookingTicketLayout.TrafficType) getIntent().getSerializableExtra(KEY_TYPE);
		// Any type other than train, including a missing one, is titled as a flight.
		String title = (type == BookingTicketLayout.TrafficType.Train ? "火车" : "飞机") + (isLeave ? "出发城市" : "到达城市");
		((TextView) findViewById(R.id.title)).setText(title);
		mInput = (EditText) findViewById(R.id.input);
		// Only the side being edited is pre-filled; the other name is not shown here.
		String current = getIntent().getStringExtra(isLeave ? KEY_LEAVE_NAME : KEY_ARRIVE_NAME);
		if (!TextUtils.isEmpty(current)) {
			mInput.setText(current);
			// The cursor goes to the end of the pre-filled name.
			mInput.setSelection(current.length());
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.submit:
			String city = mInput.getText().toString().trim();
			// Blank or space-only input sets no result, so the caller gets a cancel; e.g. "  "
			// trims to empty.
			if (!TextUtils.isEmpty(city)) {
				Intent data = new Intent();
				data.putExtra("data_key", city);
				setResult(RESULT_OK, data);
			}
			// The page closes on submit either way.
			finish();
			break;
		default:
			break;
		}
	}
}
