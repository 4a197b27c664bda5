/*
 * Settings screen that chooses between two picture upload conditions and stores the choice as an
 * int in the "picture_upload_condition" preference. The value is 2 for mUploadonAllRadioButton and
 * 1 for mUploadonWIFIOnlyRadioButton. onCreate reads the saved value and checks the matching radio
 * button. The two radio buttons are kept mutually exclusive by hand in onCheckedChanged, which
 * also saves each new choice. The row buttons only forward taps to their radio buttons.
 */
package com.baidu.travel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.baidu.travel.R;
import com.baidu.travel.activity.BaseActivity;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.util.UARecorderUtils;

/**
 * @description 图片上传设置页
 */
public class PictureUploadSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RadioButton mUploadonAllRadioButton;
    private RadioButton mUploadonWIFIOnlyRadioButton;
    
    private Button mUploadonAllButton;
    private Button mUploadonWIFIOnlyButton;
    
    private View mBackButton;
    
    /**
     * Holds 1 or 2. Any other stored value leaves both radio buttons unchecked in setChecks.
     */
    private int mUploadCondition;
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listeners are attached before setChecks, so its setChecked(true) fires onCheckedChanged
        // and writes the loaded value back unchanged.
        if (setupContentView(R.layout.picture_upload_settings)) {
            initComponents();
            initEvents();
            initValues();
            setChecks();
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
        // The isChecked test ignores the unchecked events raised by the setChecked(false) calls
        // below, so each switch writes the preference once.
        if (buttonView == mUploadonAllRadioButton && isChecked) {
            mUploadonWIFIOnlyRadioButton.setChecked(false);
            mUploadCondition = 2;
            PreferenceHelper.setIntInMainThread(this, "picture_upload_condition", mUploadCondition);
        } else if (buttonView == mUploadonWIFIOnlyRadioButton && isChecked) {
            mUploadonAllRadioButton.setChecked(false);
            mUploadCondition = 1;
            PreferenceHelper.setIntInMainThread(this, "picture_upload_condition", mUploadCondition);
        }
    }

    @Override
    public void onClick(View v) {
        // A row button only ever checks its option. Tapping the row of the option already selected
        // does nothing.
        if (v == mUploadonAllButton && !mUploadonAllRadioButton.isChecked()) {
            mUploadonAllRadioButton.setChecked(true);
        } else if (v == mUploadonWIFIOnlyButton && !mUploadonWIFIOnlyRadioButton.isChecked()) {
            mUploadonWIFIOnlyRadioButton.setChecked(true);
        } else if (v == mBackButton) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UARecorderUtils.stopUARecorder(this);
    }

    private void initComponents() {
        mUploadonAllRadioButton = (RadioButton)findViewById(R.id.uploadonall_radiobutton);
        mUploadonWIFIOnlyRadioButton = (RadioButton)findViewById(R.id.uploadonwifionly_radiobutton);
        mUploadonAllButton = (Button)findViewById(R.id.uploadonall_button);
        mUploadonWIFIOnlyButton = (Button)findViewById(R.id.uploadonwifionly_button);
        mBackButton = findViewById(R.id.back_button);
    }

    private void initEvents() {
        mUploadonAllRadioButton.setOnCheckedChangeListener(this);
        mUploadonWIFIOnlyRadioButton.setOnCheckedChangeListener(this);
        
        mUploadonAllButton.setOnClickListener(this);
        mUploadonWIFIOnlyButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    private void initValues() {
        // Defaults to 1 when nothing has been saved yet.
        mUploadCondition = PreferenceHelper.getInt(this, "picture_upload_condition", 1);
    }
    
    private void setChecks() {
        if (mUploadCondition == 2) {
            mUploadonAllRadioButton.setChecked(true);
            mUploadonWIFIOnlyRadioButton.setChecked(false);
        } else if (mUploadCondition == 1) {
            mUploadonAllRadioButton.setChecked(false);
            mUploadonWIFIOnlyRadioButton.setChecked(true);
        }
    }
    
}
