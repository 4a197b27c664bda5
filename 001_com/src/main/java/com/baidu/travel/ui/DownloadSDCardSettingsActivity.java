/*
 * Lets the user choose internal or external storage for downloads with two radio buttons, each
 * paired with a larger button that checks it. onCreate, when setupContentView succeeds, finds the
 * views, wires listeners, makes sure a download location is stored, then checks the radio matching
 * the stored setting. Checking a radio unchecks the other, saves the choice through
 * StorageCardUtils and logs a statistics event. A UA recorder is started, stopped and destroyed
 * with the activity lifecycle.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.statistics.StatisticsHelper;
import com.baidu.travel.util.StorageCardUtils;
import com.baidu.travel.util.UARecorderUtils;

public class DownloadSDCardSettingsActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private RadioButton mDownloadInternelSDCardRadioButton;

	private RadioButton mDownloadExternelSDCardRadioButton;
	
	private Button mDownloadInternelSDCardButton;

	private Button mDownloadExternelSDCardButton;

	private View mBackButton;
	
	private String mCurrentDownloadPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when setupContentView returns true. Views are found before listeners are
		// attached, and listeners are attached before setChecks, so the initial check also runs
		// onCheckedChanged, saving the choice and logging an event.
		if(setupContentView(R.layout.download_sdcard_settings_activity)){
			StatisticsHelper.onEvent("offline_package_page", "下载选择位置弹出框展现量PV");
			initComponents();
			initEvents();
			initValues();
			setChecks();
			StorageCardUtils.setStorageCardCheckFlag(this);
		}
		
	}

    @Override
    protected void onStart() {
        super.onStart();
        UARecorderUtils.startUARecorder(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The radios are kept exclusive here by unchecking the other; that uncheck arrives with
		// isChecked false, so it does not write storage again.
		if (buttonView == mDownloadInternelSDCardRadioButton && isChecked) {
			mDownloadExternelSDCardRadioButton.setChecked(false);
			StorageCardUtils.setDownloadInternalCard(this);
			StatisticsHelper.onEvent("offline_package_page", "下载到SD卡选择量");
		} else if (buttonView == mDownloadExternelSDCardRadioButton
				&& isChecked) {
			mDownloadInternelSDCardRadioButton.setChecked(false);
			StorageCardUtils.setDownloadExternalCard(this);
			StatisticsHelper.onEvent("offline_package_page", "下载选择位置设置量");
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the button of an already checked radio does nothing, so it saves nothing and
		// logs no event.
		if (v == mDownloadInternelSDCardButton && !mDownloadInternelSDCardRadioButton.isChecked()) {
			mDownloadInternelSDCardRadioButton.setChecked(true);
		} else if (v == mDownloadExternelSDCardButton && !mDownloadExternelSDCardRadioButton.isChecked()) {
			mDownloadExternelSDCardRadioButton.setChecked(true);
		} else if ( v == mBackButton) {
			finish();
		}
	}

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }
	
	private void initComponents() {
		mDownloadInternelSDCardRadioButton = (RadioButton) findViewById(R.id.settings_promotion_select_internal);
		mDownloadExternelSDCardRadioButton = (RadioButton) findViewById(R.id.settings_promotion_select_external);
		mDownloadInternelSDCardButton= (Button) findViewById(R.id.settings_promotion_select_internal_button);
		mDownloadExternelSDCardButton= (Button) findViewById(R.id.settings_promotion_select_external_button);
		mBackButton = findViewById(R.id.title_bar_back);
	}

	private void initEvents() {
		mDownloadInternelSDCardRadioButton.setOnCheckedChangeListener(this);
		mDownloadExternelSDCardRadioButton.setOnCheckedChangeListener(this);
		mDownloadInternelSDCardButton.setOnClickListener(this);
		mDownloadExternelSDCardButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}
	
	private void initValues() {
		// When no location is stored, the current storage card is stored, so later reads find a
		// value.
		mCurrentDownloadPath = StorageCardUtils.getDownloadStorageCard(this);
		if(mCurrentDownloadPath == null){
			mCurrentDownloadPath = StorageCardUtils.getCurrentDownloadStorageCard(this);
			StorageCardUtils.setDownloadStorageCard(this, mCurrentDownloadPath);
		}
	}
	
	private void setChecks(){
		// Exactly one radio ends checked, the internal one when isInternalSDCardSet is true.
		if(StorageCardUtils.isInternalSDCardSet(this)){
			mDownloadInternelSDCardRadioButton.setChecked(true);
			mDownloadExternelSDCardRadioButton.setChecked(false);
		}else{
			mDownloadInternelSDCardRadioButton.setChecked(false);
			mDownloadExternelSDCardRadioButton.setChecked(true);
		}
	}
}
