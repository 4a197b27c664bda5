/*
 * List view that, on each touch-down, picks a row selector matching the touched row's place in the
 * list, so the highlight fits rounded list ends.
 */
package com.baidu.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.baidu.travel.R;

public class CornerListView extends ListView {
	
	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int position = pointToPosition((int)ev.getX(), (int)ev.getY());
				if(position != INVALID_POSITION){
					// Positions are compared with the adapter's count. A single row gets the fully
					// rounded selector, the first row the top one, the last row the bottom one,
					// and all others the middle one.
					if(position ==0){
						if(position == getAdapter().getCount()-1){
							setSelector(R.drawable.list_round_selector);
						}else{
							setSelector(R.drawable.list_round_top_selector);
						}
					}else if(position == getAdapter().getCount()-1){
						setSelector(R.drawable.list_round_bottom_selector);
					}else{
						setSelector(R.drawable.list_round_middle_selector);
					}
			}
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}
}
