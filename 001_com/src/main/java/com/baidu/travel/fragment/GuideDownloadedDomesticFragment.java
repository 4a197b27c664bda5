/*
 * Domestic variant: starts the "guide_download" timing that DataStatusChanged stops, and keeps
 * mIsChinaCity set to true.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;

import com.baidu.travel.trace.PerformanceTest;

/**
 * 国内城市页面之已下载
 */
public class GuideDownloadedDomesticFragment extends GuideDownloadedCityFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PerformanceTest.start("guide_download");
		super.onCreate(savedInstanceState);
		mIsChinaCity = true;
	}
}
