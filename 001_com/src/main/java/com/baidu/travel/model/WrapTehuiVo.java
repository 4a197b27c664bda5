/*
 * Decodes a place's offers with Gson and turns its sort orders into the model the filter widget
 * shows. convertTags builds exactly one FilterTag whatever sort_list holds, so the widget always
 * gets one tag, and its items keep their list positions as mIndex.
 */
package com.baidu.travel.model;

import com.baidu.travel.ui.widget.FilterWidget;
import com.baidu.travel.ui.widget.FilterWidget.FilterTag;
import com.baidu.travel.ui.widget.FilterWidget.FilterTagItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The offers (tehui) of a place (Gson from the request's "data"): the offers and the orders they
 * can be sorted in.
 */
public class WrapTehuiVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * TotalCount keeps the capital letters of its JSON key, which Gson matches by exact name.
     */
    public int TotalCount;
    public List<TehuiVo> tehui_list;
    public List<SortVo> sort_list;

    /**
     * The sort orders as the one tag of the filter; an item's mData is its sort type.
     */
    public List<FilterTag> convertTags() {
        List<FilterTag> tags = new ArrayList<FilterTag>();
        FilterTag tag = new FilterTag();
        tag.mTags = new ArrayList<FilterWidget.FilterTagItem>();
        // A null or empty sort_list leaves the tag with no items and mName unset, yet the tag is
        // still added.
        for (int i = 0; sort_list != null && i < sort_list.size(); i++) {
            SortVo sort = sort_list.get(i);
            FilterTagItem item = new FilterTagItem();
            item.mName = sort.name;
            item.mKey = sort.type;
            item.mIndex = i;
            // type is stored both as mKey and as mData, so either can be read back to send as the
            // sort type.
            item.mData = sort.type;
            tag.mTags.add(item);
            // The tag takes the first order's name as its label. With two orders, the tag shows
            // the first one's name and the items get mIndex 0 and 1.
            if (i == 0) {
                tag.mName = sort.name;
            }
        }
        tags.add(tag);
        return tags;
    }

    /** An offer; average_price and traffic_dist are not shown when 0. */
    public static class TehuiVo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String pic_url;
        public String url;
        public int average_price;
        public int traffic_dist;
        public List<TagVo> tag;
    }

    public static class TagVo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String Text;
    }

    /** A sort order: its name and the sort_type it sends. */
    public static class SortVo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String type;
    }
}
