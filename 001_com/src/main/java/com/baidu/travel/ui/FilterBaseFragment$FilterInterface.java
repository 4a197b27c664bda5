/*
 * Local filtering contract: sort items by a field, keep one type, and derive available filter
 * tags.
 */
package com.baidu.travel.ui;

import com.baidu.travel.model.FilterTags;

import java.util.List;

public interface FilterBaseFragment$FilterInterface<T> {

        public T[] onFilterSort(T[] infos, String filter);

        public List<T> onFilterType(T[] infos, String filter);

        public FilterTags getFilterTags(T[] infos);

    }
