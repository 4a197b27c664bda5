/*
 * Holds the extra views of a scene card on top of BaseViewHolder: a comment-level image, two info
 * lines and three price texts.
 */
package com.baidu.travel.fragment;

import android.view.View;
import android.widget.TextView;

import com.baidu.travel.widget.ShowLevelImage;

/**
 * Holder of a scene (sight) card.
 */
class SceneViewHolder extends BaseViewHolder {
    ShowLevelImage mCommentsLevel;
    TextView mExtraInfo1;
    TextView mExtraInfo2;
    TextView mPrice;
    TextView mPriceIcon;
    TextView mFreePrice;

    public SceneViewHolder(View itemView) {
        super(itemView);
    }
}
