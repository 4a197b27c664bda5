package com.baidu.travel.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.travel.model.LiveShow;

/**
 * View holder of one live row, kept in the row's tag; item is the row's current item.
 */
class LiveShowFragment$LiveShowAdapter$ItemView {
    final LiveShowFragment$LiveShowAdapter adapter;
    FrameLayout imgContainer;
    ImageView image;
    TextView event;
    TextView desc;
    TextView time;
    TextView point;
    View container;
    LiveShow.LiveShowItem item;

    LiveShowFragment$LiveShowAdapter$ItemView(LiveShowFragment$LiveShowAdapter adapter) {
        this.adapter = adapter;
    }
}
