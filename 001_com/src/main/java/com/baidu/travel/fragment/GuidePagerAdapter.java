/*
 * Supplies the pages of TripPlanFragment's view pager: in two-page mode position 0 is a theme plan
 * list and position 1 a best plan list, and with the theme list turned off there is a single page,
 * the best list. Page fragments are built lazily through Fragment.instantiate with the parent's
 * mBundle as their arguments and cached in fields, so each later getItem returns the same
 * instance. getItem, getPageTitle and getCount all branch on displayThemeList, which
 * TripPlanFragment.onRemove sets on a fresh adapter before attaching it.
 */
package com.baidu.travel.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.util.ResUtils;

class GuidePagerAdapter extends FragmentStatePagerAdapter {

    private final TripPlanFragment tripPlanFragment;
    /**
     * Cached pages; each stays null until getItem first asks for that page.
     */
    ThemePlanListFragment themeFragment;
    BestPlanListFragment bestFragment;

    private static final int COUNT = 2;
    /**
     * True gives two pages; false collapses the pager to the single best list page.
     */
    private boolean displayThemeList = true;
    private Context mContext;

    public GuidePagerAdapter(TripPlanFragment fragment, FragmentManager fm) {
        super(fm);
        mContext = BaiduTravelApp.getContext();
        tripPlanFragment = fragment;

    }
    
    public void setDisplayThemeList(boolean display){
        displayThemeList = display;
    }


    @Override
    public Fragment getItem(int position) {
        String className = ThemePlanListFragment.class.getName();
        Fragment f = null;
        // In single-page mode every position maps to the best list.
        if(!displayThemeList){
            className = BestPlanListFragment.class.getName();
            if(bestFragment == null){
                // mBundle is assigned in TripPlanFragment.onViewCreated before setAdapter, so it
                // is in place when the pager first asks for items.
                bestFragment = (BestPlanListFragment) Fragment.instantiate(mContext, className, tripPlanFragment.mBundle);
                bestFragment.setFilterWidget(tripPlanFragment.mFilterWidget);
            }
            return bestFragment;
            
        }
        switch (position) {
        case 0:
            className = ThemePlanListFragment.class.getName();
            if (themeFragment == null) {
                themeFragment = (ThemePlanListFragment) Fragment.instantiate(mContext, className, tripPlanFragment.mBundle);
                // Only the theme list gets the parent; the best list gets the parent's filter
                // widget instead.
                themeFragment.setParent(tripPlanFragment);
            }
            f = themeFragment;
            break;

        case 1:
            className = BestPlanListFragment.class.getName();
            if(bestFragment == null){
                bestFragment = (BestPlanListFragment) Fragment.instantiate(mContext, className, tripPlanFragment.mBundle);
                bestFragment.setFilterWidget(tripPlanFragment.mFilterWidget);
            }
            f = bestFragment;
            break;
        default:
            className = ThemePlanListFragment.class.getName();
            if (themeFragment == null) {
                themeFragment = (ThemePlanListFragment) Fragment.instantiate(mContext, className, tripPlanFragment.mBundle);
            }
            f = themeFragment;
            break;

        }

        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same mapping as getItem, so the lone page is titled as the best list.
        if(!displayThemeList){
            return ResUtils.getString(R.string.plan_best_month);
        }
        int resource;
        switch (position) {
        case 0:
            resource = R.string.plan_theme_text;
            break;

        case 1:
            resource = R.string.plan_best_month;
            break;
        default:
            resource = R.string.plan_theme_text;
            break;

        }
        return ResUtils.getString(resource);
    }

    @Override
    public int getCount() {
        // Two pages with the theme list, otherwise one.
        return displayThemeList ? COUNT: 1;
    }


}
