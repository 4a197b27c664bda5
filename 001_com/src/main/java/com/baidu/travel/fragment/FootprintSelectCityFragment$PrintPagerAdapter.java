package com.baidu.travel.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.baidu.travel.R;
import com.baidu.travel.model.UserFootprint;
import com.baidu.travel.util.ResUtils;

/**
 * The page count is fixed at two: 0 is domestic, 1 is foreign, and each page gets only its half of
 * the footprint.
 */
public class FootprintSelectCityFragment$PrintPagerAdapter extends FragmentStatePagerAdapter {
	private UserFootprint mFootprint;
	private final static int COUNT = 2;

	public FootprintSelectCityFragment$PrintPagerAdapter(FragmentManager fm, UserFootprint footPrint) {
		super(fm);
		mFootprint = footPrint;
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return GuideDomesticFragment.newInctance(88,
					mFootprint != null ? mFootprint.in_china : null);
		case 1:
			return GuideForeignFragment.newInstance(88,
					mFootprint != null ? mFootprint.out_china : null);
		// Positions past 1 fall back to the domestic page; getCount keeps the pager from asking
		// for them.
		default:
			return GuideDomesticFragment.newInctance(88,
					mFootprint != null ? mFootprint.in_china : null);
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		int id = R.string.tab_domestic;
		switch (position) {
		case 0:
			id = R.string.tab_domestic;
			break;
		case 1:
			id = R.string.tab_foreign;
			break;
		// Unknown positions keep the domestic title.
		default:
		}
		return ResUtils.getString(id);
	}

	@Override
	public int getCount() {
		return COUNT;
	}

}
