package com.baidu.travel.ui.widget;

import android.view.View;

class TicketDrawerLayout$1 implements View.OnClickListener {

	final TicketDrawerLayout mLayout;

	TicketDrawerLayout$1(TicketDrawerLayout layout) {
		mLayout = layout;
	}

	@Override
	public void onClick(View v) {
		mLayout.isExpanding = !mLayout.isExpanding;
		if (mLayout.isExpanding) {
			// Integer.MAX_VALUE lifts the line limit. The selected state lets the arrow show
			// expanded or collapsed.
			mLayout.mContentTV.setMaxLines(Integer.MAX_VALUE);
			mLayout.mDrawerIV.setSelected(true);

		} else {
			// 2 matches MAX_LINE in TicketDrawerLayout.
			mLayout.mContentTV.setMaxLines(2);
			mLayout.mDrawerIV.setSelected(false);
		}

	}
}
