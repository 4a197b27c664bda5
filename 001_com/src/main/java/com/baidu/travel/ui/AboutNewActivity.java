/*
 * Shows the about screen: a back button that closes it, and a title made by formatting the
 * about-name string with the installed version name.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.util.DeviceInfo;

/**
 * 设置页中的"关于"：应用图标、名称和版本号。
 */
public class AboutNewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If setupContentView fails, nothing below runs, because the back button and title view
		// would not exist.
		if (!setupContentView(R.layout.ui_gap_about)) {
			return;
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.txtAboutName)).setText(
				String.format(getString(R.string.app_name_about), DeviceInfo.getVersionName()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
