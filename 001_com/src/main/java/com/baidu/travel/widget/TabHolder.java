/*
 * Holder that DestinationCellTabView fills with the views of one tab slot, so they are looked up
 * once and reused. owner is fixed at construction.
 */
package com.baidu.travel.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one tab slot of a DestinationCellTabView.
 */
class TabHolder {
    final DestinationCellTabView owner;
    View tabLayout;
    ImageView icon;
    View specialIcon;
    TextView text;

    TabHolder(DestinationCellTabView owner) {
        this.owner = owner;
    }
}
