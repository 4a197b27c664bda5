/*
 * Guide screen for choosing the user's residence city. On create it starts a location lookup and
 * puts the located city's name on a button. Tapping that button saves the city: through a server
 * request when signed in, otherwise straight into preferences. The manual option opens a selection
 * screen and closes the guide when that screen returns OK. After a server save, a success view or
 * a failure view is shown for one second.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UserResidenceSettingsData;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.LocationUtil;
import com.baidu.travel.util.LocationUtil.LocaSceneListener;
import com.baidu.travel.util.LocationUtil.LocalSceneInfo;

public class UserResidenceGuideActivity extends BaseActivity implements OnClickListener, DataChangedListener {

    @SuppressWarnings("unused")
    private static final String TAG = "UserResidenceGuideActivity";

    /**
     * Request code for the manual selection screen; onActivityResult closes this guide when it
     * returns RESULT_OK.
     */
    private static final int RESIDENCE_MANUAL_SETTINGS = 100;
    // CHECKSTYLE:OFF
    Button mLocaltionCityView;
    private View mManualSettingsView;
    private View mCancelView;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    // CHECKSTYLE:ON
    LocaSceneListener mLocationSceneListener = null;
    UserResidenceSettingsData mSettingsResidence = null;
    /**
     * Filled by the location callback and read when saving; both stay null until a location
     * arrives.
     */
    String mLocationCitySid = null;
    String mLocationCityName = null;

    public static void start(Context context) {
        if (null != context) {
            Intent intent = new Intent(context, UserResidenceGuideActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_residence_guide);

        mLocaltionCityView = (Button) findViewById(R.id.click_to_set_cur_loc_city);
        mLocaltionCityView.setOnClickListener(this);
        mManualSettingsView = findViewById(R.id.manual_set_residence);
        mManualSettingsView.setOnClickListener(this);
        mCancelView = findViewById(R.id.cancel_residence_guide);
        mCancelView.setOnClickListener(this);
        mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips_layout);

        locationCurrentCity();

        StatisticsV4Helper.onEvent("v4_travel_home", "常住地设置浮层展现量");
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.cancel_residence_guide:
                finish();
                StatisticsV4Helper.onEvent("v4_travel_home", "常住地设置取消浮层量");
                break;
            case R.id.click_to_set_cur_loc_city:
                // Taps do nothing until the location callback has supplied a city id.
                if (mLocationCitySid != null) {
                    SaveResidence(mLocationCitySid);
                    StatisticsV4Helper.onEvent("v4_travel_home", "常住地设置完成量");
                }
                break;
            case R.id.manual_set_residence:
                HabitualResidenceSelectActivity.startForResult(this, RESIDENCE_MANUAL_SETTINGS);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the location listener if no location arrived before the screen closed.
        if (mLocationSceneListener != null) {
            LocationUtil.getInstance().unregisterLocaSceneListener(mLocationSceneListener);
            mLocationSceneListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESIDENCE_MANUAL_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {
                    // The selection screen did the setting itself, so the guide only closes.
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void showSavingDialog(boolean show) {
        mFriendlyTipsLayout.showLoading(show, true, getString(R.string.wait));
    }

    void locationCurrentCity() {
        // An existing listener is reused. The callback ignores null info and unregisters itself
        // after the first non-null result, so only the first located city is used. The button text
        // is set through runOnUiThread, so the view changes on the UI thread whatever thread the
        // callback runs on.
        final LocationUtil instance = LocationUtil.getInstance();
        if (instance != null) {
            if (mLocationSceneListener == null) {
                mLocationSceneListener = new LocaSceneListener() {

                    @Override
                    public void onLocaSceneListener(LocalSceneInfo localSceneInfo) {
                        if (localSceneInfo != null) {
                            instance.unregisterLocaSceneListener(mLocationSceneListener);
                            mLocationSceneListener = null;

                            mLocationCitySid = localSceneInfo.Id;
                            mLocationCityName = localSceneInfo.Name;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLocaltionCityView.setText(mLocationCityName);
                                }
                            });
                        }
                    }

                };
            }
            instance.registerLocaSceneListener(mLocationSceneListener);
            instance.startRequestLocaSceneInfo();
        }
    }

    private void SaveResidence(final String cityId) {
        // The saving indicator is shown first and hidden either by DataStatusChanged or by the
        // local branch below.
        showSavingDialog(true);
        UserCenterManager instance = UserCenterManager.getInstance(this);

        if (instance != null && instance.isLogin()) {
            // The data object is built once, with the first city id, and later taps post that same
            // object again.
            if (mSettingsResidence == null) {
                mSettingsResidence = new UserResidenceSettingsData(this, cityId);
                mSettingsResidence.registerDataChangedListener(this);
            }
            mSettingsResidence.postRequest();
        } else {
            // When not signed in, the city is stored only locally and the guide closes without any
            // server call.
            PreferenceHelper.UserResidence.set(mLocationCitySid, mLocationCityName);
            showSavingDialog(false);
            finish();
        }
    }

    @Override
    public void DataStatusChanged(RequestTask requestTask, int status, int id) {
        // Called for the server save; the saving indicator is hidden whatever the status.
        showSavingDialog(false);
        // status 0: request succeeded
        if (LvyouData.DATA_SUCCESS == status) {
            // Passes the new city to the user center in a bundle under local_sid and local_sname,
            // and stores it locally as well.
            UserCenterManager instance = UserCenterManager.getInstance(this);
            if (instance != null) {
                Bundle bundle = new Bundle();
                bundle.putString("local_sid", mLocationCitySid);
                bundle.putString("local_sname", mLocationCityName);
                instance.setUserInfoChange(9, bundle);
            }

            PreferenceHelper.UserResidence.set(mLocationCitySid, mLocationCityName);
            showSaveResidenceSecceed(true);
            // 延时关闭
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSaveResidenceSecceed(false);
                    finish();
                }
            }, 1000);
        } else {
            showSaveResidenceFailed(true);
            // 延时关闭
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSaveResidenceFailed(false);
                }
            }, 1000);
        }
    }

    final void showSaveResidenceSecceed(boolean show) {
        View saveResidenceSucceedView = findViewById(R.id.save_resiedence_secceed_view);
        if (show) {
            saveResidenceSucceedView.setVisibility(View.VISIBLE);
        } else {
            saveResidenceSucceedView.setVisibility(View.GONE);
        }
    }

    final void showSaveResidenceFailed(boolean show) {
        View saveResidenceFailedView = findViewById(R.id.save_resiedence_failed_view);
        if (show) {
            saveResidenceFailedView.setVisibility(View.VISIBLE);
        } else {
            saveResidenceFailedView.setVisibility(View.GONE);
        }
    }
}
