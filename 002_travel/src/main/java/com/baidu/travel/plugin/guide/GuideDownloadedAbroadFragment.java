/*
 * Same downloaded-city list as its parent, with mIsChinaCity cleared after the parent's onCreate.
 */
package com.baidu.travel.plugin.guide;

import android.os.Bundle;

public class GuideDownloadedAbroadFragment extends GuideDownloadedCityFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsChinaCity = false;
    }
}
