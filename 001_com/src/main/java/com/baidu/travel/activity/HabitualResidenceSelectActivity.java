/*
 * Lets the user pick a city, either from an embedded city list fragment or through a search
 * screen. It then either hands the city straight back to the caller or saves it as the user's
 * residence. The startForResult helpers launch it, and the fromLocalHomeKey extra read in onCreate
 * decides which of the two paths onCitySelected takes. For a logged-in user the save is posted
 * through a UserResidenceSettingsData request whose outcome arrives in DataStatusChanged; for a
 * logged-out user it is written only to preferences. mSelectedCity carries the chosen city from
 * SaveResidence to that callback, and onDestroy cancels and unregisters the request.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.travel.R;
import com.baidu.travel.data.LvyouData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.data.LvyouData.RequestTask;
import com.baidu.travel.data.UserResidenceSettingsData;
import com.baidu.travel.manager.PreferenceHelper;
import com.baidu.travel.manager.UserCenterManager;
import com.baidu.travel.model.CityListContract.CityItem;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.statistics.StatisticsV4Helper;
import com.baidu.travel.ui.LocalCityListFragment;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.UARecorderUtils;

@SuppressWarnings("deprecation")
public class HabitualResidenceSelectActivity extends AnimTranslateActivity
                implements View.OnClickListener, DataChangedListener {

    /**
     * Request code for the search screen; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int REQUEST_CODE = 101;
    private FriendlyTipsLayout mFriendlyTipsLayout;
    private View mSearchBtn;

    public static final String Id = "LocalSelectCityActivity"; 

    // 用于跳转获取返回值
    public static final String KEY_CITY = "city";
    // 是否是本地页的‘选择城市’
    public static final String fromLocalHomeKey = "isFromLocalHome";
    /**
     * True only when launched through startForResultFromLocalHome; in that mode a chosen city is
     * returned to the caller instead of being saved.
     */
    private boolean isFromLocalHome = false;

    /**
     * Created on the first logged-in save and reused after that; null means no request was ever
     * posted, which onDestroy checks before cleaning up.
     */
    UserResidenceSettingsData mSettingsResidence = null;
    /**
     * City of the latest save attempt, read by DataStatusChanged when the request finishes.
     */
    private CityItem mSelectedCity = null;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, HabitualResidenceSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), HabitualResidenceSelectActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Works like startForResult(Fragment, int) but sets the flag that makes this screen return the
     * city under KEY_CITY without saving it.
     */
    public static void startForResultFromLocalHome(
            Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), HabitualResidenceSelectActivity.class);
        intent.putExtra(fromLocalHomeKey, true);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        isFromLocalHome =
                intent.getBooleanExtra(fromLocalHomeKey, false);

        setContentView(R.layout.activity_select_city);

        // Only local-home mode replaces the title text; otherwise the layout's own title stays.
        if (isFromLocalHome) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText("选择城市");
        }

        final ImageButton btnBack = (ImageButton) findViewById(R.id.btn_left);
        btnBack.setOnClickListener(this);

        mSearchBtn = findViewById(R.id.search);
        mSearchBtn.setOnClickListener(this);

        mFriendlyTipsLayout = (FriendlyTipsLayout) this.findViewById(R.id.friendly_layout);

        // The list fragment is built with empty arguments and replaces whatever is in the
        // container; commitAllowingStateLoss lets the commit go through even after state has been
        // saved.
        Bundle extras = new Bundle();
        LocalCityListFragment cityListFragment =
                (LocalCityListFragment) Fragment.instantiate(getApplicationContext(),
                        LocalCityListFragment.class.getName(), extras);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.city_list_container, cityListFragment, "LocalCityListFragment")
                .commitAllowingStateLoss();

        StatisticsV4Helper.onEvent("v4_travel_home", "常住地设置修改量");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        // Only a posted save leaves a request and a listener behind; cancelling and unregistering
        // here keeps DataStatusChanged from reaching a destroyed activity.
        if (mSettingsResidence != null) {
            mSettingsResidence.cancelCurrentTask();
            mSettingsResidence.unregisterDataChangedListener(this);
        }

        UARecorderUtils.destroyUARecorder(this);
    }

    /**
     * Back leaves without setting a result, so the caller gets RESULT_CANCELED unless
     * DataStatusChanged has already set RESULT_OK during its one-second success delay.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    void showSavingDialog(boolean show) {
        mFriendlyTipsLayout.showLoading(show, true, getString(R.string.saving_tips));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.search:
                // Opens the search screen; its pick comes back through onActivityResult.
                SearchActivity.startForResult(this, 7, REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled searches and other request codes are ignored. The picked suggestion travels in
        // the "data_key" extra and is converted to a CityItem, then takes the same path as a list
        // selection.
        if (REQUEST_CODE == requestCode && resultCode == RESULT_OK && data != null) {
            PoiSugItem poiListItem = (PoiSugItem) data.getSerializableExtra("data_key");
            CityItem cityItem = CityItem.fromPoiSugItem(poiListItem);
            onCitySelected(cityItem);
        }
    }

    /**
     * The result intent carries the CityItem under KEY_CITY, which callers of
     * startForResultFromLocalHome read back in their own onActivityResult.
     */
    public void onCitySelected(CityItem city) {
        if (isFromLocalHome) {
            Intent intent = new Intent();
            intent.putExtra(KEY_CITY, city);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            SaveResidence(city);
        }
    }

    /**
     * A null city does nothing, not even the statistics event. When logged in, the saving
     * indicator shows, a request is posted, and the screen closes later from DataStatusChanged.
     * When logged out, the city goes to preferences only and the screen closes at once.
     */
    private void SaveResidence(CityItem city) {
        if (city != null) {
            mSelectedCity = city;
            showSavingDialog(true);
            UserCenterManager userCenterManager =
                    UserCenterManager.getInstance(this);
            if (userCenterManager != null && userCenterManager.isLogin()) {
                // The first save builds the data object and registers this activity as its
                // listener once; later saves only swap the sid, so the listener is never
                // registered twice.
                if (mSettingsResidence == null) {
                    mSettingsResidence = new UserResidenceSettingsData(this, city.sid);
                    mSettingsResidence.registerDataChangedListener(this);
                } else {
                    mSettingsResidence.setSid(city.sid);
                }
                mSettingsResidence.postRequest();
            } else {
                // This logged-out result has no intent data, unlike the logged-in success path,
                // which returns the city under KEY_CITY.
                setResult(RESULT_OK);
                showSavingDialog(false);

                PreferenceHelper.UserResidence.set(city.sid, city.sname);
                finish();
            }

            // Counted as soon as either branch starts, so on the logged-in path it is logged
            // before the server has answered.
            StatisticsV4Helper.onEvent("v4_travel_home", "常住地设置完成量");
        }

    }

    @Override
    public void DataStatusChanged(RequestTask task, int status, int error) {
        showSavingDialog(false);
        if (status == LvyouData.DATA_SUCCESS) {
            // On success the new sid and name are pushed to the user center as a bundle, stored in
            // preferences, and set as the result under KEY_CITY.
            if (mSelectedCity != null) {
                // 通知用户登录信息已更变
                UserCenterManager manager = UserCenterManager
                        .getInstance(this);

                if (manager != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("local_sid",
                            mSelectedCity.sid);
                    bundle.putString("local_sname",
                            mSelectedCity.sname);
                    manager.setUserInfoChange(
                            9,
                            bundle);
                }
                PreferenceHelper.UserResidence.set(mSelectedCity.sid, mSelectedCity.sname);

                Intent data = new Intent();
                data.putExtra(HabitualResidenceSelectActivity.KEY_CITY, mSelectedCity);
                setResult(Activity.RESULT_OK, data);

                // The success view stays up for 1000 ms before the screen closes, so the result is
                // already set when finish runs.
                showSaveResidenceSecceed(true);
                new android.os.Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showSaveResidenceSecceed(false);
                        finish();
                    }
                }, 1000);

            }
        } else {
            // On failure the screen stays open: the failure view hides after 1000 ms and the user
            // can pick again.
            showSaveResidenceFailed(true);
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    showSaveResidenceFailed(false);

                }
            }, 1000);
        }
    }

    /**
     * Looks the view up on every call; the show flag switches it between VISIBLE and GONE.
     */
    final void showSaveResidenceSecceed(boolean show) {
        View succeedView = findViewById(R.id.toast_secceed);
        if (show)
            succeedView.setVisibility(View.VISIBLE);
        else
            succeedView.setVisibility(View.GONE);
    }

    final void showSaveResidenceFailed(boolean show) {
        View failedView = findViewById(R.id.toast_failed);
        if (show)
            failedView.setVisibility(View.VISIBLE);
        else
            failedView.setVisibility(View.GONE);
    }
}
