package com.baidu.travel.fragment;

import android.widget.TextView;

/**
 * View holder for a child row, kept in the row's tag.
 */
public class PlanSelectDestinationDomesticFragment$PlanSelectAdapter$ChildView {
	public TextView text;
}
