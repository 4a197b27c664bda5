package com.baidu.travel.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;

/**
 * Child views of one scene row, kept in the row's tag while it is recycled.
 */
class GuideRecommendSceneFragment$ViewHolder {
    TextView mName;
    ImageView mCover;
    ShowLevelImage mStar;
    TextView mCount;
    TwoLineTextView mDesc;
    TextView mDescEx;
    TextView mDistance;
    View mOrder;
}
