/*
 * A debug screen for overriding the device location with a typed longitude and latitude. One
 * checkbox turns the override on for LocationUtil and a second does so for HereLocationUtil. The
 * coordinate fields can be edited only while the first checkbox is checked. Each text change and
 * each toggle of the first checkbox re-validates the fields, and Save is enabled only when both
 * values parse and lie in [-180, 180], or when the override is off. Save writes the settings,
 * starts a location request and finishes.
 */
package com.baidu.travel.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.baidu.travel.R;
import com.baidu.travel.util.HereLocationUtil;
import com.baidu.travel.util.LocationUtil;

public class DebugLocationSettingActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Its enabled state is the screen's current validation result.
     */
    private Button mSaveButton;
    private EditText mLongitudeEdit;
    private EditText mLatitudeEdit;
    private CheckBox mMockLocationEnabled;
    private CheckBox mMockLocationEnabledForHere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_location_setting);
        mSaveButton = (Button) findViewById(R.id.title_btn);
        mSaveButton.setOnClickListener(this);
        mMockLocationEnabled = (CheckBox) findViewById(R.id.checkbox_mock_location_enabled);
        mMockLocationEnabledForHere = (CheckBox) findViewById(R.id.checkbox_mock_location_enabled_here);
        mMockLocationEnabled.setOnCheckedChangeListener(this);
        mLongitudeEdit = (EditText) findViewById(R.id.edittext_longitude);
        // The watchers are attached before init(), so the setText calls inside init run
        // onTextChanged.
        mLongitudeEdit.addTextChangedListener(this);
        mLatitudeEdit = (EditText) findViewById(R.id.edittext_latitude);
        mLatitudeEdit.addTextChangedListener(this);
        init();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
        case R.id.title_btn:
            saveSettings();
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The coordinate fields can be edited only while the override is on.
        mLongitudeEdit.setEnabled(isChecked);
        mLatitudeEdit.setEnabled(isChecked);
        if (isChecked) {
            if(checkCoordinateValid()) {
                mSaveButton.setEnabled(true);
            } else {
                mSaveButton.setEnabled(false);
            }
        } else {
            // With the override off there is nothing to validate, so saving is allowed.
            mSaveButton.setEnabled(true);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit in either field.
        if(checkCoordinateValid()) {
            mSaveButton.setEnabled(true);
        } else {
            mSaveButton.setEnabled(false);
        }
    }

    /**
     * Returns the parsed longitude, or 10000 when the text is empty or not a number. Because 10000
     * lies outside the range checkCoordinateValid accepts, bad input disables Save; for example
     * "abc" gives 10000, which is invalid.
     */
    double getLongitude() {
        if(mLongitudeEdit != null) {
            String longitude = mLongitudeEdit.getText().toString();
            try {
                double longitudeValue = Double.parseDouble(longitude);
                return longitudeValue;
            } catch (Exception e) {
            }
        }
        return 10000;
    }

    double getLatitude() {
        if(mLatitudeEdit != null) {
            String latitude = mLatitudeEdit.getText().toString();
            try {
                double latitudeValue = Double.parseDouble(latitude);
                return latitudeValue;
            } catch (Exception e) {
            }
        }
        return 10000;
    }

    /**
     * Both values must lie in [-180, 180] inclusive; for example 116.4 and 39.9 pass, while 181
     * for either one fails.
     */
    boolean checkCoordinateValid() {
        double longitude = getLongitude();
        double latitude = getLatitude();
        if(longitude >= -180 && longitude <= 180 && latitude >= -180 && latitude <= 180) {
            return true;
        }
        return false;
    }

    void init() {
        boolean mockLocationEnabled = LocationUtil.getMockCoordinateEnabled();
        float longitude = LocationUtil.getMockLongitude();
        float latitude = LocationUtil.getMockLatitude();
        // A stored pair of 0,0 is treated as unset and replaced by the current location.
        if(longitude == 0.0f && latitude == 0.0f) {
            longitude = (float) LocationUtil.getInstance().getLongitude();
            latitude = (float) LocationUtil.getInstance().getLatitude();
        }
        String longitudeStr = Float.toString(longitude);
        String latitudeStr = Float.toString(latitude);
        mLongitudeEdit.setText(longitudeStr);
        mLatitudeEdit.setText(latitudeStr);
        // setChecked can fire onCheckedChanged, which may enable Save.
        mMockLocationEnabled.setChecked(mockLocationEnabled);
        mMockLocationEnabledForHere.setChecked(mockLocationEnabled);
        mLongitudeEdit.setEnabled(mockLocationEnabled);
        mLatitudeEdit.setEnabled(mockLocationEnabled);
        // Set last so Save stays disabled after the listener calls above; the user must change
        // something before saving.
        mSaveButton.setEnabled(false);
    }

    void saveSettings() {
        boolean enabled = mMockLocationEnabled.isChecked();
        LocationUtil.setMockCoordinateEnabled(enabled);
        // The second checkbox is saved independently of the first.
        HereLocationUtil.setMockCoordinateEnabled(mMockLocationEnabledForHere.isChecked());
        // Coordinates are written only when the override is on; the arguments go latitude first,
        // then longitude.
        if(enabled) {
            LocationUtil.setMockCoordinate((float)getLatitude(), (float)getLongitude());
        }
        // Starts a location request after the new settings are written.
        LocationUtil.getInstance().startRequestLocation();
        finish();
    }
}
