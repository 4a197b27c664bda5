package com.baidu.travel.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one tehui_item row and is stored as that row's tag.
 */
public class TehuiAdapter$ViewHolder {
    public ImageView picIv;
    public TextView titleTv;
    public TextView tag1Tv;
    public TextView tag2Tv;
    public TextView priceTv;
    public TextView distanceTv;
    public View footerDevider;
}
