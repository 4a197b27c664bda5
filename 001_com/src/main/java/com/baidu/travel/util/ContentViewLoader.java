/*
 * load and showContentView do the same thing. They find the window's content view, optionally
 * start a fade-in on it, and post the listener call to that view's queue, so the call runs after
 * the current pass. When there is no content view, the listener is called at once instead.
 */
package com.baidu.travel.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Lets the older screens finish onCreate first and build the rest of their content once the
 * window's content view has been laid out.
 */
public class ContentViewLoader {

	private static final long FADE_MS = 300;

	/** Told once the content view is on screen. */
	public interface ViewShowingListener {
		void contentViewDidShow();
	}

	/** Calls listener after the content view's next layout pass; animate fades the content in. */
	public static void load(Activity activity, ViewShowingListener listener, boolean animate) {
		showContentView(activity, listener, animate);
	}

	public static void showContentView(Activity activity, final ViewShowingListener listener, boolean animate) {
		final View content = activity.findViewById(android.R.id.content);
		if (content == null) {
			// Called synchronously here, so the listener may run before the caller's onCreate
			// returns.
			listener.contentViewDidShow();
			return;
		}
		if (animate) {
			AlphaAnimation fade = new AlphaAnimation(0f, 1f);
			fade.setDuration(FADE_MS);
			content.startAnimation(fade);
		}
		content.post(new Runnable() {
			@Override
			public void run() {
				listener.contentViewDidShow();
			}
		});
	}
}
