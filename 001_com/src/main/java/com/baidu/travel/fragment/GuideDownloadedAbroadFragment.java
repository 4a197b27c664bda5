/*
 * Reuses the downloaded-city fragment, clearing the inherited mIsChinaCity flag once the parent's
 * onCreate has run.
 */
package com.baidu.travel.fragment;

import android.os.Bundle;

public class GuideDownloadedAbroadFragment extends
		GuideDownloadedCityFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsChinaCity = false;
	}
}
