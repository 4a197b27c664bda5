/*
 * Shows a city picker for a travel plan. A top strip lists the plan's own cities three per row,
 * and a two-page pager below lists domestic and foreign cities parsed from a bundled JSON asset.
 * Callers open it through startForResult with the plan's city list. onCreate starts a background
 * parse while a loading tip shows, then builds the top rows and highlights the first tab. A tapped
 * top cell or a returned search pick is converted to an ALevelCity and handed to onCitySelected,
 * which returns it and closes the page.
 */
package com.baidu.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.fragment.CityListFragment;
import com.baidu.travel.model.ALevelCityModel;
import com.baidu.travel.model.PlanDetail;
import com.baidu.travel.model.PoiSug;
import com.baidu.travel.ui.widget.FriendlyTipsLayout;
import com.baidu.travel.util.ArrayUtil;
import com.baidu.travel.util.SafeUtils;
import com.baidu.travel.view.DepthPageTransformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 行程选择城市页面
 */
public class PlanDetailSelectCityActivity extends BaseActivity implements OnPageChangeListener,
        OnClickListener {

    /**
     * Page indexes shared by the pager and the two tab headers; they match PageAdapter's TAB_CHINA
     * and TAB_FOREIGN positions.
     */
    public static final int PAGE_TAB1 = 0;
    public static final int PAGE_TAB2 = 1;
    /**
     * Used both when launching search and when matching its answer in onActivityResult.
     */
    public static final int REQUEST_SELECT_CITY = 1;
    /**
     * KEY_CITY names the result extra; BUNDLE_LIST and BUNDLE_IS_CHINA are the argument keys given
     * to each CityListFragment.
     */
    public static final String KEY_CITY = "city";
    public static final String BUNDLE_LIST = "list";
    public static final String BUNDLE_IS_CHINA = "is_china";

    /**
     * Package-private so the static CityTask can reach these views through its activity reference.
     */
    ViewPager mViewPager;
    FriendlyTipsLayout mFriendlyTipsLayout;
    private LinearLayout mTopContainer;
    /**
     * Handles taps on top-strip cells, whose tag is the PlanDetail.CityInfo stored by
     * setHeaderCellData.
     */
    private OnClickListener mOnclickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            PlanDetail.CityInfo planCityItem = (PlanDetail.CityInfo) v.getTag();
            ALevelCityModel.ALevelCity cityItem = new ALevelCityModel.ALevelCity();
            cityItem.sid = planCityItem.sid;
            cityItem.sname = planCityItem.sname;
            // Only the value 1 counts as domestic; any other integer becomes false.
            cityItem.is_china = planCityItem.is_china == 1 ? true : false;

            onCitySelected(cityItem);

        }
    };

    /**
     * Does nothing when activity is null. The list is cast to Serializable, so the list passed in
     * must really be serializable; onCreate reads it back under "plan_city".
     */
    public static void startForResult(Activity activity, List<PlanDetail.CityInfo> planCityList,
            int requestCode) {

        if (activity != null) {
            Intent intent = new Intent(activity, PlanDetailSelectCityActivity.class);
            intent.putExtra("plan_city", (Serializable) planCityList);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Parses the city asset off the main thread, then installs the pager adapter on the main
     * thread in onPostExecute.
     */
    static class CityTask extends AsyncTask<Void, Void, ALevelCityModel> {

        private static final String FILE_NAME = "Alevelcity.json";
        private Context mContext;
        final PlanDetailSelectCityActivity activity;

        CityTask(PlanDetailSelectCityActivity activity, Context context) {
            this.activity = activity;
            this.mContext = context;
        }

        @Override
        protected ALevelCityModel doInBackground(Void... params) {
            AssetManager am = mContext.getAssets();

            try {
                InputStream is = am.open(FILE_NAME);
                // The buffer is sized from available() and filled by a single read call.
                int count = is.available();

                byte[] buffer = new byte[count];

                is.read(buffer);
                is.close();

                // new String(byte[]) decodes with the platform default charset.
                return ALevelCityModel.fromJson(new String(buffer));

            } catch (IOException e) {
                // On an IO error the task yields null, so onPostExecute hides the loading tip but
                // sets no adapter.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ALevelCityModel result) {
            super.onPostExecute(result);

            // The loading tip is hidden whether or not parsing succeeded.
            if (activity.mFriendlyTipsLayout != null) {
                activity.mFriendlyTipsLayout.showLoading(false);
            }

            if (result != null && activity.mViewPager != null) {
                PageAdapter pageAdapter = new PageAdapter(activity.getSupportFragmentManager(),
                        result);
                activity.mViewPager.setAdapter(pageAdapter);
            }

        }
    }

    /**
     * Two fixed pages, both CityListFragment instances, differing only in the list and the
     * domestic flag they receive.
     */
    static class PageAdapter extends FragmentStatePagerAdapter {
        private static final int TAB_CHINA = 0;
        private static final int TAB_FOREIGN = 1;
        private static final int COUNT = 2;

        private Context mContext;

        private ALevelCityModel mModel;

        public PageAdapter(FragmentManager fm, ALevelCityModel model) {
            super(fm);
            mContext = BaiduTravelApp.getContext();
            mModel = model;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Position 0 is flagged as the domestic page, matching the china_list passed below.
            args.putBoolean(BUNDLE_IS_CHINA, position == 0);

            String className;
            switch (position) {
                case TAB_CHINA:
                    args.putSerializable(BUNDLE_LIST, (Serializable) mModel.china_list);
                    className = CityListFragment.class.getName();
                    break;
                case TAB_FOREIGN:
                    args.putSerializable(BUNDLE_LIST, (Serializable) mModel.foreign_list);
                    className = CityListFragment.class.getName();
                    break;
                // getCount returns 2, so the pager only asks for positions 0 and 1.
                default:
                    className = null;
                    break;
            }
            return Fragment.instantiate(mContext, className, args);
        }

        @Override
        public int getCount() {
            return COUNT;
        }

    }

    /**
     * Result contract: RESULT_OK with the city under KEY_CITY, then the page finishes.
     */
    final void onCitySelected(ALevelCityModel.ALevelCity item) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CITY, item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including the city load, happens only when setupContentView returns true.
        if (setupContentView(R.layout.plan_detail_activity_select_city)) {
            // Starting the task before the views are looked up works because onPostExecute is
            // posted to the main thread and runs after onCreate returns, when mViewPager and
            // mFriendlyTipsLayout are assigned.
            new CityTask(this, this).execute();

            findViewById(R.id.btn_back).setOnClickListener(this);

            findViewById(R.id.imge_search).setOnClickListener(this);

            mFriendlyTipsLayout = (FriendlyTipsLayout) findViewById(R.id.friendly_tips);
            mFriendlyTipsLayout.showLoading(true);


            mTopContainer = (LinearLayout) findViewById(R.id.lly_top_container);

            mViewPager = (ViewPager)findViewById(R.id.pager);
            mViewPager.setOnPageChangeListener(this);
            mViewPager.setPageTransformer(true, new DepthPageTransformer());

            // Unchecked cast of the list put in by startForResult.
            List<PlanDetail.CityInfo> planCityList = (List<PlanDetail.CityInfo>)(getIntent().getSerializableExtra("plan_city"));
            setPlanCityListUI(planCityList);

            // Marks the first header selected before any page change has been reported.
            changeTab(PAGE_TAB1);

            findViewById(R.id.tv_tab_1).setOnClickListener(this);
            findViewById(R.id.tv_tab_2).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imge_search:
                // The search screen's pick comes back to onActivityResult under
                // REQUEST_SELECT_CITY.
                SearchActivity.startForResult(this, 7, REQUEST_SELECT_CITY);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_tab_1:
                // Jumps without smooth scrolling; the resulting page change runs changeTab through
                // onPageSelected.
                mViewPager.setCurrentItem(PAGE_TAB1, false);
                break;
            case R.id.tv_tab_2:
                mViewPager.setCurrentItem(PAGE_TAB2, false);
                break;
        }
    }


    /**
     * 显示行程中的城市，每行三个
     */
    private View setPlanCityListUI(List<PlanDetail.CityInfo> planCityList) {
        final int columeCount = 3;
        // With no plan cities the strip is hidden and the pager title gets px_45 of top padding in
        // its place.
        if (!ArrayUtil.notEmptyList(planCityList)) {
            mTopContainer.setVisibility(View.GONE);
            int topPadding = (int) BaiduTravelApp.getContext().getResources()
                    .getDimension(R.dimen.px_45);
            View pager_title = findViewById(R.id.pager_title);
            pager_title.setPadding(0, topPadding, 0, 0);
        } else {
            // Ceiling division into rows of three: 7 cities give (7 + 3 - 1) / 3 = 3 rows,
            // covering indexes [0,3), [3,6) and [6,7).
            int batchNum = (planCityList.size() + columeCount - 1) / columeCount;
            for (int indexRow = 0; indexRow < batchNum; indexRow++) {
                int indexStart = indexRow * columeCount;
                int indexEnd = indexStart + columeCount;

                // Clamps the last row so subList never runs past the end of the list.
                if (indexEnd > planCityList.size()) {
                    indexEnd = planCityList.size();
                }

                // subList is a view backed by planCityList, not a copy.
                List<PlanDetail.CityInfo> totalList = planCityList.subList(indexStart, indexEnd);
                View headerView = getHeaderItem(totalList, mTopContainer);
                if (headerView != null) {
                    mTopContainer.addView(headerView);
                }
            }
            return mTopContainer;
        }
        return null;
    }

    /**
     * Fills up to three cells left to right from data. Only the center and right cells have their
     * visibility set, and only when they receive a city. Returns null for a null or empty list.
     */
    private View getHeaderItem(List<PlanDetail.CityInfo> data, LinearLayout parent) {
        if (data != null && data.size() > 0) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.view_plandetail_city_item, parent, false);
            TextView tv1 = (TextView) view.findViewById(R.id.tv_left);
            TextView tv2 = (TextView) view.findViewById(R.id.tv_center);
            TextView tv3 = (TextView) view.findViewById(R.id.tv_right);

            if (data.size() >= 1) {
                setHeaderCellData(tv1, data.get(0));
            }
            if (data.size() >= 2) {
                setHeaderCellData(tv2, data.get(1));
                tv2.setVisibility(View.VISIBLE);
            }
            if (data.size() >= 3) {
                setHeaderCellData(tv3, data.get(2));
                tv3.setVisibility(View.VISIBLE);
            }

            return view;
        }
        return null;
    }

    /**
     * A null entry leaves the cell without text, tag or click listener.
     */
    private void setHeaderCellData(TextView cell, PlanDetail.CityInfo sug) {
        if (sug == null) {
            return;
        }
        cell.setText(sug.sname);
        cell.setOnClickListener(mOnclickListener);
        cell.setTag(sug);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_CITY) {
            if (resultCode == RESULT_OK && data != null) {
                // Search returns a PoiSug.PoiSugItem under "data_key". It is accepted only when
                // its sid is non-empty; otherwise the page stays open.
                PoiSug.PoiSugItem planCityItem = (PoiSug.PoiSugItem) data.getSerializableExtra("data_key");
                if (planCityItem != null && !SafeUtils.safeStringEmpty(planCityItem.sid)) {
                    ALevelCityModel.ALevelCity cityItem = new ALevelCityModel.ALevelCity();
                    cityItem.sid = planCityItem.sid;
                    cityItem.sname = planCityItem.sname;
                    cityItem.is_china = planCityItem.is_china == 1 ? true : false;
                    onCitySelected(cityItem);
                }
            }
        }

    }

    /**
     * Required by OnPageChangeListener; nothing to do while scrolling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTab(position);
    }

    /**
     * Keeps the header highlight in step with the pager; page values other than the two tabs are
     * ignored.
     */
    private void changeTab(int page) {
        if (page == PAGE_TAB1) {
            findViewById(R.id.tv_tab_1).setSelected(true);
            findViewById(R.id.tv_tab_2).setSelected(false);
        } else if (page == PAGE_TAB2) {
            findViewById(R.id.tv_tab_1).setSelected(false);
            findViewById(R.id.tv_tab_2).setSelected(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
