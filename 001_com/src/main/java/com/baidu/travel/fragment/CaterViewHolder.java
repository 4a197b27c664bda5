/*
 * Extends the shared card holder with the extra views a restaurant card fills; like the base
 * fields, they stay null until the binding code assigns them.
 */
package com.baidu.travel.fragment;

import android.view.View;
import android.widget.TextView;

import com.baidu.travel.widget.ShowLevelImage;

/**
 * Holder of a restaurant (food) card.
 */
class CaterViewHolder extends BaseViewHolder {
    ShowLevelImage mCommentsLevel;
    TextView mRemarkCounts;
    TextView mExtraInfo1;
    TextView mExtraInfo2;
    TextView mPrice;
    TextView mPriceIcon;
    TextView mAddress;

    public CaterViewHolder(View itemView) {
        super(itemView);
    }
}
