package com.baidu.travel.fragment;

import android.widget.TextView;

/**
 * Row views cached in the row's tag so recycled rows skip findViewById.
 */
public class GuideDomesticFragment$ViewHolder {
	TextView mName;
	TextView mRaiderCount;
}
