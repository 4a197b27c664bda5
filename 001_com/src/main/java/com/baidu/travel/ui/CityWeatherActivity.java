/*
 * Takes a city id from the intent, asks WeatherData for that city's weather and fills the weather
 * layout when the listener reports success. The more button and temperature block start hidden and
 * appear only once the data supplies a link or a temperature. A tap on more opens the chosen link
 * in WebViewActivity. onDestroy cancels the request and unregisters, so no callback reaches a
 * destroyed screen.
 */
package com.baidu.travel.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.WeatherData;
import com.baidu.travel.util.DialogUtils;

/**
 * 当地页点天气进入的城市天气：按传入的 "SID" 取当天天气（WeatherData），
 * 点"更多"打开天气网页。版式沿用天气页（weather）。
 */
public class CityWeatherActivity extends BaseActivity implements View.OnClickListener, DataChangedListener {

	private WeatherData mWeatherData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sid = getIntent().getStringExtra("SID");
		// 没有城市ID时无可显示
		if (TextUtils.isEmpty(sid) || !setupContentView(R.layout.weather)) {
			finish();
			return;
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.more).setOnClickListener(this);
		// Hidden until a weather link is known, so the button cannot be tapped before there is a
		// url to open.
		findViewById(R.id.more).setVisibility(View.GONE);
		findViewById(R.id.temperature).setVisibility(View.INVISIBLE);

		mWeatherData = new WeatherData(this, sid);
		mWeatherData.registerDataChangedListener(this);
		mWeatherData.requestData();
	}

	@Override
	protected void onDestroy() {
		if (mWeatherData != null) {
			mWeatherData.cancelCurrentTask();
			mWeatherData.unregisterDataChangedListener(this);
		}
		super.onDestroy();
	}

	@Override
	public void DataStatusChanged(RequestTask task, int status, int extra) {
		// A failure or a missing result only triggers the network-check toast; the screen keeps
		// its placeholders.
		if (status != LvyouData.DATA_SUCCESS || mWeatherData.weatherInfo == null) {
			DialogUtils.checkNetWorkWithToast();
			return;
		}
		WeatherData.WeatherInfo info = mWeatherData.weatherInfo;
		((TextView) findViewById(R.id.week)).setText(info.sname);
		((TextView) findViewById(R.id.date)).setText(info.weatherText);
		if (!TextUtils.isEmpty(info.temp)) {
			((TextView) findViewById(R.id.temp)).setText(info.temp);
			findViewById(R.id.temperature).setVisibility(View.VISIBLE);
		}
		// 图标编号从1开始，对应 icon_resource_id 的第0项；无法识别时不显示
		int index = -1;
		try {
			// An icon code of "3" picks index 2; a missing or non-numeric code leaves -1, and no
			// image is set.
			index = Integer.parseInt(info.weatherIcon) - 1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		TypedArray icons = getResources().obtainTypedArray(R.array.icon_resource_id);
		if (index >= 0 && index < icons.length()) {
			((ImageView) findViewById(R.id.image)).setImageResource(icons.getResourceId(index, 0));
		}
		// The TypedArray must be recycled once its resource id has been read.
		icons.recycle();
		if (!TextUtils.isEmpty(getWeatherUrl())) {
			findViewById(R.id.more).setVisibility(View.VISIBLE);
		}
	}

	private String getWeatherUrl() {
		WeatherData.WeatherInfo info = mWeatherData == null ? null : mWeatherData.weatherInfo;
		if (info == null) {
			return null;
		}
		// The mobile link wins; the plain link is used only when the mobile one is empty.
		return !TextUtils.isEmpty(info.mobileLink) ? info.mobileLink : info.link;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.more:
			if (DialogUtils.checkNetWorkWithToast()) {
				WebViewActivity.start(this, getWeatherUrl());
			}
			break;
		default:
			break;
		}
	}
}
