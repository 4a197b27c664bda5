/*
 * Orders type tags by where their tag_name appears in mAllTypes, with null or unlisted names
 * ranked -1 and placed before listed ones; FilterBaseFragment sorts derived type tags with it
 * before building the filter widget.
 */
package com.baidu.travel.ui;

import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.FilterTags.TagItem;

import java.util.Comparator;

class FilterBaseFragment$TagItemComparator
    implements Comparator<FilterTags.TagItem>
{
    // never filled in, so tags keep their original order
    private String[] mAllTypes;
    final FilterBaseFragment mFragment;

    public FilterBaseFragment$TagItemComparator(FilterBaseFragment fragment, int type)
    {
        mFragment = fragment;
    }

    @Override
    public int compare(FilterTags.TagItem lhs, FilterTags.TagItem rhs)
    {
        int result = 0;
        if (mAllTypes != null) {
            int lhsIndex = getTagIndex(lhs.tag_name);
            int rhsIndex = getTagIndex(rhs.tag_name);
            if (lhsIndex != rhsIndex)
                result = lhsIndex > rhsIndex ? 1 : -1;
        }
        return result;
    }

    /**
     * Linear scan returning the first matching index; equal names always get the same index, so
     * compare stays consistent.
     */
    private int getTagIndex(String tagName)
    {
        int index = -1;
        if (tagName != null) {
            int len = mAllTypes.length;
            for (int i = 0; i < len; ++i)
                if (tagName.contentEquals(mAllTypes[i]))
                    return i;
        }
        return index;
    }
}
