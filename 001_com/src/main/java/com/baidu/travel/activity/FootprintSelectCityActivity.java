/*
 * Lets the user pick a place to add to their travel footprint, starting from a UserFootprint
 * handed in by the caller and shown through FootprintSelectCityFragment. Picks come back through
 * onActivityResult. A valid pick at layer "4" is saved at once through FootprintSaveAndCancelData,
 * and its reply reaches FootprintSaveChangedListener. Layers "2" and "3" open AddFootprintActivity
 * instead. Before a direct save, the pick's sid is checked against the provinces, countries and
 * cities already in the footprint, so a duplicate is refused. A success on either path goes back
 * to the caller as RESULT_OK, and onDestroy cancels any pending save.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.travel.R;
import com.baidu.travel.data.FootprintSaveAndCancelData;
import com.baidu.travel.data.LvyouData.DataChangedListener;
import com.baidu.travel.fragment.FootprintSelectCityFragment;
import com.baidu.travel.model.PoiSug.PoiSugItem;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.model.UserFootprint.City;
import com.baidu.travel.model.UserFootprint.ProvinceOrCountry;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.DialogUtils;
import com.baidu.travel.util.SafeUtils;

public class FootprintSelectCityActivity extends AnimTranslateActivity {
    private UserFootprint mFootprint;
    private FriendlyTipsLayout friendlyTipsLayout;
    private FootprintSaveAndCancelData saveAndCancelData;
    /**
     * This is created with the field, so the same instance is registered in addFootprint and
     * unregistered in onDestroy. It calls back into showDialogLoading, setResult and finish on
     * this activity.
     */
    private DataChangedListener saveChangedListener = new FootprintSaveChangedListener(this);

    /**
     * Starts this page for a result with request code 101. On success the page returns RESULT_OK,
     * either with the reload extra set by FootprintSaveChangedListener or with the data forwarded
     * from AddFootprintActivity.
     */
    public static void start4Result(Activity activity, UserFootprint footprint) {
        Intent intent = new Intent(activity, FootprintSelectCityActivity.class);
        intent.putExtra("footprint", footprint);
        activity.startActivityForResult(intent, 101);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_footprint_select_city);

        friendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.footprint_friendly_tips);

        Intent intent = getIntent();
        if (intent != null) {
            // The footprint is null if the extra is absent; hasFootprint and goToAddFootprintPage
            // both treat a null footprint as holding nothing.
            mFootprint = (UserFootprint) intent.getSerializableExtra("footprint");
            final FootprintSelectCityFragment f = FootprintSelectCityFragment.newInstance(mFootprint);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f, null).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) { // 用户在添加足迹页面添加成功之后返回的
                // Passes AddFootprintActivity's result data through unchanged, so the page that
                // started this one receives the same extras.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == 0) { // 搜索选择地点后返回的
                PoiSugItem sug = (PoiSugItem) data.getSerializableExtra("data_key");
                // Only type 1 with a non-empty sid is accepted. Anything else just shows a toast
                // and the page stays open.
                if (1 != sug.type || TextUtils.isEmpty(sug.sid)) {
                    DialogUtils.showToast(R.string.footprint_prompt_choose_valid_place);
                } else {
                    if ("4".equals(sug.scene_layer)) {// 直接添加
                        addFootprint(sug);
                    } else { // 进入[添加]的单独页面
                        // Any other scene_layer goes to goToAddFootprintPage, which itself drops
                        // every layer except 2 and 3.
                        goToAddFootprintPage(sug);
                    }
                }
            }
        }
    }

    /**
     * Saves the single picked place as a footprint unless it is already present. The listener is
     * registered before postRequest, so it is attached before the reply can arrive. The loading
     * tip shown after posting is hidden again by the listener on any status.
     */
    private void addFootprint(PoiSugItem sug) {
        if (hasFootprint(sug)) {
            showToast(R.string.footprint_city_exist);
            return;
        }

        String[] cityIds = new String[] { sug.sid };
        saveAndCancelData = new FootprintSaveAndCancelData(this, cityIds, null);
        saveAndCancelData.registerDataChangedListener(saveChangedListener);
        saveAndCancelData.postRequest();
        showDialogLoading(true);
    }

    /**
     * Returns true when the sid matches any province or country in the domestic or the foreign
     * list, or any city under one of them. Example: with sid "x" and an in_china province whose
     * city_list holds a city with sid "x", this returns true and addFootprint shows the "city
     * exists" toast. A null pick, an empty sid or a null footprint returns false.
     */
    private boolean hasFootprint(PoiSugItem sug) {
        if (sug == null || SafeUtils.safeStringEmpty(sug.sid)) { // 参数无效
            return false;
        }

        if (mFootprint != null) {
            if (mFootprint.in_china != null && mFootprint.in_china.list != null) {
                for (ProvinceOrCountry country : mFootprint.in_china.list) {
                    if (sug.sid.equals(country.sid)) { // 国内的国家\省的id相等
                        return true;
                    } else if (country != null && country.city_list != null) {
                        for (City city : country.city_list) {
                            if (sug.sid.equals(city.sid)) { // 国内的市的id相等
                                return true;
                            }
                        }
                    }
                }
            }

            // The same search runs over the foreign list; it is reached only when no domestic
            // match has already returned.
            if (mFootprint.out_china != null && mFootprint.out_china.list != null) {
                for (ProvinceOrCountry country : mFootprint.out_china.list) {
                    if (sug.sid.equals(country.sid)) { // 国外的国家\省的id相等
                        return true;
                    } else if (country != null && country.city_list != null) {
                        for (City city : country.city_list) {
                            if (sug.sid.equals(city.sid)) { // 国外的市的id相等
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * This is package-private so FootprintSaveChangedListener can hide the tip when a save reply
     * arrives. Passing false hides whatever tip is showing.
     */
    final void showDialogLoading(boolean loading) {
        if (loading) {
            friendlyTipsLayout.showLoading(loading, true);
        } else {
            friendlyTipsLayout.hideTip();
        }
    }

    /**
     * Opens AddFootprintActivity for a layer-2 or layer-3 pick. It passes the existing top-level
     * ProvinceOrCountry entry that has this sid, or a fresh entry with no cities if none matches.
     */
    private void goToAddFootprintPage(PoiSugItem sug) {
        if (sug == null || SafeUtils.safeStringEmpty(sug.sid)) {
            return;
        }

        int intLevel = 0;
        try {
            // A missing or non-numeric layer makes parseInt throw and leaves intLevel at 0, which
            // the range check rejects. Example: "abc" gives 0 and returns; "3" gives 3 and is
            // treated as abroad.
            intLevel = Integer.parseInt(sug.scene_layer);
        } catch (NumberFormatException ignored) {
        }

        if (intLevel < 2 || intLevel > 3) {
            return;
        }

        // Layer 3 is passed on as abroad and layer 2 as domestic.
        boolean isAbroad = intLevel == 3;

        // 看该节点是否已存在根节点中
        ProvinceOrCountry country = null;
        if (mFootprint != null) {
            if (country == null && mFootprint.in_china != null && mFootprint.in_china.list != null) {
                for (ProvinceOrCountry currCountry : mFootprint.in_china.list) {
                    if (sug.sid.equals(currCountry.sid)) {
                        country = currCountry;
                        break;
                    }
                }
            }

            // Unlike hasFootprint, only top-level entries are searched here, not their cities. The
            // foreign list is tried only when the domestic list gave no match.
            if (country == null && mFootprint.out_china != null && mFootprint.out_china.list != null) {
                for (ProvinceOrCountry currCountry : mFootprint.out_china.list) {
                    if (sug.sid.equals(currCountry.sid)) {
                        country = currCountry;
                        break;
                    }
                }
            }
        }

        // A new entry carries the pick's sid and name, with a city count of zero and no picture.
        if (country == null) {
            country = new ProvinceOrCountry();
            country.city_count = 0;
            country.city_list = null;
            country.pic_url = null;
            country.sid = sug.sid;
            country.sname = sug.sname;
        }

        // Request code 101 routes the next page's RESULT_OK back into onActivityResult, which
        // forwards it to this page's own caller and closes this page.
        AddFootprintActivity.start4Result(this, country, 101, isAbroad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set only after a direct save has been posted. The pending task is cancelled
        // and the listener detached so that no reply is delivered to this destroyed activity.
        if (saveAndCancelData != null) {
            saveAndCancelData.cancelCurrentTask();
            saveAndCancelData.unregisterDataChangedListener(saveChangedListener);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
