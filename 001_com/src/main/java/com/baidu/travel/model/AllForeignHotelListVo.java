/*
 * Holds a foreign hotel list response with totals, paging values, sort options and tag groups, and
 * turns it into FilterWidget tags.
 */
package com.baidu.travel.model;

import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllForeignHotelListVo implements Serializable {
    private static final long serialVersionUID = -3236352281958013728L;

    /**
     * These become mTagType values, marking which of the two built tags is the type filter and
     * which is the sort.
     */
    private static final int TAB_TYPE = 0;
    private static final int TAB_SORT = 1;

    public long total;
    public List<SortVo> sorts;
    public long pn;
    public long rn;
    public ArrayList<TagsVo> tags;

    public static class TagsVo implements Serializable {
        private static final long serialVersionUID = -1686357934897535515L;

        public String key;
        public String name;
        public int is_simple;
        // 分类列表
        public List<HotelType> list;
    }

    public static class HotelType implements Serializable {
        private static final long serialVersionUID = 4813141598956347497L;
        // 分类tagID
        public String tag_id;
        // 分类名称
        public String tag_name;

        public boolean isSelected;
    }

    public static class SortVo {
        public String sort_id;
        public String sort_name;
    }

    /**
     * Returns exactly two tags in a fixed order: first the type filter named "筛选" with click type
     * 1 and no items set here, then the sort tag named "排序" with click type 0 and one item per
     * SortVo, each showing sort_name and keeping the SortVo in mData. For example, two sorts give
     * a sort tag with two items, while null or empty sorts give it an empty item list.
     */
    public List<FilterTag> convertFilterTags() {

        List<FilterTag> tags = new ArrayList<FilterTag>();

        FilterTag typeFilter = new FilterTag();
        typeFilter.mName = "筛选";
        typeFilter.mTagType = TAB_TYPE;
        typeFilter.mClickType = 1;

        FilterTag sortFilter = new FilterTag();
        sortFilter.mName = "排序";
        sortFilter.mTagType = TAB_SORT;
        sortFilter.mClickType = 0;
        sortFilter.mTags = new ArrayList<FilterTagItem>();

        if( sorts != null && sorts.size() > 0 ) {
            for(SortVo c : sorts) {
                FilterTagItem item = new FilterTagItem();
                item.mName = c.sort_name;
                item.mData = c;
                sortFilter.mTags.add(item);
            }
        }

        tags.add(typeFilter);
        tags.add(sortFilter);

        return tags;
    }

}
