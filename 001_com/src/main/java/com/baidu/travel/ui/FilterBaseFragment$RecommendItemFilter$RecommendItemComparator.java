package com.baidu.travel.ui;

import com.baidu.travel.model.PoiListModel;
import com.baidu.travel.model.PoiListModel.PoiItem;

import java.util.Comparator;

/**
 * Orders POI items ascending by price, rating or distance according to mFilter. Equal values, or
 * any other filter, compare as 0.
 */
class FilterBaseFragment$RecommendItemFilter$RecommendItemComparator implements Comparator<PoiListModel.PoiItem> {
        final FilterBaseFragment$RecommendItemFilter mItemFilter;
        private String mFilter;

        public FilterBaseFragment$RecommendItemFilter$RecommendItemComparator(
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
                // For example, prices 0 and 50 become 9999999 and 50, so the item without a price
                // sorts after 50.
                if (rd == 0)
                    rd = 9999999;
                if (ld != rd)
                    result = ld > rd ? 1 : -1;
            } else if (mFilter.contentEquals(FilterBaseFragment.SORT_TAG_RATE)) {
                double ld = lhs.getRate();
                double rd = rhs.getRate();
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
