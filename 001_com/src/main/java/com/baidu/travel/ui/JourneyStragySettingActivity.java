/*
 * Lets the user choose how trip images are shown: always, only on Wi-Fi, or never. The choice is
 * stored as an int preference under KEY_JOURNEY_IMG_STRAGY and mirrored in curValue. The stored
 * value is shown on the radio buttons before listeners are attached. After that, every click on a
 * row button checks its radio button, and onCheckedChanged saves and logs the choice. Leaving
 * through the back button or the system back key returns curValue to the caller with RESULT_OK.
 */
package com.baidu.travel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.statistics.StatisticsV5Helper;

/**
 * 行程图片显示策略
 * 
 */
public class JourneyStragySettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static final String KEY_JOURNEY_IMG_STRAGY = "key_journey_img_stragy";
	public static final String FIRSTIN_JOURNEY_OUT_WIFI = "firstin_journey_out_wifi";
	/**
	 * Stored values are 1 for always, 0 for Wi-Fi only (also the default when nothing is stored)
	 * and -1 for never.
	 */
	public static final int JOURNEY_IMG_ALWAYS = 1;
	public static final int JOURNEY_IMG_WIFI = 0;
	public static final int JOURNEY_IMG_NOT = -1;

	private View backButton;
	private Button alwaysButton;
	private Button onlyWifiButton;
	private Button alwaysNotButton;
	private RadioButton alwaysRadioButton;
	private RadioButton onlyWifiRadioButton;
	private RadioButton alwaysNotRadioButton;

	private int curValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up and listeners attached only when setupContentView returns true;
		// otherwise the view fields stay null.
		if (setupContentView(R.layout.activity_journey_img_setting)) {
			initializeView();
			// initValues runs before initListeners, so checking the stored option at startup does
			// not pass through onCheckedChanged: it neither rewrites the preference nor logs a
			// choice event.
			initValues();
			initListeners();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticsV5Helper.onEvent("plan_img_setting_page", "行程图片设置页pv");
	}

	private void initializeView() {
		backButton = findViewById(R.id.backButton);
		alwaysButton = (Button) findViewById(R.id.alwaysButton);
		onlyWifiButton = (Button) findViewById(R.id.onlyWifiButton);
		alwaysNotButton = (Button) findViewById(R.id.alwaysNotButton);
		alwaysRadioButton = (RadioButton) findViewById(R.id.alwaysRadioButton);
		onlyWifiRadioButton = (RadioButton) findViewById(R.id.onlyWifiRadioButton);
		alwaysNotRadioButton = (RadioButton) findViewById(R.id.alwaysNotRadioButton);
	}

	private void initValues() {
		curValue = PreferenceHelper.getInt(this, KEY_JOURNEY_IMG_STRAGY,
				JOURNEY_IMG_WIFI);
		// Any value other than -1 or 1 falls to the default branch and shows Wi-Fi only; a missing
		// key reads as 0 and lands there too.
		switch (curValue) {
		case JOURNEY_IMG_NOT:
			onlyWifiRadioButton.setChecked(false);
			alwaysRadioButton.setChecked(false);
			alwaysNotRadioButton.setChecked(true);
			break;
		case JOURNEY_IMG_ALWAYS:
			onlyWifiRadioButton.setChecked(false);
			alwaysNotRadioButton.setChecked(false);
			alwaysRadioButton.setChecked(true);
			break;
		default:
			alwaysRadioButton.setChecked(false);
			alwaysNotRadioButton.setChecked(false);
			onlyWifiRadioButton.setChecked(true);
			break;
		}
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		alwaysButton.setOnClickListener(this);
		onlyWifiButton.setOnClickListener(this);
		alwaysNotButton.setOnClickListener(this);
		alwaysRadioButton.setOnCheckedChangeListener(this);
		onlyWifiRadioButton.setOnCheckedChangeListener(this);
		alwaysNotRadioButton.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// The row buttons only check their radio button; saving is left to onCheckedChanged.
		switch (v.getId()) {
		case R.id.backButton:
			// Builds the same result as onBackPressed, so both exits hand back the last choice
			// under "key_value".
			Intent intent = new Intent();
			intent.putExtra("key_value", curValue);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.alwaysButton:
			alwaysRadioButton.setChecked(true);
			break;
		case R.id.onlyWifiButton:
			onlyWifiRadioButton.setChecked(true);
			break;
		case R.id.alwaysNotButton:
			alwaysNotRadioButton.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each branch unchecks the other two buttons by hand, so the three act as one group. Those
		// setChecked(false) calls re-enter this method with isChecked false and match no branch.
		// The preference is written at once, so the choice is kept however the screen is left.
		if ((buttonView == alwaysRadioButton) && isChecked) {
			alwaysNotRadioButton.setChecked(false);
			onlyWifiRadioButton.setChecked(false);
			curValue = JOURNEY_IMG_ALWAYS;
			PreferenceHelper.setInt(this, KEY_JOURNEY_IMG_STRAGY,
					JOURNEY_IMG_ALWAYS);
			StatisticsV5Helper.onEvent("plan_img_setting_page", "总是显示设置人数");
		} else if ((buttonView == onlyWifiRadioButton) && isChecked) {
			alwaysRadioButton.setChecked(false);
			alwaysNotRadioButton.setChecked(false);
			curValue = JOURNEY_IMG_WIFI;
			PreferenceHelper
					.setInt(this, KEY_JOURNEY_IMG_STRAGY, JOURNEY_IMG_WIFI);
			StatisticsV5Helper.onEvent("plan_img_setting_page", "仅在wifi设置人数");
		} else if ((buttonView == alwaysNotRadioButton) && isChecked) {
			alwaysRadioButton.setChecked(false);
			onlyWifiRadioButton.setChecked(false);
			curValue = JOURNEY_IMG_NOT;
			PreferenceHelper
					.setInt(this, KEY_JOURNEY_IMG_STRAGY, JOURNEY_IMG_NOT);
			StatisticsV5Helper.onEvent("plan_img_setting_page", "不显示设置人数");
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("key_value", curValue);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
