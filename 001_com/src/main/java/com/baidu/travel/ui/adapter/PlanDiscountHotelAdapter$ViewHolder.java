package com.baidu.travel.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.ui.widget.TwoLineTextView;
import com.baidu.travel.widget.ShowLevelImage;

/**
 * Hotel item 声明所有需要的公共Item用到的View widget
 */
class PlanDiscountHotelAdapter$ViewHolder {
    /**
     * Child views of one hotel row, looked up once at inflation and reused while the row is
     * recycled.
     */
    TextView aoi;
    ImageView mCover;
    TwoLineTextView mDesc;
    TextView mDescEx;
    TextView mDistance;
    TextView mName;
    TextView mPrice;
    ShowLevelImage mRate;
    ImageView mRecommendTag;
    TextView mRemarkCount;

    TextView btn_tag1;
    TextView btn_tag2;
    TextView btn_tag3;
    /**
     * Held as a plain View because only its visibility is changed.
     */
    View order;
}
