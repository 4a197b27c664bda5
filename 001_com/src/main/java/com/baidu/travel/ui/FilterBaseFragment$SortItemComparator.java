/*
 * Orders sort options by where their display name appears in a string-array resource, so the sort
 * tab lists them in that fixed order. Names missing from the array, or null, get index -1 and come
 * before every listed name.
 */
package com.baidu.travel.ui;

import com.baidu.travel.model.FilterTags;
import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.model.FilterTags.SortItem;

import java.util.Comparator;

class FilterBaseFragment$SortItemComparator
    implements Comparator<FilterTags.SortItem>
{
    final FilterBaseFragment mFragment;
    private String[] mAllSorts;

    public FilterBaseFragment$SortItemComparator(FilterBaseFragment fragment, int type)
    {
        mFragment = fragment;
        // The array is loaded once per comparator from the application context.
        mAllSorts = BaiduTravelApp.getContext().getResources().getStringArray(2131427345);
    }

    @Override
    public int compare(FilterTags.SortItem lhs, FilterTags.SortItem rhs)
    {
        int result = 0;
        if (mAllSorts != null) {
            int lhsIndex = getSortIndex(lhs.sort_name);
            int rhsIndex = getSortIndex(rhs.sort_name);
            if (lhsIndex != rhsIndex)
                result = lhsIndex > rhsIndex ? 1 : -1;
        }
        return result;
    }

    private int getSortIndex(String sortName)
    {
        int index = -1;
        if (sortName != null) {
            int len = mAllSorts.length;
            for (int i = 0; i < len; ++i)
                if (sortName.contentEquals(mAllSorts[i]))
                    return i;
        }
        return index;
    }
}
