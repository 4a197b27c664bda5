package com.baidu.travel.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 大洲部分的缓存类。
 */
public class GroupViewHolder {
    /**
     * 大洲名称。
     */
    TextView mName; 
    /**
     * 目的地数量。
     */
    TextView mCityCount;
    /**
     * 展开状态指示器。
     */
    ImageView mIndicator;
}
