package com.baidu.travel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.R;
import com.baidu.travel.util.ResUtils;

/**
 * Builds the follow page at 0 and the fans page at 1, keeping both so the parent can refresh them.
 */
public class TravelFansAndFollowFragment$TabsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Uses the application context to instantiate the pages.
     */
    private Context mContext = BaiduTravelApp.getContext();
    private int mCount;
    private String mUid;
    /**
     * Set only when getItem builds that page, so it stays null until then.
     */
    private TravelFansAndFollowSubFragment fansFragment;
	private TravelFansAndFollowSubFragment followFragment;

    public TravelFansAndFollowFragment$TabsPagerAdapter(FragmentManager fm, int count, String uid) {
        super(fm);
        mCount = count;
        mUid = uid;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        String className = TravelFansAndFollowSubFragment.class.getName();
        Bundle b = null;

        switch(position){
            case 0: //关注
                // False asks for the follow list of mUid, and true for the fans list.
                b = TravelFansAndFollowSubFragment.getPageArgument(mUid, false);
                fragment = Fragment.instantiate(mContext, className, b);
                followFragment = (TravelFansAndFollowSubFragment) fragment;
                break;
            case 1: //粉丝
                b = TravelFansAndFollowSubFragment.getPageArgument(mUid, true);
                fragment = Fragment.instantiate(mContext, className, b);
                fansFragment = (TravelFansAndFollowSubFragment) fragment;
                break;
            // Positions past 1 get an untracked fans-type page. The parent passes a count of 2.
            default:
                b = TravelFansAndFollowSubFragment.getPageArgument(mUid, true);
                fragment = Fragment.instantiate(mContext, className, b);
                break;
        }
        return fragment;
    }

    public TravelFansAndFollowSubFragment getFansFragment() {
		return fansFragment;
	}

	public TravelFansAndFollowSubFragment getFollowFragment() {
		return followFragment;
	}

	@Override
    public Object instantiateItem (ViewGroup container, int position){
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Used for any position other than 0 and 1.
        int resId = R.string.radar_attentions_collected;
        switch (position) {
            case 0:
                resId = R.string.attention;
                break;
            case 1:
                resId = R.string.fans;
                break;
        }
        return ResUtils.getString(resId);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
