/*
 * Lists a country's cities on two pager tabs, all cities and downloaded cities, with a switcher
 * above the pager kept in step with the page. onCreate builds the downloaded list from the offline
 * packages under the country id and opens the downloaded tab when any exist. The activity listens
 * to the offline package manager. Changes for this country are posted to the UI thread, new
 * packages are put at the front of the list, and the downloaded fragment is told to refresh.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;

import com.baidu.travel.R;
import com.baidu.travel.model.RaiderSceneData;
import com.baidu.travel.offline.NewOfflinePackage;
import com.baidu.travel.offline.NewOfflinePackageManager;
import com.baidu.travel.offline.NewOfflinePackageManager.OfflinePackageChangedListener;
import com.baidu.travel.trace.PerformanceTest;
import com.baidu.travel.util.UARecorderUtils;

import java.util.ArrayList;

public class CityListActivity extends BaseTabsPagerActivity implements
        OnPageChangeListener, View.OnClickListener, OfflinePackageChangedListener {

    private static final String INTENT_SID = "sid";

    /**
     * These indexes double as pager page positions and as switch cases in setTab and the adapter.
     */
    private static final int TAB_ALL_CITY = 0;
    private static final int TAB_DOWNLOADED_CITY = 1;

    /**
     * Does nothing for a null activity. Otherwise it passes the country id as the "sid" extra that
     * onCreate reads back.
     */
    public static void startCityListActivity(Activity activity, String sid) {

        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, CityListActivity.class);
            intent.putExtra(INTENT_SID, sid);
            activity.startActivity(intent);
        }
    }

    String mCountryId;

    private NewOfflinePackageManager mOfflinePackageManager;

    private ArrayList<RaiderSceneData> mDownloadedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PerformanceTest.start("citylist");
        super.onCreate(savedInstanceState);
        mCountryId = getIntent().getStringExtra(INTENT_SID);
        mDownloadedList = new ArrayList<RaiderSceneData>();
        mOfflinePackageManager = NewOfflinePackageManager.getInstance(this);
        // Registered before the pager exists; onDestroy removes it before the activity is torn
        // down.
        mOfflinePackageManager.addOfflinePackageChangedListener(this);
        setSwitcher();
        setViewPager();
        ArrayList<NewOfflinePackage> listOffLinePackages = mOfflinePackageManager
                .getSubSceneOfflinePackages(mCountryId);
        if (listOffLinePackages != null && listOffLinePackages.size() > 0) {
            for (NewOfflinePackage op : listOffLinePackages) {
                RaiderSceneData pd = new RaiderSceneData();
                pd.fromOfflinePackage(op);
                mDownloadedList.add(pd);
            }
            // performClick goes through onClick, which moves the pager to the downloaded page and
            // selects its tab. With no packages only the left tab highlight is set and the pager
            // stays on page 0.
            mTabRight.performClick();
        } else {
            setTab(TAB_ALL_CITY);
        }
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

    private void setSwitcher() {
        mSwitcher.setVisibility(View.VISIBLE);
        mTabLeft.setText(R.string.common_tabs_city_left);
        mTabRight.setText(R.string.common_tabs_city_right);

        mTabLeft.setOnClickListener(this);
        mTabRight.setOnClickListener(this);
    }

    private void setViewPager() {
        mPager.setAdapter(new PagerAdapter(this,
                getSupportFragmentManager()));
        mPager.setOnPageChangeListener(this);
        // With a limit of 2 and only two pages, both fragments stay alive while the user switches.
        mPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
            case R.id.tabs_left:
                // The pager is moved only when it is on another page. setTab is still called
                // directly so the switcher is right even when the page is already current.
                if (mPager.getCurrentItem() != TAB_ALL_CITY) {
                    mPager.setCurrentItem(TAB_ALL_CITY);
                }
                setTab(TAB_ALL_CITY);
                break;

            case R.id.tabs_right:
                if (mPager.getCurrentItem() != TAB_DOWNLOADED_CITY) {
                    mPager.setCurrentItem(TAB_DOWNLOADED_CITY);
                }
                setTab(TAB_DOWNLOADED_CITY);
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        setTab(position);
    }

    private void setTab(int position) {

        switch (position) {
        case TAB_ALL_CITY:
            mTabLeft.setSelected(true);
            mTabRight.setSelected(false);
            break;
        case TAB_DOWNLOADED_CITY:
            mTabLeft.setSelected(false);
            mTabRight.setSelected(true);
            // Opening the downloaded tab clears the reminder that onDownloadListChange shows for
            // new downloads.
            mReminder.setVisibility(View.GONE);
            break;
        }
    }

    public ArrayList<RaiderSceneData> getDownloadList() {
        return mDownloadedList;
    }

    private void refreshDownloadedData() {
        // instantiateItem returns the fragment the adapter already holds for page 1, or creates
        // one through getItem. The cast holds because page 1 is always CityDownloadedListFragment.
        PagerAdapter pagerAdapter = (PagerAdapter) mPager
                .getAdapter();
        CityDownloadedListFragment df = null;
        if (pagerAdapter != null) {
            df = (CityDownloadedListFragment) pagerAdapter
                    .instantiateItem(mPager, TAB_DOWNLOADED_CITY);
        }
        if (df != null) {
            df.refreshData();
        }
    }

    final void onDownloadListChange(int status, NewOfflinePackage op) {
        // Only status 0 changes the list here; every other status is ignored.
        switch (status) {
        case 0:
            RaiderSceneData pd = new RaiderSceneData();
            pd.fromOfflinePackage(op);
            // New downloads go to the front, so the newest package is listed first.
            mDownloadedList.add(0, pd);
            refreshDownloadedData();
            if (mPager.getCurrentItem() != TAB_DOWNLOADED_CITY) {
                // The reminder is raised only while the user is on the all-city page.
                mReminder.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removed first so no package callbacks reach an activity that is being destroyed.
        mOfflinePackageManager.removeOfflinePackageChangedListener(this);
        super.onDestroy();
        UARecorderUtils.destroyUARecorder(this);
    }

    @Override
    public void OPMStatusChanged(final int status, final NewOfflinePackage op) {
        // Only packages whose parent id equals this country pass. The change is posted to the UI
        // thread because it edits the list and views.
        if (op != null && mCountryId.equals(op.getParentId())) {
            runOnUiThread(new Runnable() {
                public void run() {
                    onDownloadListChange(status, op);
                }
            });
        }
    }

    /**
     * Page 0 is the country's all-city fragment and page 1 the downloaded fragment. getItem reads
     * the country id through the activity reference.
     */
    static class PagerAdapter extends FragmentStatePagerAdapter {
        final CityListActivity activity;
        
        public PagerAdapter(CityListActivity act, FragmentManager fm) {
            super(fm);
            activity = act;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
            case TAB_ALL_CITY:
                fragment = CityListAllFragment.newInstant(activity.mCountryId);
                break;
            case TAB_DOWNLOADED_CITY:
                fragment = CityDownloadedListFragment
                        .newInstant();
                break;
            }
            return fragment;
        }

    }

}
