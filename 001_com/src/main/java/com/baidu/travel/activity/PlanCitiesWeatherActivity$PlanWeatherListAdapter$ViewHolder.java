package com.baidu.travel.activity;

import android.view.View;

/**
 * Caches the title view and five day views of one row, so a recycled row skips the findViewById
 * lookups.
 */
class PlanCitiesWeatherActivity$PlanWeatherListAdapter$ViewHolder {
        public View mTitleView;
        public View mWeatherDay1;
        public View mWeatherDay2;
        public View mWeatherDay3;
        public View mWeatherDay4;
        public View mWeatherDay5;

        final PlanCitiesWeatherActivity$PlanWeatherListAdapter mAdapter;

        PlanCitiesWeatherActivity$PlanWeatherListAdapter$ViewHolder(final PlanCitiesWeatherActivity$PlanWeatherListAdapter adapter) {
            super();
            this.mAdapter = adapter;
        }
    }
