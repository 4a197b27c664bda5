package com.baidu.travel.fragment;

import com.baidu.travel.model.Continents;

/**
 * Receives the country item the user selected.
 */
public interface TravelFansAndFollowFragment$OnSelectListener {
    public void onSelected(Continents.CountryItem item);
}
