package com.baidu.travel.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the cached views of one menu row. Views absent from that row's layout stay null.
 */
public class PlanDetailMenuFragment$ViewHolder {
    View itemView;
    TextView dayFirst;
    TextView dayNumber;
    TextView dayEnd;
    TextView menuName;
    View line_top;
    View line_bottom;
    final PlanDetailMenuFragment fragment;
    
    public PlanDetailMenuFragment$ViewHolder(PlanDetailMenuFragment f) {
    	fragment = f;
    }
}
