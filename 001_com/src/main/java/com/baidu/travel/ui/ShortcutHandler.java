/*
 * A Handler that only holds its ShortcutActivity; handleMessage is not overridden, so any message
 * it received would be ignored.
 */
package com.baidu.travel.ui;

import android.os.Handler;

/**
 * The handler ShortcutActivity holds; nothing posts messages to it.
 */
class ShortcutHandler extends Handler {
	final ShortcutActivity activity;

	ShortcutHandler(ShortcutActivity activity) {
		this.activity = activity;
	}
}
