package com.baidu.travel.fragment;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for a group row: name, child count and expand arrow.
 */
public class PlanSelectDestinationDomesticFragment$PlanSelectAdapter$GroupView {
	public TextView name;
	public TextView count;
	public ImageView expandView;
}
