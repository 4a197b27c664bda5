/*
 * Handler for a LiveEventLayout. Any message, whatever its what, first fills in the content for
 * index arg1 and then flips the switcher, so the content is set before it is shown.
 */
package com.baidu.travel.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the item whose index scheduleSwitch put in arg1, then flips the switcher to it.
 */
class SwitchHandler extends Handler {
	final LiveEventLayout layout;

	SwitchHandler(LiveEventLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		layout.showNextContent(msg.arg1);
		layout.switcher.showNext();
	}
}
