/*
 * Builds the three album list pages on demand for FragmentPagerAdapter. Positions 0 and 1 are URL
 * list fragments that differ only in the id passed to newInstance, and any other position gives
 * the user's own albums.
 */
package com.baidu.travel.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The three pages of PictureAlbumListActivity: 0 featured, 1 latest, 2 my albums. */
class AlbumPagerAdapter extends FragmentPagerAdapter {
	AlbumPagerAdapter(PictureAlbumListActivity activity, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return PictureAlbumUrlListFragment.newInstance(266);
		case 1:
			return PictureAlbumUrlListFragment.newInstance(267);
		default:
			return new PictureAlbumMyListFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
