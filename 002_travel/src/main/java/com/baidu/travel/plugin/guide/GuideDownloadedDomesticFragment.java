/*
 * Starts the guide_download performance timer before the base onCreate, and DataStatusChanged
 * stops it when data loads; the fragment lists domestic packages.
 */
package com.baidu.travel.plugin.guide;

import android.os.Bundle;

import com.baidu.travel.trace.PerformanceTest;

public class GuideDownloadedDomesticFragment extends GuideDownloadedCityFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		PerformanceTest.start("guide_download");
		super.onCreate(savedInstanceState);
		mIsChinaCity = true;
	}

}
