package com.baidu.travel.fragment;

import android.view.View;
import android.widget.Button;

/**
 * 国家／城市卡片的暂存类。
 */
public class ChildViewHolder {
    /**
     * 第一个按钮。
     */
    Button mName1;
    /**
     * 第二个按钮。
     */
    Button mName2;
    /**
     * 第三个按钮。
     */
    Button mName3;
    /**
     * 底部的分隔线。
     */
    View mDivider;
}
