/*
 * Two static helpers that add and remove an overlay view tagged public_reminder on an activity's
 * content frame. The tag is the only link between them: sendPublicReminder checks for it, so at
 * most one reminder is shown, and hidePublicReminder finds the view by it. Both ignore contexts
 * that are not activities.
 */
package com.baidu.travel.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.travel.manager.PreferenceUtil;

/**
 * The public reminder of the older screens: a one-time tip laid over the screen. Not a screen
 * itself (the current main screen is com.baidu.travel.activity.MainActivity); only the two
 * statics those screens call.
 */
public final class MainActivity {
	private static final String TAG_REMINDER = "public_reminder";

	/**
	 * Private, since the class holds only statics.
	 */
	private MainActivity() {
	}

	/**
	 * Lays layoutId over the activity's content. Tapping it removes it and sets preference key to
	 * false, so callers that check the key show it no more. A reminder already shown stays.
	 */
	public static void sendPublicReminder(final Context context, final String key, int layoutId) {
		if (!(context instanceof Activity)) {
			return;
		}
		final ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		if (content == null || content.findViewWithTag(TAG_REMINDER) != null) {
			return;
		}
		// Inflated with the content frame as parent but not attached, so its layout params suit
		// that frame; addView attaches it below.
		final View reminder = LayoutInflater.from(context).inflate(layoutId, content, false);
		reminder.setTag(TAG_REMINDER);
		reminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content.removeView(reminder);
				// The key turns false only when the user taps the tip, not when hidePublicReminder
				// removes it.
				PreferenceUtil.putBoolean(context, key, false);
			}
		});
		content.addView(reminder);
	}

	/** Removes the reminder from the activity's content, if one is shown. */
	public static void hidePublicReminder(Context context) {
		if (!(context instanceof Activity)) {
			return;
		}
		ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		if (content != null) {
			View reminder = content.findViewWithTag(TAG_REMINDER);
			if (reminder != null) {
				content.removeView(reminder);
			}
		}
	}
}
