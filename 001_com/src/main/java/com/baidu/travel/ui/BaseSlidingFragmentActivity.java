/*
 * Base for activities with a sliding menu. It places side_menu_layout behind the content on the
 * right, with a shadow, an offset, a 0.35 fade and full-screen swipe. The UA recorder is started,
 * stopped and destroyed with the lifecycle.
 */
package com.baidu.travel.ui;

import android.os.Bundle;

import com.baidu.travel.R;
import com.baidu.travel.util.UARecorderUtils;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseSlidingFragmentActivity extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set the Behind View
		setBehindContentView(R.layout.side_menu_layout);
		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.behind_offset);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu, not only at
		// the edge.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UARecorderUtils.destroyUARecorder(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UARecorderUtils.startUARecorder(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		UARecorderUtils.stopUARecorder(this);
	}
}
