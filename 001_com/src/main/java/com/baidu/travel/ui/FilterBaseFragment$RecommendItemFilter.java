/*
 * Filters, sorts and describes arrays of POI items on the device, for lists whose data is already
 * loaded. getFilterTags scans items to build the type tags and sort options they support, and
 * onFilterType keeps the items of one type tag. onFilterSort orders items in place with the nested
 * comparator, first recomputing distances from the current location when sorting by distance. All
 * sorting is ascending by the chosen field; the fragment's sortByTag reverses rating order when it
 * adds items.
 */
package com.baidu.travel.ui;

import com.baidu.travel.model.PoiListModel;
import com.baidu.location.BDLocation;
import com.baidu.travel.R;
import com.baidu.travel.model.FilterTags;
import com.baidu.travel.model.FilterTags.Data;
import com.baidu.travel.model.FilterTags.SortItem;
import com.baidu.travel.model.FilterTags.TagItem;
import com.baidu.travel.model.PoiListModel.PoiItem;
import com.baidu.travel.util.MapUtils;
import com.baidu.travel.util.MyLocation;
import com.baidu.travel.util.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FilterBaseFragment$RecommendItemFilter
      implements FilterBaseFragment$FilterInterface<PoiListModel.PoiItem>
    {
        /**
         * Returns null for a null or empty array. A sort option is offered only if at least one
         * item has that field, and each distinct type_tag becomes a tag whose id and name are both
         * the tag string. Example: items tagged hotel, hotel, inn that carry only prices give two
         * tags and one price sort.
         */
        @Override
        public FilterTags getFilterTags(PoiListModel.PoiItem[] infos) {
            HashMap<String, String> types = new HashMap<String, String>();
            HashMap<String, String> sorts = new HashMap<String, String>();
            if (infos != null && infos.length > 0) {
                for (PoiListModel.PoiItem item : infos) {
                    // containsKey keeps the first entry per field; the value is a localized label
                    // and the key is the sort field constant.
                    if (item.price != null && !sorts.containsKey(FilterBaseFragment.SORT_TAG_PRICE))
                        sorts.put(FilterBaseFragment.SORT_TAG_PRICE, ResUtils.getString(R.string.price_sort_up));
                    if (item.overall_rating != null && !sorts.containsKey(FilterBaseFragment.SORT_TAG_RATE))
                        sorts.put(FilterBaseFragment.SORT_TAG_RATE, ResUtils.getString(R.string.rate_sort_high));
                    if (item.distance != null
                            && !sorts.containsKey(FilterBaseFragment.SORT_TAG_DISTANCE))
                        sorts.put(FilterBaseFragment.SORT_TAG_DISTANCE,
                                ResUtils.getString(R.string.distance_sort_near));
                    if (item.type_tag != null && !types.containsKey(item.type_tag))
                        types.put(item.type_tag, item.type_tag);
                }
                FilterTags tags = new FilterTags();
                tags.data = new FilterTags.Data();
                int tmp = types.size();
                int index = 0;
                if (tmp > 0) {
                    tags.data.tags = new FilterTags.TagItem[tmp];
                    index = 0;
                    // Order follows HashMap iteration, not input order; the fragment sorts derived
                    // tags afterwards.
                    for (String key : types.keySet()) {
                        FilterTags.TagItem titem = new FilterTags.TagItem();
                        titem.tag_name = types.get(key);
                        titem.tag_id = key;
                        tags.data.tags[index++] = titem;
                    }
                }
                tmp = sorts.size();
                index = 0;
                if (tmp > 0) {
                    tags.data.sorts = new FilterTags.SortItem[tmp];
                    for (String key : sorts.keySet()) {
                        FilterTags.SortItem item = new FilterTags.SortItem();
                        item.sort_name = sorts.get(key);
                        item.sort_field = key;
                        tags.data.sorts[index++] = item;
                    }
                }
                return tags;
            }
            return null;
        }

        /**
         * Arrays.sort on objects is a stable merge sort, so items the comparator ranks equal keep
         * their relative order.
         */
        private void sortByTag(PoiListModel.PoiItem[] items, String filter) {
            Arrays.sort(items, new RecommendItemComparator(this, filter));
        }

        /**
         * Sorts the given array in place and returns that same array. filter must be non-null when
         * items are present, since contentEquals is called on it.
         */
        @Override
        public PoiListModel.PoiItem[] onFilterSort(PoiListModel.PoiItem[] items,
                String filter) {
            if (items != null && items.length > 0) {
                // Distance sort needs item.distance filled from the current location before
                // comparing.
                if (filter.contentEquals(FilterBaseFragment.SORT_TAG_DISTANCE)) {
                    calDistance(items);
                }
                sortByTag(items, filter);
            }
            return items;
        }

        /**
         * Writes item.distance as a string for each item that has a point, measured from the
         * location MyLocation currently holds; items without a point keep their old distance. A
         * point of (0, 0) is treated as unknown and gets "0.0".
         */
        private void calDistance(PoiListModel.PoiItem[] poiList) {
            if (poiList != null && poiList.length > 0) {
                double x = 0;
                double y = 0;

                BDLocation loc = MyLocation.getCurrLocation();

                for (PoiListModel.PoiItem item : poiList) {
                    if (item.point != null) {
                        // point.x is passed in the longitude position and point.y in the latitude
                        // position, matching the location arguments that follow.
                        x = item.point.x;
                        y = item.point.y;

                        if (x != 0 || y != 0) {
                            double distance = MapUtils.getDistance(x, y,
                                    loc.getLongitude(), loc.getLatitude());
                            item.distance = String.valueOf(distance);
                        } else
                            item.distance = "0.0";
                    }
                }
            }
        }

        /**
         * Always returns a new list, empty for null or empty input. A null filter keeps every
         * item; otherwise only items whose type_tag equals the filter exactly are kept, so items
         * with no type_tag drop out.
         */
        @Override
        public List<PoiListModel.PoiItem> onFilterType(PoiListModel.PoiItem[] items,
                String filter) {
            List<PoiListModel.PoiItem> list = new ArrayList<PoiListModel.PoiItem>();
            if (items != null && items.length > 0) {
                if (filter == null) {
                    list.addAll(Arrays.asList(items));
                } else {
                    for (PoiListModel.PoiItem item : items) {
                        if (item.type_tag != null
                                && item.type_tag.contentEquals(filter))
                            list.add(item);
                    }
                }
            }
            return list;
        }

        /**
         * Compares two POI items by the field named in mFilter; an unknown filter name makes every
         * pair equal, leaving the stable sort's input order intact.
         */
        static class RecommendItemComparator implements Comparator<PoiListModel.PoiItem> {
            final FilterBaseFragment$RecommendItemFilter mItemFilter;
            private String mFilter;

            public RecommendItemComparator(
                    FilterBaseFragment$RecommendItemFilter itemFilter, String filter) {
                mItemFilter = itemFilter;
                mFilter = filter;
            }

            @Override
            public int compare(PoiListModel.PoiItem lhs, PoiListModel.PoiItem rhs) {
                int result = 0;

                if (mFilter.contentEquals(FilterBaseFragment.SORT_TAG_PRICE)) {
                    double ld = lhs.getPrice();
                    double rd = rhs.getPrice();
                    // items without a price go last
                    if (ld == 0)
                        ld = 9999999;
                    if (rd == 0)
                        rd = 9999999;
                    // Example: prices 0 and 120 become 9999999 and 120, so the unpriced item
                    // compares as 1 and lands after the priced one.
                    if (ld != rd)
                        result = ld > rd ? 1 : -1;
                } else if (mFilter.contentEquals(FilterBaseFragment.SORT_TAG_RATE)) {
                    double ld = lhs.getRate();
                    double rd = rhs.getRate();
                    // A higher rating compares greater, so ratings come out lowest first until the
                    // fragment reverses them.
                    if (ld != rd)
                        result = ld > rd ? 1 : -1;
                } else if (mFilter.contentEquals(FilterBaseFragment.SORT_TAG_DISTANCE)) {
                    double ld = lhs.getDistance();
                    double rd = rhs.getDistance();
                    if (ld != rd)
                        result = ld > rd ? 1 : -1;
                }
                return result;
            }
        }
    }
