/*
 * Supplies one PhotoDetailFragment per photo to the gallery's view pager, each built from the
 * photo's url. setPhotos replaces the whole list and tells the pager to redraw. Because
 * getItemPosition always answers POSITION_NONE, every page is then rebuilt rather than kept by
 * position. instantiateItem and destroyItem keep the activity's fragments map in step with the
 * pages that are alive.
 */
package com.baidu.travel.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.travel.model.PictureAlbum.PAPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo pages of GalleryPictureDetailActivity. Each live page is kept in the activity's
 * fragments map under its position.
 */
class PhotoPagerAdapter extends FragmentStatePagerAdapter {
	final GalleryPictureDetailActivity activity;
	/**
	 * The adapter's own list, filled by setPhotos. Later changes to the caller's list do not reach
	 * the pager until setPhotos is called again.
	 */
	final ArrayList<PAPhoto> photos = new ArrayList<PAPhoto>();

	PhotoPagerAdapter(GalleryPictureDetailActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	void setPhotos(List<PAPhoto> list) {
		photos.clear();
		if (list != null) {
			photos.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Null outside the list. */
	PAPhoto getPhoto(int position) {
		return position >= 0 && position < photos.size() ? photos.get(position) : null;
	}

	/** 0 when no photo has the url. */
	int findPositionByUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			for (int i = 0; i < photos.size(); i++) {
				// url is known to be non-empty here, so equals is never called on null, and a
				// photo whose url is null simply does not match.
				if (url.equals(photos.get(i).url)) {
					return i;
				}
			}
		}
		return 0;
	}

	/** 0 when no photo has the puid. */
	int findPositionByPuid(String puid) {
		if (!TextUtils.isEmpty(puid)) {
			for (int i = 0; i < photos.size(); i++) {
				if (puid.equals(photos.get(i).puid)) {
					return i;
				}
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Fragment getItem(int position) {
		return PhotoDetailFragment.newInstance(photos.get(position).url);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object fragment = super.instantiateItem(container, position);
		// The super call may return a fragment restored from saved state instead of one made by
		// getItem. Registering here, not in getItem, covers both cases.
		activity.fragments.put(position, (Fragment) fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page leaves the map before it is cleared and detached, so the activity never looks
		// up a page that is being torn down.
		activity.fragments.remove(position);
		((PhotoDetailFragment) object).clear();
		super.destroyItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes notifyDataSetChanged drop and recreate every page, so a new photo list never shows
		// old fragments at their old positions.
		return POSITION_NONE;
	}
}
