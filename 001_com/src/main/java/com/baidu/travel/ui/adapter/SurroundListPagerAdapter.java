/*
 * Feeds a pager with up to two list pages for a surrounding-area view: page 0 shows scenes and
 * page 1 shows points of interest. Both pages are built from lists passed in a map under
 * MAP_KEY_SCENE and MAP_KEY_CATER. The page count is the map's size, so a map with one entry
 * yields only the scene page. setFilterToFg hands each page its FilterWidget and has to run before
 * pages are created, because getItem attaches whatever the filter fields hold at that moment.
 */
package com.baidu.travel.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.baidu.travel.R;
import com.baidu.travel.fragment.PoiListPageFragment;
import com.baidu.travel.fragment.SceneListPageFragment;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.model.TopSceneList.SceneItem;
import com.baidu.travel.ui.widget.FilterWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 周边小地图顶部标签对应的Fragment的填充
 */
public class SurroundListPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<SceneItem> mSceneData = new ArrayList<SceneItem>();
    private ArrayList<PoiItem> mPoiData = new ArrayList<PoiItem>();
    private Map<String, List<?>> mCollection;

    public static final String MAP_KEY_SCENE = "scene_key";
    public static final String MAP_KEY_CATER = "cater_key";

    private String mSid;

    private FilterWidget mSceneryFilter;
    private FilterWidget mPoiFilter;

    public static final int PAGE_POS_SCENE = 0;
    public static final int PAGE_POS_CATER = 1;

    /**
     * A null or empty map leaves mCollection null, giving a count of zero. Otherwise both keys are
     * read and their lists copied into the adapter's own ArrayLists, which the fragments later
     * receive as Serializable.
     */
    public SurroundListPagerAdapter(FragmentManager fm, Map<String, List<?>> data, String sid) {
        super(fm);
        mSid = sid;
        if (data != null && data.size() > 0) {
            mCollection = data;
            mSceneData.clear();
            mSceneData.addAll((List<SceneItem>) mCollection.get(MAP_KEY_SCENE));
            mPoiData.clear();
            mPoiData.addAll((List<PoiItem>) mCollection.get(MAP_KEY_CATER));
        }
    }

    public void setFilterToFg(FilterWidget[] array) {
        if (array != null && array.length > 0) {
            for (FilterWidget filter : array) {
                // Each filter must carry an Integer tag under tag_of_surround_filter. A tag equal
                // to the constant sends the filter to the scene page and any other tag sends it to
                // the POI page, so with several filters the last of each kind wins.
                int index = (Integer) filter.getTag(R.id.tag_of_surround_filter);
                if (2131623971 == index) {
                    mSceneryFilter = filter;
                } else {
                    mPoiFilter = filter;
                }
            }
        }
    }

    private boolean checkPosIsValid(int pos) {
        // Valid positions run from 0 to the map size minus one, matching getCount.
        return pos >= 0 && pos < mCollection.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        // Out-of-range positions return null.
        if (checkPosIsValid(position)) {
            if (position == PAGE_POS_SCENE) {
                Bundle b = new Bundle();
                b.putString("sid", mSid);
                b.putSerializable("scene_items",
                        mSceneData);
                result = SceneListPageFragment.newInstance(b);
                ((SceneListPageFragment) result).setFilterWidget(mSceneryFilter);
            } else if (PAGE_POS_CATER == position) {
                Bundle b = new Bundle();
                b.putString("sid", mSid);
                // The POI page gets fixed defaults: poi_type 1, an empty parent_sid, zero
                // coordinates, is_china true, the default sort and tags requested. Only sid and
                // the prepared list vary.
                b.putInt("poi_type", 1);
                b.putString("parent_sid", "");
                b.putDouble("x", 0);
                b.putDouble("y", 0);
                b.putBoolean("is_china", true);
                b.putString("sort_type", "default");
                b.putBoolean("need_tags", true);
                b.putSerializable("poi_items", mPoiData);
                result = PoiListPageFragment.newInstance(b);
                ((PoiListPageFragment) result).setFilterWidget(mPoiFilter);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return mCollection == null ? 0 : mCollection.size();
    }
}
