/*
 * Supplies a ViewPager with one ImageFragment per entry in the images list, each fragment built
 * from that entry's image URL. getCount and getItem read the same list, and destroyItem lets each
 * fragment clear itself before the state adapter removes it.
 */
package com.baidu.travel.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.baidu.travel.fragment.ImageFragment;
import com.baidu.travel.model.ImageModel;

import java.util.List;

/**
 * Pager adapter showing one ImageFragment per image model.
 * @param <T>
 */

public class ImageFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {
    /**
     * Held as a wildcard list; getItem casts each element back to ImageModel, which the
     * constructor's type bound guarantees.
     */
    private List<?> images;


    public <T extends ImageModel> ImageFragmentPagerAdapter(FragmentManager fm, List<T> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public int getCount() {
        return null != images ? images.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return position < images.size() && null != images
                ? ImageFragment.newInstance(((ImageModel) images.get(position)).getImageUrl())
                : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageFragment destoryFragment = (ImageFragment) object;
        destoryFragment.clear();
        super.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes the pager drop and recreate all pages on
        // notifyDataSetChanged, so a changed list is shown fresh.
        return POSITION_NONE;
    }

}
